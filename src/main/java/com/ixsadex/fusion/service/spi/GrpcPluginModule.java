package com.ixsadex.fusion.service.spi;

import com.ixsadex.fusion.plugin.PluginModule;

import java.util.List;

import org.pf4j.PluginWrapper;

/**
 * A plugin that brings gRPC services; each is created by one of its service factories when the
 * plugin starts.
 */
public abstract class GrpcPluginModule extends PluginModule {

  public GrpcPluginModule(PluginWrapper wrapper) {
    super(wrapper);
  }

  /**
   * Each factory creates the one service it is named for.
   */
  public abstract List<ServiceFactory> loadServiceFactories();
}
