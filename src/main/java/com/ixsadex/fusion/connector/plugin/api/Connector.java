/*
 * Ties a ConnectorPlugin to what the rest of the code needs from it: its type, its schema and the
 * creation of its components. The Builder only carries the plugin. Factory is an inner class, so
 * every component it makes uses the enclosing connector's plugin. The fetcher comes back wrapped
 * in a DefaultFetchController. The optional components are empty when the plugin does not define
 * them.
 */
package com.ixsadex.fusion.connector.plugin.api;

import com.google.common.collect.Lists;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Module;
import com.ixsadex.fusion.connector.plugin.api.component.Component;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.controller.DefaultFetchController;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchController;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItemsComponent;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.DefaultFetchContextFactory;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetchContextFactory;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPlugin;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilterComponent;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConfigSuggesterComponent;
import com.ixsadex.fusion.connector.plugin.api.validation.ValidationComponent;
import com.ixsadex.fusion.connector.plugin.logging.LoggerProvider;
import com.ixsadex.fusion.schema.ModelGenerator;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.Logger;

/**
 * A connector made from a plugin's description. Its type is the plugin id, its schema the
 * plugin's, and its factory creates the plugin's components for a config.
 */
public class Connector {
  private final ConnectorPlugin plugin;
  /**
   * Created once per connector; as an inner instance it reads plugin directly.
   */
  private final Factory factory = new Factory();

  private Connector(ConnectorPlugin plugin) {
    this.plugin = plugin;
  }

  public String getType() {
    return plugin.getPluginMetadata().getPluginId();
  }

  public ObjectType getSchema() {
    return plugin.getSchema();
  }

  public Factory getFactory() {
    return factory;
  }

  public static Builder builder(ConnectorPlugin plugin) {
    return new Builder(plugin);
  }

  public static class Builder {
    private final ConnectorPlugin plugin;

    private Builder(ConnectorPlugin plugin) {
      this.plugin = plugin;
    }

    public Connector build() {
      return new Connector(plugin);
    }
  }

  /**
   * Each call builds a new Guice injector from the component's own modules and the config, so
   * components of different configs share nothing. The config is bound both as ConnectorConfig
   * and as the plugin's config class, read over the same data, with a Logger named after it.
   */
  public class Factory {

    public FetchController newFetchController(ConnectorConfig config) {
      // The fetcher definition is used without a null check, unlike the optional ones, so a plugin
      // must define a fetcher.
      Class<? extends Fetcher> fetcherClass = plugin.getFetcherDef().getType();
      // What Guice builds is DefaultFetchController. The extra module supplies the plugin's
      // fetcher class and the context factory it injects.
      return create(plugin.getFetcherDef(), DefaultFetchController.class, config, new AbstractModule() {
        @Override
        protected void configure() {
          bind(Fetcher.class).to(fetcherClass);
          bind(FetchContextFactory.class).to(DefaultFetchContextFactory.class);
        }
      });
    }

    public Optional<SecurityFilterComponent> newSecurityFilterComponent(ConnectorConfig config) {
      return createOptional(plugin.getSecurityFilterDef(), config);
    }

    public Optional<DirectoryItemsComponent> newDirectoryItemsComponent(ConnectorConfig config) {
      return createOptional(plugin.getDirItemsComponentDef(), config);
    }

    public Optional<ValidationComponent> newValidationComponent(ConnectorConfig config) {
      return createOptional(plugin.getValidatorComponentDef(), config);
    }

    /**
     * A suggester works from its input alone, so no config is bound.
     */
    public Optional<ConfigSuggesterComponent> newConfigSuggester() {
      // With a null config, create skips the config module, so a suggester cannot inject the
      // config or the Logger bound beside it.
      return createOptional(plugin.getConfigSuggesterDef(), null);
    }

    private <T extends Component> Optional<T> createOptional(
        ConnectorPlugin.ComponentDefinition<Class<? extends T>> def, ConnectorConfig config) {
      // A missing definition gives Optional.empty without building an injector.
      return def == null ? Optional.empty() : Optional.of(create(def, def.getType(), config, null));
    }

    @SuppressWarnings("unchecked")
    private <T> T create(ConnectorPlugin.ComponentDefinition<?> def, Class<? extends T> type,
                         ConnectorConfig config, Module extra) {
      // Copying into a new list keeps the added modules out of the definition's own list.
      List<Module> modules = Lists.newArrayList(def.getModules());
      if (config != null) {
        // Raw Class so that bind(configClass).toInstance accepts the same object that is bound as
        // ConnectorConfig.
        Class configClass = plugin.getConfigClass();
        // The incoming config may be any ConnectorConfig. Rebuilding it over its data as the
        // plugin's class lets components inject their own interface, such as ExampleConfig.
        ConnectorConfig typedConfig =
            (ConnectorConfig) ModelGenerator.generate(configClass, plugin.getSchema(), config._data());
        modules.add(new AbstractModule() {
          @Override
          protected void configure() {
            bind(ConnectorConfig.class).toInstance(typedConfig);
            bind(configClass).toInstance(typedConfig);
            // Unscoped, so the provider runs for each injection point.
            bind(Logger.class).toProvider(LoggerProvider.class);
          }
        });
      }
      if (extra != null) {
        modules.add(extra);
      }
      // A fresh injector per call; getInstance builds the type through its @Inject constructor.
      // Binding errors surface as Guice exceptions at this point.
      return Guice.createInjector(modules).getInstance(type);
    }
  }
}
