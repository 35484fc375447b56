/*
 * Describes a connector plugin as data: its metadata, its configuration class, and one optional
 * ComponentDefinition per component kind (fetcher, config suggester, security filter, validator,
 * directory items), each pairing an implementation class with Guice modules. Instances come from
 * Builder, whose build() creates an anonymous subclass because the class is abstract and its
 * constructor private. The constructor generates the configuration schema once, from the config
 * class and a suffix read from a system property. Any definition not set on the builder is stored
 * as null.
 */
package com.ixsadex.fusion.connector.plugin.api.plugin;

import com.google.inject.Module;
import com.ixsadex.fusion.connector.plugin.api.component.Component;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItemsComponent;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilterComponent;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConfigSuggesterComponent;
import com.ixsadex.fusion.connector.plugin.api.validation.ValidationComponent;
import com.ixsadex.fusion.plugin.PluginMetadata;
import com.ixsadex.fusion.schema.SchemaGenerator;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.util.Arrays;
import java.util.List;

public abstract class ConnectorPlugin {


  /**
   * Name of the system property holding the suffix; the property is read once at class load, so
   * reassigning this field later does not change which property was read.
   */
  public static String PLUGIN_TYPE_SUFFIX_KEY = "plugin.type.suffix";

  /**
   * Read when the class is initialized and null if the property is unset; setting the property
   * after that has no effect on schemas.
   */
  private static String PLUGIN_TYPE_SUFFIX = System.getProperty(PLUGIN_TYPE_SUFFIX_KEY);

  private final PluginMetadata pluginMetadata;
  private final Class<? extends ConnectorConfig<?>> configClass;
  private final ComponentDefinition<Class<? extends Fetcher>> fetcherDef;
  private final ComponentDefinition<Class<? extends ConfigSuggesterComponent>> configSuggesterDef;
  private final ComponentDefinition<Class<? extends SecurityFilterComponent>> securityFilterDef;

  private final ComponentDefinition<Class<? extends ValidationComponent>> validatorComponentDef;
  private final ComponentDefinition<Class<? extends DirectoryItemsComponent>> dirItemsComponentDef;

  private final ObjectType schema;

  /**
   * Returns a raw Class, so callers lose the ConnectorConfig bound and must cast.
   */
  public Class getConfigClass() {
    return configClass;
  }

  public ComponentDefinition<Class<? extends Fetcher>> getFetcherDef() {
    return fetcherDef;
  }

  public ComponentDefinition<Class<? extends SecurityFilterComponent>> getSecurityFilterDef() {
    return securityFilterDef;
  }

  public ComponentDefinition<Class<? extends ValidationComponent>> getValidatorComponentDef() {
    return validatorComponentDef;
  }

  public ComponentDefinition<Class<? extends DirectoryItemsComponent>> getDirItemsComponentDef() {
    return dirItemsComponentDef;
  }

  public ComponentDefinition<Class<? extends ConfigSuggesterComponent>> getConfigSuggesterDef() {
    return configSuggesterDef;
  }

  private ConnectorPlugin(PluginMetadata pluginMetadata, Class<? extends ConnectorConfig<?>> configClass, ComponentDefinition<Class<? extends Fetcher>> fetcherDef, ComponentDefinition<Class<? extends ConfigSuggesterComponent>> configSuggesterDef, ComponentDefinition<Class<? extends SecurityFilterComponent>> securityFilterDef, ComponentDefinition<Class<? extends ValidationComponent>> validatorComponentDef, ComponentDefinition<Class<? extends DirectoryItemsComponent>> dirItemsComponentDef) {
    this.pluginMetadata = pluginMetadata;
    this.configClass = configClass;
    this.fetcherDef = fetcherDef;
    this.configSuggesterDef = configSuggesterDef;
    this.securityFilterDef = securityFilterDef;
    this.validatorComponentDef = validatorComponentDef;
    this.dirItemsComponentDef = dirItemsComponentDef;
    // The schema is built eagerly here, so any error from SchemaGenerator surfaces from
    // Builder.build() rather than from getSchema().
    this.schema = SchemaGenerator.generate(configClass, PLUGIN_TYPE_SUFFIX);
  }

  public ObjectType getSchema() {
    return schema;
  }

  public PluginMetadata getPluginMetadata() {
    return pluginMetadata;
  }

  /**
   * Holds the class to instantiate, not an instance; T is bounded to Class objects of Component
   * subtypes.
   */
  public static class ComponentDefinition<T extends Class<? extends Component>> {
    private final T type;
    private final List<Module> modules;

    public ComponentDefinition(T type, Module... modules) {
      this.type = type;
      // With no modules passed this is an empty list; Arrays.asList gives a fixed-size list backed
      // by the varargs array, so adding to it throws.
      this.modules = Arrays.asList(modules);
    }

    public T getType() {
      return type;
    }

    public List<Module> getModules() {
      return modules;
    }
  }


  /**
   * Starts a Builder; nothing is validated until build(), and even then unset components stay
   * null.
   */
  public static Builder builder(PluginMetadata pluginMetadata, Class<? extends ConnectorConfig<?>> configClass) {
    return new Builder(pluginMetadata, configClass);
  }

  /**
   * Each with* call replaces any earlier definition of the same kind and returns this, so calls
   * may come in any order and be chained.
   */
  public static class Builder {

    private final Class<? extends ConnectorConfig<?>> configClass;
    private final PluginMetadata pluginMetadata;

    private ComponentDefinition<Class<? extends Fetcher>> fetcherComponentDef;
    private ComponentDefinition<Class<? extends ConfigSuggesterComponent>> configSuggesterComponentDef;

    private ComponentDefinition<Class<? extends SecurityFilterComponent>> securityFilterComponentDef;
    private ComponentDefinition<Class<? extends ValidationComponent>> validatorComponentDef;

    private ComponentDefinition<Class<? extends DirectoryItemsComponent>> dirItemsComponentDef;

    public Builder(PluginMetadata pluginMetadata, Class<? extends ConnectorConfig<?>> configClass) {
      this.pluginMetadata = pluginMetadata;
      this.configClass = configClass;
    }

    public Builder withFetcher(Class<? extends Fetcher> klass, Module... modules) {
      // The trailing braces create an anonymous subclass, so the definition's runtime class is not
      // ComponentDefinition itself; the other with* methods do the same.
      this.fetcherComponentDef = new ComponentDefinition<Class<? extends Fetcher>>(klass, modules) {
      };
      return this;
    }

    public Builder withConfigSuggester(Class<? extends ConfigSuggesterComponent> klass, Module... modules) {
      this.configSuggesterComponentDef = new ComponentDefinition<Class<? extends ConfigSuggesterComponent>>(klass, modules) {
      };
      return this;
    }

    public Builder withSecurityFilter(Class<? extends SecurityFilterComponent> klass, Module... modules) {
      this.securityFilterComponentDef = new ComponentDefinition<Class<? extends SecurityFilterComponent>>(klass, modules) {
      };
      return this;
    }

    public Builder withValidator(Class<? extends ValidationComponent> klass, Module... modules) {
      this.validatorComponentDef = new ComponentDefinition<Class<? extends ValidationComponent>>(klass, modules) {
      };
      return this;
    }

    public Builder withDirectoryItems(Class<? extends DirectoryItemsComponent> klass, Module... modules) {
      this.dirItemsComponentDef = new ComponentDefinition<Class<? extends DirectoryItemsComponent>>(klass, modules) {
      };
      return this;
    }

    /**
     * Each call makes a new plugin and regenerates the schema, but the definition objects are
     * passed on as they are, so plugins built from one builder share them.
     */
    public ConnectorPlugin build() {
      return new ConnectorPlugin(pluginMetadata, configClass, fetcherComponentDef, configSuggesterComponentDef, securityFilterComponentDef, validatorComponentDef, dirItemsComponentDef) {
      };
    }

  }
}
