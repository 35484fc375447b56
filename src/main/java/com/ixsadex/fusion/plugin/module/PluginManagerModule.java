/*
 * Guice module that wires the plugin subsystem. It binds the plugin directory Path and the pf4j
 * factory, manager, version manager and descriptor finder to their implementations as eager
 * singletons. It also binds the build's version string under the name "fusion-version".
 */
package com.ixsadex.fusion.plugin.module;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.ixsadex.fusion.plugin.FusionBuildReader;
import com.ixsadex.fusion.plugin.FusionPluginFactory;
import com.ixsadex.fusion.plugin.FusionPluginManager;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.pf4j.DefaultVersionManager;
import org.pf4j.FusionPluginDescriptorFinder;
import org.pf4j.PluginDescriptorFinder;
import org.pf4j.PluginFactory;
import org.pf4j.PluginManager;
import org.pf4j.VersionManager;

public class PluginManagerModule extends AbstractModule {

  /**
   * This is read once, when the class loads, so setting the apollo.app.pluginDir property later
   * has no effect. The relative default resolves against the working directory.
   */
  private static String PLUGIN_DIR = System.getProperty("apollo.app.pluginDir","fusion-connectors/build/plugins");

  private final Path pluginPath;

  public PluginManagerModule() {
    pluginPath = Paths.get(PLUGIN_DIR);
  }

  public PluginManagerModule(Path pluginPath) {
    this.pluginPath = pluginPath;
  }

  @Override
  protected void configure() {
    bind(Path.class).toInstance(pluginPath);
    // Eager singletons are built when the injector is created, so plugin setup failures surface at
    // startup rather than on first use.
    bind(PluginFactory.class).to(FusionPluginFactory.class).asEagerSingleton();
    bind(PluginManager.class).to(FusionPluginManager.class).asEagerSingleton();
    bind(VersionManager.class).to(DefaultVersionManager.class).asEagerSingleton();
    bind(PluginDescriptorFinder.class).to(FusionPluginDescriptorFinder.class).asEagerSingleton();
    bind(String.class)
            .annotatedWith(Names.named("fusion-version"))
            .toInstance(FusionBuildReader.getFusionVersion());
  }
}
