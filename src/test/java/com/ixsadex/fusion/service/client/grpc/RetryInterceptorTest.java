package com.ixsadex.fusion.service.client.grpc;

import static org.junit.Assert.assertEquals;

import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryResponse;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;

import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** A unary call failing with UNAVAILABLE is replayed and its later success reaches the caller. */
public class RetryInterceptorTest {

  @Test
  public void retriesUntilSuccess() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    Server server = InProcessServerBuilder.forName("retry-test").directExecutor()
        .addService(new ServiceRegistryGrpc.ServiceRegistryImplBase() {
          @Override
          public void query(ServiceQueryRequest request, StreamObserver<ServiceQueryResponse> observer) {
            if (calls.incrementAndGet() < 3) {
              observer.onError(Status.UNAVAILABLE.asRuntimeException());
              return;
            }
            observer.onNext(ServiceQueryResponse.newBuilder()
                .addMatches(ServiceDescriptor.newBuilder().setName(request.getName())).build());
            observer.onCompleted();
          }
        }).build().start();
    ManagedChannel channel = InProcessChannelBuilder.forName("retry-test").directExecutor().build();
    try {
      ServiceQueryResponse resp = ServiceRegistryGrpc
          .newBlockingStub(ClientInterceptors.intercept(channel, new RetryInterceptor()))
          .query(ServiceQueryRequest.newBuilder().setName("svc").build());
      assertEquals("svc", resp.getMatches(0).getName());
      assertEquals(3, calls.get());
    } finally {
      channel.shutdownNow();
      server.shutdownNow();
    }
  }
}
