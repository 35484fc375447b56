package org.pf4j;

import com.google.common.base.Strings;

import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Reads a plugin's descriptor from the {@code plugin.properties} file at the root of the expanded
 * plugin zip: pf4j's keys ({@code plugin.id}, {@code plugin.class}, {@code plugin.version},
 * ...), plus {@code plugin.fusionVersion}, the Fusion version the plugin is built for (the
 * running Fusion version when absent), and {@code plugin.startPriority}, the order it is started
 * in among the loaded plugins, lowest first (99 when absent).
 */
public class FusionPluginDescriptorFinder extends PropertiesPluginDescriptorFinder {

  public static final String PLUGIN_FUSION_VERSION = "plugin.fusionVersion";
  public static final String PLUGIN_START_PRIORITY = "plugin.startPriority";

  private final String fusionVersion;

  @Inject
  public FusionPluginDescriptorFinder(@Named("fusion-version") String fusionVersion) {
    this.fusionVersion = fusionVersion;
  }

  @Override
  protected PluginDescriptor createPluginDescriptor(Properties properties) {
    // The cast holds because createPluginDescriptorInstance returns a FusionPluginDescriptor,
    // which the base class then fills from the other keys.
    FusionPluginDescriptor descriptor = (FusionPluginDescriptor) super.createPluginDescriptor(properties);
    // Never null, so the version can always be sent with the plugin's info.
    descriptor.fusionVersion = Strings.nullToEmpty(
        properties.getProperty(PLUGIN_FUSION_VERSION, fusionVersion));
    // Surrounding spaces are trimmed, so " 5 " gives 5; a blank or non-numeric value throws
    // NumberFormatException and the descriptor is not built.
    descriptor.startPriority = Integer.parseInt(properties.getProperty(PLUGIN_START_PRIORITY, "99").trim());
    return descriptor;
  }

  @Override
  protected DefaultPluginDescriptor createPluginDescriptorInstance() {
    // Makes the base class fill this subclass, so the Fusion fields can be set on the same object.
    return new FusionPluginDescriptor();
  }

  /**
   * The fields are set by the enclosing finder, which as the outer class can reach them directly.
   */
  public static class FusionPluginDescriptor extends DefaultPluginDescriptor {
    private String fusionVersion;
    private int startPriority;

    public String getFusionVersion() {
      return fusionVersion;
    }

    public int getStartPriority() {
      return startPriority;
    }
  }
}
