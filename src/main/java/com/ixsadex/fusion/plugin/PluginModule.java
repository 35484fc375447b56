/*
 * Base class for Fusion plugins that records the plugin's id, version and Fusion version from its
 * descriptor when it is constructed. The descriptor must be a Fusion plugin descriptor for
 * construction to succeed.
 */
package com.ixsadex.fusion.plugin;

import org.pf4j.FusionPluginDescriptorFinder;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;

public abstract class PluginModule extends Plugin {

  private final PluginMetadata metadata;

  public PluginModule(final PluginWrapper wrapper) {
    super(wrapper);

    // This cast throws ClassCastException if the wrapper carries any other descriptor type.
    final FusionPluginDescriptorFinder.FusionPluginDescriptor descriptor =
        (FusionPluginDescriptorFinder.FusionPluginDescriptor) getWrapper().getDescriptor();

    metadata =
        PluginMetadata.createMetadata(
            descriptor.getPluginId(), descriptor.getVersion(), descriptor.getFusionVersion());
  }

  /**
   * The name is the plugin id from the wrapper.
   */
  public String getName() {
    return wrapper.getPluginId();
  }

  public PluginMetadata getPluginMetadata() {
    return metadata;
  }
}
