/*
 * Holds the plugin id, plugin version and Fusion version as an immutable value; instances are made
 * only through the static createMetadata factory.
 */
package com.ixsadex.fusion.plugin;

public class PluginMetadata {

  private final String pluginId;
  private final String version;
  private final String fusionVersion;

  private PluginMetadata(String pluginId, String version, String fusionVersion) {
    this.version = version;
    this.fusionVersion = fusionVersion;
    this.pluginId = pluginId;
  }

  public String getVersion() {
    return version;
  }

  public String getFusionVersion() {
    return fusionVersion;
  }

  public String getPluginId() {
    return pluginId;
  }

  /**
   * The arguments are passed on in the same order as the private constructor takes them.
   */
  public static PluginMetadata createMetadata(String pluginId, String version, String fusionVersion) {
    return new PluginMetadata(pluginId, version, fusionVersion);
  }
}
