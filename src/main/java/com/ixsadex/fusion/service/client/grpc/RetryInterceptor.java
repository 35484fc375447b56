/*
 * Retries failed unary gRPC calls. interceptCall passes every other call type straight through and
 * wraps unary ones in RetryingClientCall. That wrapper records the headers, message and request
 * count the caller sends, so it can replay them on a fresh call from the same channel. Each
 * attempt's RetryListener holds back the response until that attempt closes. On OK it forwards
 * everything to the caller's listener; on another failure it schedules a new attempt after a
 * growing backoff, up to three retries; otherwise it forwards the last failure.
 */
package com.ixsadex.fusion.service.client.grpc;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class RetryInterceptor implements ClientInterceptor {

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
                                                               CallOptions callOptions,
                                                               Channel next) {
        // The saved state holds only one request message, so only unary calls can be replayed.
        if (method.getType() != MethodDescriptor.MethodType.UNARY) {
            return next.newCall(method, callOptions);
        }
        return new RetryingClientCall<>(method, callOptions, next);
    }

    static class RetryingClientCall<ReqT, RespT> extends ClientCall<ReqT, RespT> {
        private final Channel channel;
        private final MethodDescriptor<ReqT, RespT> method;
        private final CallOptions callOptions;
        // The call now in flight: the first call, then each retry once it is started.
        private volatile ClientCall<ReqT, RespT> currentCall;
        /**
         * Set by cancel and checked both before scheduling a retry and after starting one, so a
         * cancelled call is not retried.
         */
        private volatile boolean cancelled;
        /**
         * Saved by request, start and sendMessage so a retry can replay them; a unary call sends
         * one message, so keeping the last one suffices.
         */
        private int requestNumMessages;
        private ReqT requestMessage;
        private Metadata requestHeaders;

        protected RetryingClientCall(MethodDescriptor<ReqT, RespT> method,
                                     CallOptions callOptions,
                                     Channel channel) {
            this.channel = channel;
            this.method = method;
            this.callOptions = callOptions;
            this.currentCall = channel.newCall(method, callOptions);
        }

        @Override
        public void start(Listener<RespT> responseListener, Metadata headers) {
            requestHeaders = headers;
            // The first listener has attempt 0 and a backoff from 50 ms; the default policy makes
            // that 100 ms with up to ±10 ms jitter, which is the delay before the first retry.
            currentCall.start(new RetryListener(responseListener, 0, RetryPolicy.DEFAULT.backoff(50L)), headers);
        }

        @Override
        public void request(int numMessages) {
            requestNumMessages = numMessages;
            currentCall.request(numMessages);
        }

        @Override
        public void cancel(@Nullable String message, @Nullable Throwable cause) {
            cancelled = true;
            currentCall.cancel(message, cause);
        }

        @Override
        public void halfClose() {
            currentCall.halfClose();
        }

        @Override
        public void sendMessage(ReqT message) {
            requestMessage = message;
            currentCall.sendMessage(message);
        }

        private class RetryListener extends Listener<RespT> {
            private final Listener<RespT> originalListener;
            private final int attempt;
            private final long backoffMillis;
            /**
             * Buffered rather than forwarded, so an attempt that fails and is retried never
             * reaches the caller's listener.
             */
            private Metadata responseHeaders;
            private RespT responseMessage;

            RetryListener(Listener<RespT> originalListener, int attempt, long backoffMillis) {
                this.originalListener = originalListener;
                this.attempt = attempt;
                this.backoffMillis = backoffMillis;
            }

            @Override
            public void onHeaders(Metadata headers) {
                responseHeaders = headers;
            }

            @Override
            public void onMessage(RespT message) {
                responseMessage = message;
            }

            @Override
            public void onClose(Status status, Metadata trailers) {
                if (status.isOk()) {
                    // Headers and message reach the caller together, only once the attempt has
                    // closed OK.
                    originalListener.onHeaders(responseHeaders);
                    originalListener.onMessage(responseMessage);
                    originalListener.onClose(status, trailers);
                } else if (attempt < 3 && !cancelled && status.getCode() != Status.Code.CANCELLED
                        && status.getCode() != Status.Code.DEADLINE_EXCEEDED) {
                    // Reached for a non-OK status while attempt is 0, 1 or 2 and neither the
                    // caller nor the status cancelled the call, which allows four attempts in all;
                    // each retry gets its own one-thread scheduler.
                    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
                    scheduler.schedule(() -> {
                        ClientCall<ReqT, RespT> nextCall = channel.newCall(method, callOptions);
                        // The next listener's attempt is one higher and its backoff grows; for
                        // example, about 100 ms becomes about 200 ms with up to ±20 ms jitter.
                        nextCall.start(new RetryListener(originalListener, attempt + 1, RetryPolicy
                                .DEFAULT
                                .backoff(backoffMillis)), requestHeaders);
                        nextCall.sendMessage(requestMessage);
                        nextCall.request(requestNumMessages);
                        nextCall.halfClose();
                        // Swapped in after the new call has fully started, so later calls to
                        // cancel and the other methods reach this attempt.
                        currentCall = nextCall;
                        // A cancel that came while this retry was being set up reached only the
                        // previous call.
                        if (cancelled) {
                            nextCall.cancel("Call cancelled", null);
                        }
                    }, backoffMillis, TimeUnit.MILLISECONDS);
                    // the delayed retry still runs; the pool's thread ends afterwards
                    scheduler.shutdown();
                } else {
                    // Out of retries, cancelled or past the deadline; pass on the last failure
                    if (responseHeaders != null) {
                        // Only what this last attempt received is passed on; earlier attempts
                        // buffered into their own listeners.
                        originalListener.onHeaders(responseHeaders);
                    }
                    if (responseMessage != null) {
                        originalListener.onMessage(responseMessage);
                    }
                    originalListener.onClose(status, trailers);
                }
            }

            @Override
            public void onReady() {
                // Readiness is forwarded at once, unlike headers and messages.
                originalListener.onReady();
            }
        }
    }
}
