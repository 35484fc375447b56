package com.ixsadex.fusion.service.spi;

import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPluginModule;
import com.ixsadex.fusion.plugin.PluginModule;

import io.grpc.Channel;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Opens a connector plugin's streams to the connector service and closes them again.
 */
public interface ConnectorClientManager {

  /**
   * Opens one stream for the plugin on the channel; the listeners hear of its error or completion.
   */
  void start(ConnectorPluginModule pluginModule, Channel channel,
             BiConsumer<PluginModule, Throwable> onErrorListener,
             Consumer<PluginModule> onCompletedListener);

  /**
   * Completes every stream opened for the plugin type.
   */
  void stop(String pluginType);
}
