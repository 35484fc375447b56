/*
 * Builds a ConnectorJob from a connector configuration of any type parameter.
 */
package com.ixsadex.fusion.connector.plugin.api.job;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;

public interface ConnectorJobFactory {
  ConnectorJob build(ConnectorConfig<?> config);
}
