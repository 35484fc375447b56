/*
 * Hands out gRPC channels whose targets come from a service registry reached over gRPC. Lookups by
 * service name first query the registry through an in-process channel. Only if that call fails
 * with UNAVAILABLE do they retry through a short-lived channel to the address that the
 * AddressResolver supplies. Every network channel is built by newChannelFromAddress, which picks
 * TLS over Netty or plaintext from TLSChannelSystemProperties and gives each channel one shared
 * executor. The factory keeps no reference to the channels it returns; only those lent through the
 * getWith methods are shut down here.
 */
package com.ixsadex.fusion.service.client.channel.impl;

import com.ixsadex.fusion.service.client.channel.ChannelFactory;
import com.ixsadex.fusion.service.client.channel.TLSChannelSystemProperties;
import com.ixsadex.fusion.service.client.resolver.AddressResolver;
import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;

import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.NegotiationType;
import io.grpc.netty.NettyChannelBuilder;

import java.io.File;
import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import io.netty.handler.ssl.OpenSsl;
import io.netty.handler.ssl.SslContextBuilder;

// ChannelFactory backed by service registry grpc service.
public class DiscoveryChannelFactory implements ChannelFactory {

  private static final Logger logger = LogManager.getLogger(DiscoveryChannelFactory.class);

  /**
   * A cached pool, so it adds threads as concurrent calls need them and reuses idle ones; every
   * network channel uses it as its executor.
   */
  private final ExecutorService executorService;
  private final AddressResolver addressResolver;

  /**
   * In-process channel to a server registered under the name "LOCAL"; it is created once, reused
   * for each first registry lookup, and is not closed by the lend methods.
   */
  private final ManagedChannel localChannel;

  @Inject
  public DiscoveryChannelFactory(AddressResolver addressResolver) {
    this.addressResolver = addressResolver;
    this.executorService = Executors.newCachedThreadPool();
    // The direct executor runs callbacks on the transport thread instead of the pool used by
    // network channels.
    this.localChannel =
        InProcessChannelBuilder.forName("LOCAL").usePlaintext(true).directExecutor().build();
  }

  @Override
  public Channel newDefaultChannel() {
    // An empty result becomes an UNAVAILABLE status error, so a fallback lookup with no default
    // address fails with that status out of the catch block.
    Optional<String> address = addressResolver.getAddress();
    if (!address.isPresent())
      throw Status.UNAVAILABLE
          .withDescription("Couldn't find the address for the requested channel")
          .asRuntimeException();

    // The one-argument form passes a null port, so the address is used as a full target string
    // rather than a host.
    return newChannelFromAddress(address.get());
  }

  @Override
  public Channel getLocalChannel() {
    return localChannel;
  }

  @Override
  public <R> R getWithChannel(String address, int port, Function<Channel, R> handler) {
    // The cast holds because newChannelFromAddress builds a ManagedChannel in both of its
    // branches.
    ManagedChannel ch = (ManagedChannel) newChannel(address, port);
    R result;
    try {
      result = handler.apply(ch);
    } catch (Throwable e) {
      // On any throwable from the handler the channel is closed first and the same throwable is
      // rethrown; if the wait is interrupted, a RuntimeException wrapping the interrupt is thrown
      // instead and the handler's error is not propagated.
      ch.shutdownNow();
      try {
        // Waits at most one second; a channel that has not terminated by then keeps shutting down
        // on its own.
        ch.awaitTermination(1, TimeUnit.SECONDS);
      } catch (InterruptedException e1) {
        // Restores the interrupt flag before wrapping, so callers further up can still see the
        // thread was interrupted.
        Thread.currentThread().interrupt();
        throw new RuntimeException(e1);
      }
      throw e;
    }
    // The channel is shut down on success too, so the handler must not return anything that keeps
    // using it afterwards, such as a stub or a pending call.
    ch.shutdownNow();
    try {
      ch.awaitTermination(1, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }

    return result;
  }

  @Override
  public <R> R getWithDefaultChannel(Function<Channel, R> handler) {

    // Same lend-and-close sequence as getWithChannel, but the channel points at the resolver's
    // address; a missing address throws before the handler runs.
    ManagedChannel ch = (ManagedChannel) newDefaultChannel();
    R result;
    try {
      result = handler.apply(ch);
    } catch (Throwable e) {
      ch.shutdownNow();
      try {
        ch.awaitTermination(1, TimeUnit.SECONDS);
      } catch (InterruptedException e1) {
        Thread.currentThread().interrupt();
        throw new RuntimeException("Problem shutting down channel", e1);
      }
      throw e;
    }
    ch.shutdownNow();
    try {
      ch.awaitTermination(1, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException("Problem shutting down channel", e);
    }

    return result;
  }

  @Override
  public Channel newChannel(String serviceName) {
    Optional<ServiceDescriptor> serviceDescriptor;
    try {
      // Only the first match is used, in whatever order the registry returns them.
      serviceDescriptor = getAllServices(serviceName, localChannel).stream().findFirst();
    } catch (StatusRuntimeException e) {
      // Any code other than UNAVAILABLE propagates unchanged; on UNAVAILABLE the same query goes
      // to the default address, and closing that lookup channel afterwards is fine because only
      // the descriptor data is kept.
      if (e.getStatus().getCode().equals(Status.Code.UNAVAILABLE)) {
        serviceDescriptor =
            getWithDefaultChannel(ch -> getAllServices(serviceName, ch).stream().findFirst());
      } else {
        throw e;
      }
    }

    // The returned channel is new and separate from the one used for the lookup, so it stays open
    // for the caller.
    if (serviceDescriptor.isPresent()) {
      return newChannelFromAddress(
          serviceDescriptor.get().getAddress().getAddress(),
          serviceDescriptor.get().getAddress().getPort());
    } else {
      // An empty match list ends in a plain RuntimeException, not a gRPC status error.
      throw new RuntimeException("No servers hosting service " + serviceName);
    }
  }

  @Override
  public Channel newChannel(String address, int port) {
    return newChannelFromAddress(address, port);
  }

  @Override
  public Collection<Channel> newChannels(String serviceName) {
    try {
      // Same local-then-default fallback as newChannel(String), but with one channel per match; an
      // empty match list gives an empty collection rather than an error.
      return getAllServiceChannels(serviceName, localChannel);
    } catch (StatusRuntimeException e) {
      if (e.getStatus().getCode().equals(Status.Code.UNAVAILABLE)) {
        return getWithDefaultChannel(ch -> getAllServiceChannels(serviceName, ch));
      } else {
        throw e;
      }
    }
  }

  private Collection<Channel> getAllServiceChannels(String serviceName, Channel ch) {
    // Builds a fresh channel per registry entry, so duplicate address entries get separate
    // channels.
    return getAllServices(serviceName, ch)
        .stream()
        .map(
            serviceDescriptor ->
                newChannelFromAddress(
                    serviceDescriptor.getAddress().getAddress(),
                    serviceDescriptor.getAddress().getPort()))
        .collect(Collectors.toList());
  }

  /**
   * Blocking query on whichever channel is passed, so the caller decides whether the registry is
   * reached in-process or over the network; call failures surface as StatusRuntimeException.
   */
  private Collection<ServiceDescriptor> getAllServices(String serviceName, Channel ch) {
    ServiceRegistryGrpc.ServiceRegistryBlockingStub serviceClient =
        ServiceRegistryGrpc.newBlockingStub(ch);
    return serviceClient
        .query(ServiceQueryRequest.newBuilder().setName(serviceName).build())
        .getMatchesList();
  }

  private Channel newChannelFromAddress(String address) {
    return newChannelFromAddress(address, null);
  }

  private SslContextBuilder getSslContextBuilder() {

    String clientCertChainFilePath = TLSChannelSystemProperties.GRPC_TLS_CLIENT_CERTCHAINFILE;
    String clientPrivateKeyFilePath = TLSChannelSystemProperties.GRPC_TLS_CLIENT_PRIVATEKEY;
    String clientPrivateKeyFilePassword =
        TLSChannelSystemProperties.GRPC_TLS_CLIENT_PRIVATEKEY_PASSWORD;
    String trustCertCollectionFilePath =
        TLSChannelSystemProperties.GRPC_TLS_TRUSTCERTCOLLECTIONFILE;

    // Starts from gRPC's client defaults; without a trust-collection path no trust manager is set
    // here and the builder's default applies.
    SslContextBuilder sslContextBuilder = GrpcSslContexts.forClient();
    if (StringUtils.isNotBlank(trustCertCollectionFilePath)) {
      sslContextBuilder.trustManager(new File(trustCertCollectionFilePath));
    }
    // A client certificate is configured only when both the chain and key paths are non-blank;
    // with only one of them set, no key manager is added.
    if (StringUtils.isNotBlank(clientCertChainFilePath)
        && StringUtils.isNotBlank(clientPrivateKeyFilePath)) {
      // A null or empty password selects the overload without a password; whitespace alone still
      // counts as a password, since isEmpty, unlike isNotBlank, does not trim.
      if (StringUtils.isEmpty(clientPrivateKeyFilePassword)) {
        sslContextBuilder.keyManager(
            new File(clientCertChainFilePath), new File(clientPrivateKeyFilePath));
      } else {
        sslContextBuilder.keyManager(
            new File(clientCertChainFilePath),
            new File(clientPrivateKeyFilePath),
            clientPrivateKeyFilePassword);
      }
    }
    return sslContextBuilder;
  }

  private Channel newChannelFromAddress(String address, Integer port) {
    ManagedChannel channel;

    if (TLSChannelSystemProperties.GRPC_TLS_ENABLED) {
      // A null port means the address is a target string for gRPC's name resolution; otherwise it
      // is a host paired with the port.
      NettyChannelBuilder nettyChannelBuilder =
          port == null
              ? NettyChannelBuilder.forTarget(address)
              : NettyChannelBuilder.forAddress(address, port);
      // A channel idle for five seconds releases its connection until the next call.
      nettyChannelBuilder.idleTimeout(5, TimeUnit.SECONDS).executor(executorService);

      // The check runs on every TLS channel request and fails before any SSL context is built.
      if (!OpenSsl.isAvailable()) {
        throw new RuntimeException(
            "\n\n\n============= CRITICAL ERROR! ==============\n\nOpenSSL binary is not available. "
                + "Because you have specified system property "
                + "com.ixsadex.fusion.tls.enabled"
                + " = true, you must have OpenSSL installed. Instructions:\n"
                + "Ubuntu/Debian: sudo apt-get install openssl\n"
                + "CentOS/Redhat/Amazon EC2: sudo yum install openssl\n"
                + "Windows: Install https://slproweb.com/download/Win64OpenSSL-1_1_0g.exe , then add the installed binaries to your path.");
      }

      // The SSL context is rebuilt for each channel from the current static properties, so
      // certificate and key files are read again each time, and any failure is wrapped in one
      // RuntimeException.
      try {
        channel =
            nettyChannelBuilder
                .negotiationType(NegotiationType.TLS)
                .sslContext(getSslContextBuilder().build())
                .build();
      } catch (Exception e) {
        throw new RuntimeException("Failed to create an SSL gRPC Netty Channel", e);
      }

    } else {
      // Plaintext path with the same five-second idle timeout and shared executor as the TLS
      // branch; the target form again depends on whether port is null.
      channel =
          (port == null)
              ? ManagedChannelBuilder.forTarget(address)
                  .idleTimeout(5, TimeUnit.SECONDS)
                  .usePlaintext(true)
                  .executor(executorService)
                  .build()
              : ManagedChannelBuilder.forAddress(address, port)
                  .idleTimeout(5, TimeUnit.SECONDS)
                  .usePlaintext(true)
                  .executor(executorService)
                  .build();
    }

    return channel;
  }
}
