/*
 * Tests channels made by DiscoveryChannelFactory against registry servers that answer queries for
 * "echo". In the first test a real server on a free port hosts Registry "remote", and an
 * in-process server named LOCAL hosts Registry "local", whose echo entry points to the real
 * server's port. newChannel("echo") must then reach "remote", which shows the factory resolved the
 * name through LOCAL and connected to the address it returned. In the second test a TLS server
 * uses the test certificate and key, and the factory's static TLS settings are switched on for the
 * call and restored afterwards.
 */
package com.ixsadex.fusion.service.client.channel.impl;

import static org.junit.Assert.assertEquals;

import com.ixsadex.fusion.connector.ClientAppAddressResolver;
import com.ixsadex.fusion.service.client.channel.TLSChannelSystemProperties;
import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryResponse;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;

import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

public class DiscoveryChannelFactoryTest {

  /**
   * A registry that knows one service, "echo", hosted at the given port on this machine; every
   * answer names the server that gave it.
   */
  static class Registry extends ServiceRegistryGrpc.ServiceRegistryImplBase {
    /**
     * The port is filled in after the target server has started, because a free port is known only
     * then; until that happens it is 0.
     */
    int port;
    /**
     * The id is returned as each match's id, so the caller can tell which server answered.
     */
    final String id;

    Registry(String id) {
      this.id = id;
    }

    @Override
    public void query(ServiceQueryRequest request, StreamObserver<ServiceQueryResponse> observer) {
      ServiceQueryResponse.Builder response = ServiceQueryResponse.newBuilder();
      // Only "echo" is known; any other name gets an empty response.
      if (request.getName().equals("echo")) {
        response.addMatches(ServiceDescriptor.newBuilder().setId(id).setName("echo")
            .setAddress(ServiceDescriptor.ServerAddress.newBuilder().setAddress("localhost").setPort(port)));
      }
      observer.onNext(response.build());
      observer.onCompleted();
    }
  }

  @Test
  public void newChannelFindsServiceThroughLocalRegistry() throws Exception {
    Registry remote = new Registry("remote");
    // Port 0 lets the system pick a free port, which getPort reads back.
    Server server = ServerBuilder.forPort(0).addService(remote).build().start();
    Registry local = new Registry("local");
    local.port = server.getPort();
    Server localServer = InProcessServerBuilder.forName("LOCAL").addService(local).build().start();
    try {
      DiscoveryChannelFactory factory = new DiscoveryChannelFactory(new ClientAppAddressResolver("localhost:1"));
      Channel channel = factory.newChannel("echo");

      ServiceQueryResponse answer = ServiceRegistryGrpc.newBlockingStub(channel)
          .query(ServiceQueryRequest.newBuilder().setName("echo").build());
      // The answer carries id "remote", which proves the channel reached the real server and not
      // LOCAL, whose answer would carry "local".
      assertEquals("remote", answer.getMatches(0).getId());
      ((ManagedChannel) channel).shutdownNow();
    } finally {
      localServer.shutdownNow();
      server.shutdownNow();
    }
  }

  @Test
  public void tlsChannelReachesTlsServer() throws Exception {
    // The server's own certificate is also given to the client as its trust collection, so the
    // client trusts exactly this server.
    File cert = new File(getClass().getResource("/tls/cert.pem").toURI());
    File key = new File(getClass().getResource("/tls/key.pem").toURI());
    Server server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
        .useTransportSecurity(cert, key).addService(new Registry("tls")).build().start();
    // The TLS settings are static fields shared by the whole JVM, so their values are saved here
    // and put back in finally.
    boolean enabled = TLSChannelSystemProperties.GRPC_TLS_ENABLED;
    String trust = TLSChannelSystemProperties.GRPC_TLS_TRUSTCERTCOLLECTIONFILE;
    TLSChannelSystemProperties.GRPC_TLS_ENABLED = true;
    TLSChannelSystemProperties.GRPC_TLS_TRUSTCERTCOLLECTIONFILE = cert.getPath();
    try {
      // newChannel with host and port connects directly, without asking a registry.
      ManagedChannel channel = (ManagedChannel) new DiscoveryChannelFactory(new ClientAppAddressResolver("localhost:1"))
          .newChannel("localhost", server.getPort());
      ServiceQueryResponse answer = ServiceRegistryGrpc.newBlockingStub(channel)
          .query(ServiceQueryRequest.newBuilder().setName("echo").build());
      assertEquals("tls", answer.getMatches(0).getId());
      channel.shutdownNow();
    } finally {
      TLSChannelSystemProperties.GRPC_TLS_ENABLED = enabled;
      TLSChannelSystemProperties.GRPC_TLS_TRUSTCERTCOLLECTIONFILE = trust;
      server.shutdownNow();
    }
  }
}
