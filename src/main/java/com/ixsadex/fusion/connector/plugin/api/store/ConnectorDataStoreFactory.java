/*
 * Gives a single create call that builds a ConnectorDataStore from a connector's configuration.
 */
package com.ixsadex.fusion.connector.plugin.api.store;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;

/**
 * Interface data store provider.
 */
public interface ConnectorDataStoreFactory {

  ConnectorDataStore create(ConnectorConfig<?> connectorConfig);

}
