package com.ixsadex.fusion.example;

import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPlugin;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPluginModule;

import javax.inject.Inject;

import org.pf4j.PluginWrapper;

/**
 * The example plugin: a fetcher over a local directory and the optional components.
 */
public class ExamplePlugin extends ConnectorPluginModule {

  /**
   * The plugin id in plugin.properties, which is the connector type.
   */
  public static final String TYPE = "ixsadex.example";

  @Inject
  public ExamplePlugin(PluginWrapper wrapper) {
    // The wrapper is passed to the base module as it is.
    super(wrapper);
  }

  @Override
  public ConnectorPlugin getConnectorPlugin() {
    // Each with call registers one component. The Connector factory builds each one in an injector
    // of its own, and builds the suggester without a config.
    return builder(ExampleConfig.class)
        .withFetcher(ExampleFetcher.class)
        .withValidator(ExampleComponents.Validation.class)
        .withSecurityFilter(ExampleComponents.Security.class)
        .withDirectoryItems(ExampleComponents.Directories.class)
        .withConfigSuggester(ExampleComponents.Suggester.class)
        .build();
  }
}
