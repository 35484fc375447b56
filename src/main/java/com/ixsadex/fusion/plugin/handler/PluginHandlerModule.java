/*
 * Guice module that puts both plugin handlers into a MapBinder keyed by their class names, so an
 * injected Map<String, PluginModuleHandler> holds both.
 */
package com.ixsadex.fusion.plugin.handler;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;

public class PluginHandlerModule extends AbstractModule {

  @Override
  protected void configure() {
    MapBinder<String, PluginModuleHandler> pluginTypeHandlerBinder =
        MapBinder.newMapBinder(binder(), String.class, PluginModuleHandler.class);
    pluginTypeHandlerBinder.addBinding(GrpcPluginModuleHandler.class.getName()).to(GrpcPluginModuleHandler.class);
    pluginTypeHandlerBinder.addBinding(ConnectorPluginModuleHandler.class.getName()).to(ConnectorPluginModuleHandler.class);
  }
}
