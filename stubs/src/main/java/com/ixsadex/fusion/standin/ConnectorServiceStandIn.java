// A stand-in for the connector service, to run the client against by hand; it is not that service.
package com.ixsadex.fusion.standin;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.ApiCall;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.ConnectRes;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.ConnectStatus;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.PluginCall;
import com.ixsadex.fusion.service.proto.connector.ConnectorApiServiceGrpc;
import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryResponse;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;

import io.grpc.Server;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Stand-in connector service: one gRPC server on a loopback port serving the service registry's
 * Query from its own table and ConnectorApiService.Connect, over TLS when given a certificate chain
 * and private key. Every stream's ConnectReq gets a successful ConnectRes; the first stream is then
 * sent the calls file's ApiCalls one at a time, each after the last reply of the one before. Every
 * PluginCall received is printed as one JSON line. It ends after the last call's last reply.
 */
public class ConnectorServiceStandIn {

  private static final JsonFormat.Printer PRINTER = JsonFormat.printer().omittingInsignificantWhitespace();

  private final List<ApiCall> calls;
  private final List<ServiceDescriptor> table = new ArrayList<>();
  private final AtomicBoolean firstStream = new AtomicBoolean(true);
  private final CountDownLatch done = new CountDownLatch(1);

  ConnectorServiceStandIn(List<ApiCall> calls, int port) {
    this.calls = calls;
    for (String name : new String[] {ServiceRegistryGrpc.SERVICE_NAME, ConnectorApiServiceGrpc.SERVICE_NAME}) {
      table.add(ServiceDescriptor.newBuilder().setId(name + "-standin").setName(name)
          .setAddress(ServiceDescriptor.ServerAddress.newBuilder().setAddress("localhost").setPort(port))
          .build());
    }
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("USAGE: java -jar connector-service-standin.jar CALLS_FILE [PORT [CERT_CHAIN PRIVATE_KEY]]\n"
          + "CALLS_FILE = one ApiCall in protobuf JSON a line. PORT = loopback port, default 8771\n"
          + "CERT_CHAIN, PRIVATE_KEY = PEM files: serve over TLS");
      System.exit(1);
    }
    List<ApiCall> calls = new ArrayList<>();
    for (String line : Files.readAllLines(Paths.get(args[0]))) {
      if (!line.isBlank()) {
        ApiCall.Builder call = ApiCall.newBuilder();
        JsonFormat.parser().merge(line, call);
        calls.add(call.build());
      }
    }
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 8771;

    ConnectorServiceStandIn standIn = new ConnectorServiceStandIn(calls, port);
    NettyServerBuilder builder = NettyServerBuilder
        .forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
        .addService(standIn.new Registry())
        .addService(standIn.new ConnectorApi());
    if (args.length > 3) {
      builder.useTransportSecurity(new File(args[2]), new File(args[3]));
    }
    Server server = builder.build().start();
    System.err.println("Stand-in connector service listening on port " + port + (args.length > 3 ? " (TLS)" : ""));
    standIn.done.await();
    server.shutdownNow();
  }

  private static void print(PluginCall call) {
    try {
      System.out.println(PRINTER.print(call));
    } catch (InvalidProtocolBufferException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The last reply to a call: the fetch response for a fetch, the pre-fetch response for a
   * pre-fetch, otherwise the reply carrying its request id.
   */
  private static boolean isLastReply(ApiCall call, PluginCall reply) {
    switch (call.getMessageCase()) {
      case FETCHREQ:
        return reply.hasFetchRes();
      case PREFETCHREQ:
        return reply.hasPreFetchRes();
      default:
        return reply.getRequestId().equals(call.getRequestId());
    }
  }

  private class Registry extends ServiceRegistryGrpc.ServiceRegistryImplBase {
    @Override
    public void query(ServiceQueryRequest request, StreamObserver<ServiceQueryResponse> response) {
      response.onNext(ServiceQueryResponse.newBuilder()
          .addAllMatches(table.stream().filter(d -> d.getName().equals(request.getName()))
              .collect(Collectors.toList()))
          .build());
      response.onCompleted();
    }
  }

  private class ConnectorApi extends ConnectorApiServiceGrpc.ConnectorApiServiceImplBase {
    @Override
    public StreamObserver<PluginCall> connect(StreamObserver<ApiCall> out) {
      BlockingQueue<PluginCall> replies = new LinkedBlockingQueue<>();
      return new StreamObserver<PluginCall>() {
        @Override
        public void onNext(PluginCall call) {
          print(call);
          if (!call.hasConnectReq()) {
            replies.add(call);
            return;
          }
          out.onNext(ApiCall.newBuilder().setRequestId(call.getRequestId())
              .setConnectRes(ConnectRes.newBuilder().setStatus(ConnectStatus.SUCCESS)).build());
          if (firstStream.compareAndSet(true, false)) {
            new Thread(() -> sendCalls(out, replies)).start();
          }
        }

        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onCompleted() {
          out.onCompleted();
        }
      };
    }

    private void sendCalls(StreamObserver<ApiCall> out, BlockingQueue<PluginCall> replies) {
      try {
        for (ApiCall call : calls) {
          out.onNext(call);
          while (!isLastReply(call, replies.take())) {
            // items of a fetch or pre-fetch come before its response
          }
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } finally {
        done.countDown();
      }
    }
  }
}
