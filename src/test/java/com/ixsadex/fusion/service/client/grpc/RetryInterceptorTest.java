/*
 * Tests RetryInterceptor on unary registry calls against in-process servers, each under its own
 * name, with direct executors on both the client and server side. Each service counts its calls in
 * an AtomicInteger, so the tests can check how many attempts reached the server. Two UNAVAILABLE
 * failures followed by a success give three calls and the successful answer. A NOT_FOUND on every
 * call gives four calls, after which that status and its description reach the caller. Cancelling
 * the future while the second attempt is pending must cancel that attempt on the server and start
 * no third one. Channel and server are shut down in finally in every test.
 */
package com.ixsadex.fusion.service.client.grpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryResponse;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;

import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** A unary call failing with UNAVAILABLE is replayed and its later success reaches the caller. */
public class RetryInterceptorTest {

  @Test
  public void retriesUntilSuccess() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    // With direct executors the service runs on the calling transport thread, so calls is up to
    // date when the blocking stub returns.
    Server server = InProcessServerBuilder.forName("retry-test").directExecutor()
        .addService(new ServiceRegistryGrpc.ServiceRegistryImplBase() {
          @Override
          public void query(ServiceQueryRequest request, StreamObserver<ServiceQueryResponse> observer) {
            // Calls 1 and 2 fail with UNAVAILABLE and call 3 succeeds, so the assertion below
            // expects exactly 3.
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
      // The stub sends its calls through a channel wrapped by RetryInterceptor, so every retry
      // goes back to the same server.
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

  @Test
  public void lastFailureReachesCaller() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    Server server = InProcessServerBuilder.forName("retry-fail-test").directExecutor()
        .addService(new ServiceRegistryGrpc.ServiceRegistryImplBase() {
          @Override
          public void query(ServiceQueryRequest request, StreamObserver<ServiceQueryResponse> observer) {
            calls.incrementAndGet();
            // Every attempt fails the same way, so the final count shows how many attempts the
            // interceptor makes in all.
            observer.onError(Status.NOT_FOUND.withDescription("no svc").asRuntimeException());
          }
        }).build().start();
    ManagedChannel channel = InProcessChannelBuilder.forName("retry-fail-test").directExecutor().build();
    try {
      ServiceRegistryGrpc.newBlockingStub(ClientInterceptors.intercept(channel, new RetryInterceptor()))
          .query(ServiceQueryRequest.newBuilder().setName("svc").build());
      fail();
    } catch (StatusRuntimeException e) {
      assertEquals(Status.Code.NOT_FOUND, e.getStatus().getCode());
      assertEquals("no svc", e.getStatus().getDescription());
      // Four calls means the first attempt plus three retries, and the last failure is passed on
      // with its status and description unchanged.
      assertEquals(4, calls.get());
    } finally {
      channel.shutdownNow();
      server.shutdownNow();
    }
  }

  @Test
  public void cancelStopsTheCallInFlightWithoutRetry() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    CountDownLatch secondCancelled = new CountDownLatch(1);
    Server server = InProcessServerBuilder.forName("retry-cancel-test").directExecutor()
        .addService(new ServiceRegistryGrpc.ServiceRegistryImplBase() {
          @Override
          public void query(ServiceQueryRequest request, StreamObserver<ServiceQueryResponse> observer) {
            // The first attempt fails so that exactly one retry is made; the second attempt is
            // never completed.
            if (calls.incrementAndGet() == 1) {
              observer.onError(Status.UNAVAILABLE.asRuntimeException());
            } else {
              // Later calls stay open until cancelled.
              ((ServerCallStreamObserver<ServiceQueryResponse>) observer).setOnCancelHandler(secondCancelled::countDown);
            }
          }
        }).build().start();
    ManagedChannel channel = InProcessChannelBuilder.forName("retry-cancel-test").directExecutor().build();
    try {
      Future<ServiceQueryResponse> resp = ServiceRegistryGrpc
          .newFutureStub(ClientInterceptors.intercept(channel, new RetryInterceptor()))
          .query(ServiceQueryRequest.newBuilder().setName("svc").build());
      // The loop waits at most 100 × 20 ms, which is 2 s, for the second attempt to reach the
      // server before cancelling.
      for (int i = 0; i < 100 && calls.get() < 2; i++) {
        Thread.sleep(20);
      }
      // cancel(true) on the future stub's future cancels the underlying gRPC call.
      resp.cancel(true);
      // The latch shows that the cancel reached the attempt in flight on the server.
      assertTrue(secondCancelled.await(2, TimeUnit.SECONDS));
      // The pause gives a retry started after the cancel enough time to show up in the count.
      Thread.sleep(500);
      assertEquals(2, calls.get());
    } finally {
      channel.shutdownNow();
      server.shutdownNow();
    }
  }
}
