/*
 * Builds a real plugin zip in a temporary folder, containing a plugin.properties file and the
 * compiled ZipPlugin class under classes/. It then gets a PluginManager from a Guice injector that
 * combines PluginManagerModule with a module adding RecordingHandler to the String-keyed
 * PluginModuleHandler map binding. Loading the zip must return the descriptor's id and expose its
 * version, fusionVersion and startPriority. Starting and stopping the plugin must call the handler
 * once each, in that order. On start, the handler also checks that the plugin's class is not the
 * test's own ZipPlugin class, which shows it was loaded from the zip by a separate class loader.
 */
package com.ixsadex.fusion.plugin.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.multibindings.MapBinder;
import com.ixsadex.fusion.plugin.PluginModule;
import com.ixsadex.fusion.plugin.handler.PluginModuleHandler;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pf4j.FusionPluginDescriptorFinder;
import org.pf4j.Plugin;
import org.pf4j.PluginManager;
import org.pf4j.PluginState;
import org.pf4j.PluginWrapper;

/**
 * Loads a plugin zip, made here from this test's classes, through PluginManagerModule's
 * FusionPluginManager, then starts and stops it.
 */
public class PluginZipTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Handler calls append here in the order they arrive, and the assertions compare the whole list.
   */
  private final List<String> events = new CopyOnWriteArrayList<>();

  private class RecordingHandler implements PluginModuleHandler {
    @Override
    public boolean canHandle(Plugin plugin) {
      return plugin instanceof PluginModule;
    }

    @Override
    public void handleStart(Plugin plugin) {
      PluginModule module = (PluginModule) plugin;
      // The recorded fusion version comes from the module's metadata, which ties
      // plugin.fusionVersion in the zip to what the running module sees.
      events.add("start " + module.getName() + " " + module.getPluginMetadata().getFusionVersion());
      // the plugin class comes from the zip, not from the test's class path
      assertNotSame(ZipPlugin.class, plugin.getClass());
    }

    @Override
    public void handleStop(Plugin plugin) {
      events.add("stop " + ((PluginModule) plugin).getName());
    }
  }

  private Path zip() throws Exception {
    Path zip = tmp.getRoot().toPath().resolve("zip-plugin.zip");
    // The class's binary name becomes a resource path, for example
    // com/ixsadex/fusion/plugin/module/ZipPlugin.class.
    String classFile = ZipPlugin.class.getName().replace('.', '/') + ".class";
    // Closing the zip stream at the end of this block writes the archive's central directory, so
    // the file is complete only after the block exits and before it is returned.
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip));
         InputStream in = ZipPlugin.class.getClassLoader().getResourceAsStream(classFile)) {
      out.putNextEntry(new ZipEntry("plugin.properties"));
      out.write(("plugin.id=zip-plugin\nplugin.class=" + ZipPlugin.class.getName() + "\nplugin.version=1.2.3\n"
          + "plugin.fusionVersion=5.1.0\nplugin.startPriority=7\n").getBytes());
      // The class bytes are copied from the test class path into the zip under classes/ with their
      // package path.
      out.putNextEntry(new ZipEntry("classes/" + classFile));
      in.transferTo(out);
    }
    return zip;
  }

  @Test
  public void loadsStartsAndStopsAPluginZip() throws Exception {
    Path zip = zip();
    PluginManager manager = Guice.createInjector(new PluginManagerModule(tmp.getRoot().toPath()), new AbstractModule() {
      @Override
      protected void configure() {
        // This adds RecordingHandler to the handler map that PluginManagerModule's manager
        // consults when plugins start and stop.
        MapBinder.newMapBinder(binder(), String.class, PluginModuleHandler.class)
            .addBinding("recording").toInstance(new RecordingHandler());
      }
    }).getInstance(PluginManager.class);

    String id = manager.loadPlugin(zip);
    assertEquals("zip-plugin", id);
    FusionPluginDescriptorFinder.FusionPluginDescriptor descriptor =
        (FusionPluginDescriptorFinder.FusionPluginDescriptor) manager.getPlugin(id).getDescriptor();
    assertEquals("1.2.3", descriptor.getVersion());
    assertEquals("5.1.0", descriptor.getFusionVersion());
    assertEquals(7, descriptor.getStartPriority());

    // Starting the plugin must reach RecordingHandler.handleStart, which records exactly one
    // event.
    assertEquals(PluginState.STARTED, manager.startPlugin(id));
    assertEquals(List.of("start zip-plugin 5.1.0"), events);
    assertEquals(PluginState.STOPPED, manager.stopPlugin(id));
    assertEquals(List.of("start zip-plugin 5.1.0", "stop zip-plugin"), events);
  }
}

/**
 * The zip's plugin class; top level, so that the zip needs no other class of this file.
 */
class ZipPlugin extends PluginModule {
  @Inject
  public ZipPlugin(PluginWrapper wrapper) {
    super(wrapper);
  }
}
