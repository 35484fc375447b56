/*
 * Opens gRPC connect streams for connector plugin modules and closes them by plugin type. start
 * reuses or creates the message handler for the module's type, and connect then opens a stream on
 * the given channel with a ConnectorClientResponseObserver and records the outbound observer under
 * that type. stop removes the type's observers, completes each one and drops the handler. Both
 * public methods are synchronized, so calls on one instance do not interleave.
 */
package com.ixsadex.fusion.connector;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixsadex.fusion.connector.plugin.api.Connector;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchControllerRegistry;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPluginModule;
import com.ixsadex.fusion.plugin.PluginModule;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.ApiCall;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.PluginCall;
import com.ixsadex.fusion.service.proto.connector.ConnectorApiServiceGrpc;
import com.ixsadex.fusion.service.spi.ConnectorClientManager;

import io.grpc.Channel;
import io.grpc.stub.ClientResponseObserver;
import io.grpc.stub.StreamObserver;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tracks one message handler and every open outbound stream per plugin type, so stop can complete
 * them all.
 */
public class DefaultConnectorClientManager implements ConnectorClientManager {

  private static final Logger logger = LogManager.getLogger(DefaultConnectorClientManager.class);

  private final ConcurrentMap<String, ClientMessageHandler> messageHandlers =
      Maps.newConcurrentMap();

  private final ConcurrentMap<String, List<StreamObserver<PluginCall>>> requestObservers =
      Maps.newConcurrentMap();

  @Override
  public synchronized void start(
      ConnectorPluginModule pluginModule, Channel channel,
      BiConsumer<PluginModule, Throwable> onErrorListener,
      Consumer<PluginModule> onCompletedListener) {

    Connector connector = pluginModule.getConnector();
    // A fresh random id for each start; it labels the connection in logs and reaches the handler
    // only when a new handler is created, so a reused handler keeps the id of the first start.
    String tag = UUID.randomUUID().toString();

    // computeIfAbsent means later starts for the same type share the first handler and its fetch
    // controller registry.
    ClientMessageHandler messageHandler = messageHandlers.computeIfAbsent(
        pluginModule.getType(), k -> new ClientMessageHandler(tag, pluginModule,
            new FetchControllerRegistry(pluginModule)));

    logger.debug("Initializing plugin: {} with id '{}'",
        pluginModule.getType(), tag);

    logger.debug("Preparing to connect to server '{}' for plugin type: {}",
        channel.authority(),
        connector.getType());

    try {
      // Connection failures are only logged, so start returns normally and the caller is not told.
      connect(messageHandler, channel, pluginModule, tag, onErrorListener, onCompletedListener);
    } catch (Exception e) {
      logger.error("Error while connecting to Fusion", e);
    }
  }

  private void connect(ClientMessageHandler messageHandler,
      Channel channel,
      ConnectorPluginModule pluginModule,
      String connectionId,
      BiConsumer<PluginModule, Throwable> onErrorListener,
      Consumer<PluginModule> onCompletedListener) {
    logger.debug("Beginning client connect for Connector type '{}' with id: '{}'",
        pluginModule.getType(), connectionId);

    ClientResponseObserver<PluginCall, ApiCall> responseObserver =
        new ConnectorClientResponseObserver(pluginModule, messageHandler, onErrorListener,
            onCompletedListener);

    // withWaitForReady makes the call wait for the channel to become ready instead of failing at
    // once when it is not yet connected.
    StreamObserver<PluginCall> requestObserver = ConnectorApiServiceGrpc.newStub(channel)
        .withWaitForReady().connect(responseObserver);

    String pluginType = pluginModule.getType();

    // compute appends to the existing list or creates one, so repeated starts accumulate
    // observers; two starts of a type give a list of two, both completed by a single stop.
    requestObservers.compute(pluginType, (k, v) -> {
      List<StreamObserver<PluginCall>> ls = (v == null) ? Lists.newArrayList() : v;
      ls.add(requestObserver);
      return ls;
    });
  }

  @Override
  public synchronized void stop(String pluginType) {
    logger.info("Finalizing plugin type: {} ", pluginType);
    try {
      // Removing before completing means a second stop for the same type finds nothing and only
      // logs.
      List<StreamObserver<PluginCall>> observers = requestObservers.remove(pluginType);

      if (observers == null || observers.isEmpty()) {
        logger.info("No plugins registered for plugin type: {}", pluginType);
      } else {
        observers.forEach(StreamObserver::onCompleted);
      }
    } finally {
      // Handlers are keyed by plugin type like the observers, so a later start gets a new handler.
      messageHandlers.remove(pluginType);
    }
  }
}
