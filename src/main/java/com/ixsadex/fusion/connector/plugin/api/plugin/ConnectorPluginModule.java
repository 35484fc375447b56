/*
 * Base for a plugin's entry module: its constructor asks the subclass for its ConnectorPlugin,
 * builds a Connector from it and keeps that connector for the life of the module. Type and schema
 * are read from the connector, and version data from the plugin metadata held by PluginModule.
 */
package com.ixsadex.fusion.connector.plugin.api.plugin;

import com.ixsadex.fusion.connector.plugin.api.Connector;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.plugin.PluginModule;
import com.ixsadex.fusion.schema.types.ObjectType;

import org.pf4j.PluginWrapper;

public abstract class ConnectorPluginModule extends PluginModule {

  private Connector connector;

  public ConnectorPluginModule(PluginWrapper pluginWrapper) {
    super(pluginWrapper);
    // Runs inside the superclass constructor, so subclass fields are not yet initialized when
    // getConnectorPlugin() is called.
    ConnectorPlugin connectorPlugin = getConnectorPlugin();
    connector = Connector.builder(connectorPlugin).build();
  }

  public Connector getConnector() {
    return connector;
  }

  /**
   * Helper for getConnectorPlugin() implementations that starts a plugin builder with this
   * module's metadata.
   */
  public ConnectorPlugin.Builder builder(Class<? extends ConnectorConfig<?>> configClass) {
    return ConnectorPlugin.builder(getPluginMetadata(), configClass);
  }

  public ObjectType getSchema() {
    return connector.getSchema();
  }

  public abstract ConnectorPlugin getConnectorPlugin();

  public String getType() {
    return connector.getType();
  }

  public String getVersion() {
    return getPluginMetadata().getVersion();
  }

  public String getFusionVersion() {
    return getPluginMetadata().getFusionVersion();
  }
}
