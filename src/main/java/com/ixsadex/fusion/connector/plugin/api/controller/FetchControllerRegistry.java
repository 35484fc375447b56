package com.ixsadex.fusion.connector.plugin.api.controller;

import com.google.common.collect.Maps;
import com.ixsadex.fusion.connector.plugin.api.Connector;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPluginModule;
import com.ixsadex.fusion.connector.plugin.api.state.StateManager;

import java.util.concurrent.ConcurrentMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A registry of fetch controllers, keyed by config Id
 */
public class FetchControllerRegistry {
  private static final Logger logger = LogManager.getLogger(FetchControllerRegistry.class);

  /**
   * One controller per config id, shared across threads.
   */
  private final ConcurrentMap<String, FetchController> registry;
  private final ConnectorPluginModule pluginModule;

  public FetchControllerRegistry(ConnectorPluginModule pluginModule) {
    this.pluginModule = pluginModule;
    this.registry = Maps.newConcurrentMap();
  }

  /**
   * Retrieves a controller from the registry
   *
   * @param id id of the configuration to retrieve
   * @return the registered controller, or null if none is registered
   */
  public FetchController getInstance(String id) {
    return registry.get(id);
  }

  /**
   * Register a new configuration with the registry
   *
   * @param config the configuration for a job instance
   * @return a registered controller
   */
  public FetchController registerInstance(ConnectorConfig config) {
    Connector connector = pluginModule.getConnector();
    logger.debug("registering config {}", config.getId());
    // computeIfAbsent creates at most one controller per id. Registering an id that is already
    // present returns the existing controller, and the new config is ignored.
    return registry.computeIfAbsent(config.getId(), id -> connector.getFactory().newFetchController(config));
  }

  /**
   * Removes a controller instance from the registry
   *
   * @param id the id of the instance to remove
   * @return always true
   */
  public boolean unregisterInstance(String id) {
    logger.debug("un-registering config {}", id);
    // An unknown id is a no-op. A known id is removed only once its controller is terminated,
    // failed or IDLE; otherwise this throws and the controller stays registered.
    FetchController fetchController = registry.get(id);
    if (fetchController != null) {
      if (fetchController.isTerminated() || fetchController.hasFailed() || fetchController.getState().equals(StateManager.State.IDLE)) {
        registry.remove(id);
      } else {
        throw new RuntimeException("ConnectorJob not yet terminated [" + fetchController.getState() + "]; can't unregister");
      }
    }
    return true;
  }
}
