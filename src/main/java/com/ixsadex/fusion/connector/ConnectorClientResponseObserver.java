/*
 * Bridges one bidirectional gRPC stream: each incoming ApiCall goes to ClientMessageHandler, and
 * its replies go back as PluginCall messages through a consumer that waits until the outbound
 * stream is ready. beforeStart must run before any other callback, since it stores the outbound
 * stream and switches to manual inbound flow control. The first ready signal triggers
 * messageHandler.connect exactly once. Handler failures become a PluginCall carrying an error
 * status, while stream errors or completion are passed to the callbacks together with the plugin
 * module.
 */
package com.ixsadex.fusion.connector;

import com.google.common.base.Strings;
import com.google.rpc.Code;
import com.google.rpc.Status;
import com.ixsadex.fusion.plugin.PluginModule;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.ApiCall;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.PluginCall;

import io.grpc.StatusException;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.ClientCallStreamObserver;
import io.grpc.stub.ClientResponseObserver;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConnectorClientResponseObserver
    implements ClientResponseObserver<PluginCall, ApiCall> {

  private final Logger logger = LogManager.getLogger(ConnectorClientResponseObserver.class);

  private final ClientMessageHandler messageHandler;
  private final Consumer<PluginCall> pluginCallConsumer;
  private final BiConsumer<PluginModule, Throwable> onErrorCallback;
  private final Consumer<PluginModule> onCompletedCallback;
  private final PluginModule pluginModule;

  private ClientCallStreamObserver<PluginCall> serverStream;
  /**
   * Guards the one-time connect, since gRPC may call the on-ready handler many times.
   */
  private final AtomicBoolean connected = new AtomicBoolean();

  public ConnectorClientResponseObserver(PluginModule pluginModule,
      ClientMessageHandler messageHandler,
      BiConsumer<PluginModule, Throwable> onErrorCallback,
      Consumer<PluginModule> onCompletedCallback) {
    this.pluginModule = pluginModule;
    this.messageHandler = messageHandler;
    this.pluginCallConsumer = newMessageConsumer();
    this.onErrorCallback = onErrorCallback;
    this.onCompletedCallback = onCompletedCallback;
  }

  /**
   * The consumer polls isReady every 100 ms before sending; an interrupt restores the thread's
   * flag and surfaces as a RuntimeException.
   */
  private Consumer<PluginCall> newMessageConsumer() {
    return pluginCall -> {
      // wait until the outbound stream can accept another message
      while (!serverStream.isReady()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new RuntimeException(e);
        }
      }

      serverStream.onNext(pluginCall);
    };
  }

  @Override
  public void onNext(ApiCall value) {
    try {
      messageHandler.handleServerCall(value, pluginCallConsumer);
    } catch (Throwable e) {
      logger.error("Connector error", e);

      String message = e.getMessage();
      // The code stays UNKNOWN unless the error is a StatusRuntimeException, whose own status code
      // is used; a StatusException keeps UNKNOWN.
      int code = Code.UNKNOWN_VALUE;

      if (e instanceof StatusRuntimeException || e instanceof StatusException) {
        if(!Strings.isNullOrEmpty(e.getMessage())) {
          message = e.getMessage();
        }

        if(e instanceof StatusRuntimeException) {
          code = ((StatusRuntimeException) e).getStatus().getCode().value();
        }
      }

      // The error reply reuses the request id, so the server can match it to the failed call.
      serverStream.onNext(PluginCall.newBuilder()
          .setRequestId(value.getRequestId())
          .setStatus(Status.newBuilder()
              .setMessage(String.format("Error while handling message-type '%s': %s",
                  value.getMessageCase(), message))
              .setCode(code)
              .build())
          .build());
    } finally {
      // With automatic inbound flow control off, requesting one message here, after success or
      // failure alike, is what lets the next ApiCall arrive; without it the stream would stall.
      serverStream.request(1);
    }
  }

  @Override
  public void onError(Throwable t) {
    logger.error("onError() called in local-plugin stream observer: ", t);
    onErrorCallback.accept(pluginModule, t);
  }

  @Override
  public void onCompleted() {
    logger.info("onCompleted() called in local-plugin stream observer");
    onCompletedCallback.accept(pluginModule);
  }

  @Override
  public void beforeStart(ClientCallStreamObserver<PluginCall> requestStream) {
    this.serverStream = requestStream;
    requestStream.disableAutoInboundFlowControl();

    // Connecting waits for the first ready signal, so the handler's first outbound messages are
    // not queued on a stream that cannot take them yet.
    requestStream.setOnReadyHandler(() -> {
      if (connected.compareAndSet(false, true)) {
        messageHandler.connect(pluginCallConsumer);
      }
    });
  }
}
