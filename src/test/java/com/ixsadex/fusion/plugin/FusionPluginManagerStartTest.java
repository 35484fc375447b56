/*
 * Tests how FusionPluginManager starts plugins, using plugin folders that each hold only a
 * plugin.properties file in a temporary directory. The shared manager gets a plugin factory whose
 * start method records the plugin id in started, except for id "broken", which throws
 * SystemException. One test checks that plugins with a startPriority start in ascending order (10
 * before 30) and that a plugin with no priority starts after both. The other checks that a failed
 * start leaves the plugin DISABLED and deletes both its folder and a sibling zip of the same name.
 */
package com.ixsadex.fusion.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixsadex.fusion.plugin.exceptions.SystemException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pf4j.DefaultVersionManager;
import org.pf4j.FusionPluginDescriptorFinder;
import org.pf4j.Plugin;
import org.pf4j.PluginState;

/** Start priority order, and a plugin failing to start is disabled and deleted. */
public class FusionPluginManagerStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final List<String> started = new ArrayList<>();

  private FusionPluginManager manager() {
    // The factory, not the descriptor's plugin.class, builds each plugin, so the class name P
    // written into plugin.properties is never looked up for these tests.
    return new FusionPluginManager(tmp.getRoot().toPath(), wrapper -> new Plugin(wrapper) {
      @Override
      public void start() {
        if (wrapper.getPluginId().equals("broken")) {
          // Throwing from start is what drives the manager's failure path for this id.
          throw new SystemException(() -> 1, "cannot start");
        }
        started.add(wrapper.getPluginId());
      }
    }, Collections.emptyMap(), new DefaultVersionManager(), new FusionPluginDescriptorFinder("5.0.0"));
  }

  private Path plugin(String id, String priorityLine) throws IOException {
    Path dir = tmp.newFolder(id).toPath();
    // An empty priorityLine writes no plugin.startPriority entry, which gives the "default" case.
    Files.write(dir.resolve("plugin.properties"),
        ("plugin.id=" + id + "\nplugin.class=P\nplugin.version=1.0.0\n" + priorityLine).getBytes());
    return dir;
  }

  @Test
  public void startsInPriorityOrder() throws Exception {
    FusionPluginManager manager = manager();
    // Plugins are loaded as late, default, early, so the expected start order cannot come from
    // load order.
    manager.loadPlugin(plugin("late", "plugin.startPriority=30\n"));
    manager.loadPlugin(plugin("default", ""));
    manager.loadPlugin(plugin("early", "plugin.startPriority=10\n"));
    manager.startPlugins();
    assertEquals(List.of("early", "late", "default"), started);
    assertEquals(PluginState.STARTED, manager.getPlugin("late").getPluginState());
  }

  @Test
  public void failedStartIsDisabledAndDeleted() throws Exception {
    FusionPluginManager manager = manager();
    Path dir = plugin("broken", "");
    // An empty zip named after the plugin folder sits beside it, so the test can check that
    // deleting the failed plugin also removes its archive.
    Path zip = Files.createFile(dir.resolveSibling("broken.zip"));
    manager.loadPlugin(dir);
    assertEquals(PluginState.DISABLED, manager.startPlugin("broken"));
    assertFalse(Files.exists(dir));
    assertFalse(Files.exists(zip));
  }
}
