/*
 * Creates pf4j plugin instances for the plugin manager. It loads the class named in the plugin
 * descriptor through that plugin's own class loader and rejects abstract classes, interfaces and
 * anything that is not a Plugin. It then builds the instance with a fresh Guice injector whose
 * only binding is the PluginWrapper, so a plugin constructor can receive its wrapper by injection.
 * Loading and injection failures are turned into PluginManagerExceptions, and a null instance ends
 * in a NullPointerException.
 */
package com.ixsadex.fusion.plugin;

import com.google.inject.AbstractModule;
import com.google.inject.ConfigurationException;
import com.google.inject.Guice;
import com.google.inject.Module;
import com.google.inject.ProvisionException;
import com.ixsadex.fusion.plugin.exceptions.PluginManagerExceptions;

import java.lang.reflect.Modifier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pf4j.Plugin;
import org.pf4j.PluginFactory;
import org.pf4j.PluginWrapper;

public class FusionPluginFactory implements PluginFactory {

  private static final Logger logger = LogManager.getLogger(FusionPluginFactory.class);

  @Override
  public Plugin create(final PluginWrapper pluginWrapper) {
    String pluginClassName = pluginWrapper.getDescriptor().getPluginClass();
    logger.debug("Create instance for plugin '{}'", pluginClassName);

    Class<?> pluginClass;
    try {
      // The plugin's class loader is used so the class and the libraries it depends on resolve
      // from the plugin's own classpath.
      pluginClass = pluginWrapper.getPluginClassLoader().loadClass(pluginClassName);
    } catch (NoClassDefFoundError | ClassNotFoundException e) {
      throw PluginManagerExceptions.classNotFound(e.getMessage(), e);
    }

    // once we have the class, we can do some checks on it to ensure
    // that it is a valid implementation of a plugin.
    int modifiers = pluginClass.getModifiers();
    if (Modifier.isAbstract(modifiers)
        || Modifier.isInterface(modifiers)
        || !Plugin.class.isAssignableFrom(pluginClass)) {
      throw PluginManagerExceptions.invalidClass(
          String.format("The plugin class '%s' is not valid", pluginClassName));
    }

    // create the plugin instance
    logger.debug("Creating plugin '{}'", pluginWrapper.getDescriptor());
    // A new module and injector are made per call, so plugins share no Guice bindings; everything
    // else the class needs must be resolvable by just-in-time binding.
    Module pluginModule =
        new AbstractModule() {
          @Override
          protected void configure() {
            bind(PluginWrapper.class).toInstance(pluginWrapper);
          }
        };

    try {
      Plugin plugin = (Plugin) Guice.createInjector(pluginModule).getInstance(pluginClass);
      if (plugin != null) {
        return plugin;
      }
    } catch (ProvisionException ex) {
      // Provision failures arise when the plugin constructor or one of its injected dependencies
      // throws.
      throw PluginManagerExceptions.provisionException(ex.getMessage(), ex);
    } catch (ConfigurationException ex) {
      // A ConfigurationException means Guice could not work out how to build the class or one of
      // its dependencies.
      throw PluginManagerExceptions.configurationException(
          "You have a dependency conflict in your lib folder. Please review your plugin /lib folder and shade dependencies if needed.",
          ex);
    }

    // This is reached only when the injector returned null without throwing.
    logger.warn("Plugin handler not found for '{}'", pluginWrapper.getDescriptor());
    throw new NullPointerException(
        String.format(
            "An issue occurred while creating the Plugin [%s]",
            pluginWrapper.getDescriptor().getPluginClass()));
  }
}
