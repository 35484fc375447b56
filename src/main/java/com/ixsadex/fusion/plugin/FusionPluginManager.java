/*
 * Extends pf4j's default plugin manager with injected collaborators: a plugin factory, a version
 * manager, a descriptor finder and a map of handlers. Plugins start in ascending start priority
 * from their Fusion descriptors. After pf4j changes a plugin's state, every handler whose
 * canHandle accepts the plugin is told about the start or stop. If starting or stopping throws
 * SystemException, the plugin's directory and its sibling zip are deleted and DISABLED is
 * returned. The pf4j setup that calls the create* factory methods is deferred until after the
 * injected fields are assigned.
 */
package com.ixsadex.fusion.plugin;

import com.ixsadex.fusion.plugin.exceptions.SystemException;
import com.ixsadex.fusion.plugin.handler.PluginModuleHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pf4j.CompoundPluginDescriptorFinder;
import org.pf4j.DefaultPluginLoader;
import org.pf4j.DefaultPluginManager;
import org.pf4j.FusionPluginDescriptorFinder;
import org.pf4j.PluginClasspath;
import org.pf4j.PluginDescriptor;
import org.pf4j.PluginDescriptorFinder;
import org.pf4j.PluginFactory;
import org.pf4j.PluginLoader;
import org.pf4j.PluginManager;
import org.pf4j.PluginState;
import org.pf4j.PluginWrapper;
import org.pf4j.VersionManager;

public class FusionPluginManager extends DefaultPluginManager {

  private static final Logger logger = LogManager.getLogger(FusionPluginManager.class);

  private final PluginFactory pluginFactory;
  /**
   * Only the map values are used; each handler decides through canHandle whether a plugin concerns
   * it.
   */
  private final Map<String, PluginModuleHandler> pluginHandlers;
  private final VersionManager versionManager;
  private final PluginDescriptorFinder pluginDescriptorFinder;

  @Inject
  public FusionPluginManager(
      final Path pluginsRoot,
      final PluginFactory pluginFactory,
      final Map<String, PluginModuleHandler> pluginHandlers,
      final VersionManager versionManager,
      final PluginDescriptorFinder pluginDescriptorFinder) {

    super(pluginsRoot);
    this.pluginFactory = pluginFactory;
    this.pluginHandlers = pluginHandlers;
    this.versionManager = versionManager;
    this.pluginDescriptorFinder = pluginDescriptorFinder;

    // This must stay last in the constructor, because the create* methods it triggers return the
    // injected fields and would see null if called earlier.
    realInitialize();
  }

  @Override
  protected CompoundPluginDescriptorFinder createPluginDescriptorFinder() {
    // The compound finder holds only the injected finder, so descriptors are located solely by it.
    return new CompoundPluginDescriptorFinder().add(pluginDescriptorFinder);
  }

  @Override
  protected PluginFactory createPluginFactory() {
    return pluginFactory;
  }

  @Override
  protected void initialize() {
    // Initialization is deferred to realInitialize(), called at the end of the constructor
    // once the injected fields have been set.
  }

  private void realInitialize() {
    super.initialize();
  }

  @Override
  protected PluginLoader createPluginLoader() {
    // pluginClasspath is the field inherited from the pf4j superclass.
    return new FusionPluginLoader(this, pluginClasspath);
  }

  class FusionPluginLoader extends DefaultPluginLoader {
    public FusionPluginLoader(PluginManager pluginManager, PluginClasspath pluginClasspath) {
      super(pluginManager, pluginClasspath);
    }
  }

  @Override
  protected VersionManager createVersionManager() {
    return versionManager;
  }

  @Override
  public PluginWrapper getPlugin(final String pluginId) {
    return super.getPlugin(pluginId);
  }

  @Override
  public boolean unloadPlugin(final String pluginId) {
    return super.unloadPlugin(pluginId);
  }

  @Override
  public String loadPlugin(final Path pluginPath) {
    return super.loadPlugin(pluginPath);
  }

  @Override
  public void loadPlugins() {
    super.loadPlugins();
  }

  @Override
  public boolean deletePlugin(final String pluginId) {
    return super.deletePlugin(pluginId);
  }

  @Override
  public <T> List<T> getExtensions(final Class<T> type, final String pluginId) {
    return super.getExtensions(type, pluginId);
  }

  @Override
  public <T> List<T> getExtensions(final Class<T> type) {
    return super.getExtensions(type);
  }

  @Override
  public void startPlugins() {
    // The sort is ascending and stable, so priority 1 starts before 99 and plugins with equal
    // priority keep getPlugins order; each start goes through this class's startPlugin.
    getPlugins()
        .stream()
        .sorted(Comparator.comparing((PluginWrapper wrapper) -> getPriority(wrapper.getDescriptor())))
        .forEach(wrapper -> startPlugin(wrapper.getPluginId()));
  }

  private int getPriority(final PluginDescriptor pluginDescriptor) {
    if (pluginDescriptor instanceof FusionPluginDescriptorFinder.FusionPluginDescriptor) {
      FusionPluginDescriptorFinder.FusionPluginDescriptor descriptor =
          (FusionPluginDescriptorFinder.FusionPluginDescriptor) pluginDescriptor;
      return descriptor.getStartPriority();
    }

    // Descriptors that are not Fusion descriptors get 99, placing them after any Fusion plugin
    // with a lower priority.
    return 99;
  }

  @Override
  public PluginState startPlugin(final String pluginId) {
    // An already started or disabled plugin returns early, so handlers are not notified again.
    if (PluginState.STARTED == getPlugin(pluginId).getPluginState()) {
      logger.debug("Plugin '{}' already started", pluginId);
      return PluginState.STARTED;
    }

    if (PluginState.DISABLED == getPlugin(pluginId).getPluginState()) {
      logger.debug("Plugin '{}' is DISABLED; not starting", pluginId);
      return PluginState.DISABLED;
    }

    try {

      PluginState state = super.startPlugin(pluginId);

      // The wrapper is fetched again after the pf4j start so handlers get the plugin in its
      // current state.
      return doStartPlugin(getPlugin(pluginId), state);

    } catch (SystemException ex) {
      logger.error("Can not start the plugin {}, deleting", pluginId, ex);
      // Deleting the files does not unregister the plugin; only its on-disk copy and zip are
      // removed.
      deletePluginPath(getPlugin(pluginId).getPluginPath());
      return PluginState.DISABLED;
    }
  }

  private PluginState doStartPlugin(final PluginWrapper wrapper, final PluginState state) {
    // Handlers run on a parallel stream, so their handleStart calls may overlap and have no order.
    // Unlike stopping, an exception from a handler is not caught per handler and leaves this
    // method.
    pluginHandlers
        .entrySet()
        .parallelStream()
        .filter(handler -> handler.getValue().canHandle(wrapper.getPlugin()))
        .forEach(handler -> handler.getValue().handleStart(wrapper.getPlugin()));

    return state;
  }

  @Override
  public void stopPlugins() {
    // Plugins stop in getPlugins order, not by start priority.
    getPlugins().forEach(wrapper -> stopPlugin(wrapper.getPluginId()));
  }

  @Override
  public PluginState stopPlugin(final String pluginId) {
    // STOPPED, CREATED and DISABLED plugins return their current state without calling pf4j or the
    // handlers.
    if (PluginState.STOPPED == getPlugin(pluginId).getPluginState()) {
      logger.debug("Plugin '{}' already stopped", pluginId);
      return PluginState.STOPPED;
    }

    if (PluginState.CREATED == getPlugin(pluginId).getPluginState()) {
      logger.debug("Plugin '{}' is CREATED; not stopping", pluginId);
      return PluginState.CREATED;
    }

    if (PluginState.DISABLED == getPlugin(pluginId).getPluginState()) {
      logger.debug("Plugin '{}' is DISABLED; not stopping", pluginId);
      return PluginState.DISABLED;
    }

    try {
      PluginState state = super.stopPlugin(pluginId);

      return doStopPlugin(getPlugin(pluginId), state);

    } catch (SystemException ex) {
      logger.error("Can not stop the plugin {}, deleting", pluginId, ex);
      deletePluginPath(getPlugin(pluginId).getPluginPath());
      return PluginState.DISABLED;
    }
  }

  /**
   * Handlers run one by one here, and a RuntimeException from one is logged so the remaining
   * handlers still get handleStop.
   */
  private PluginState doStopPlugin(final PluginWrapper wrapper, final PluginState state) {
    pluginHandlers
        .entrySet()
        .stream()
        .filter(handler -> handler.getValue().canHandle(wrapper.getPlugin()))
        .forEach(
            handler -> {
              try {
                handler.getValue().handleStop(wrapper.getPlugin());
              } catch (RuntimeException ex) {
                logger.error("Can not stop plugin", ex);
              }
            });

    return state;
  }

  private void deletePluginPath(final Path pluginPath) {
    logger.debug("Deleting plugin path {}", pluginPath);
    try {
      // Reverse order puts deeper paths before their parents, so files are deleted before the
      // directories holding them; each File.delete result is ignored.
      Files
          .walk(pluginPath, FileVisitOption.FOLLOW_LINKS)
          .sorted(Comparator.reverseOrder())
          .map(Path::toFile)
          .forEach(File::delete);

    } catch (IOException e) {
      // A failure here is only logged, and the zip deletion below is still tried.
      logger.error("Can not delete the plugin path {}", pluginPath);
    }

    // For example, plugins/foo resolves to plugins/foo.zip in the same parent directory.
    Path zip = pluginPath.resolveSibling(
        pluginPath.getFileName() + ".zip");

    logger.debug("Deleting plugin zip {}", zip);
    try {
      // A missing zip makes Files.delete throw an IOException, which is logged as an error.
      Files.delete(zip);
    } catch (IOException e) {
      logger.error("Can not delete the plugin zip {}", zip);
    }
  }
}
