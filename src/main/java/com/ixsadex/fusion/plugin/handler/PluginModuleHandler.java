/*
 * Handles start and stop for the plugin kinds that canHandle accepts.
 */
package com.ixsadex.fusion.plugin.handler;

import org.pf4j.Plugin;

public interface PluginModuleHandler {
  boolean canHandle(Plugin plugin);
  void handleStart(Plugin plugin);
  void handleStop(Plugin plugin);
}
