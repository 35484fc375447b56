/*
 * Defines a running connector job: a StateManager that also reports its own id and config id, a
 * status snapshot and metrics, and lets callers report errors, register or unregister event
 * handlers and clear its data store.
 */
package com.ixsadex.fusion.connector.plugin.api.job;

import com.ixsadex.fusion.connector.plugin.api.EventBus;
import com.ixsadex.fusion.connector.plugin.api.metrics.Metrics;
import com.ixsadex.fusion.connector.plugin.api.state.StateManager;

public interface ConnectorJob extends StateManager {

  String getConfigId();
  String getId();

  ConnectorJobStatus getStatus();

  Metrics getMetrics();

  void reportError(Object source, Throwable error);

  void registerEventHandler(EventBus.Handler eventHandler);

  void unRegisterEventHandler(EventBus.Handler eventHandler);

  void clearDataStore();
}
