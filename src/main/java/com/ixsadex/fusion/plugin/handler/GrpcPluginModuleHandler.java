/*
 * Registers the gRPC services a plugin provides when that plugin starts. For each ServiceFactory
 * the plugin loads, it hands off to GrpcPluginModuleHelper together with the injected channel
 * factory, service collator and Curator client.
 */
package com.ixsadex.fusion.plugin.handler;

import com.ixsadex.fusion.service.client.channel.ChannelFactory;
import com.ixsadex.fusion.service.spi.GrpcPluginModule;
import com.ixsadex.fusion.service.spi.ServiceCollator;
import com.ixsadex.fusion.service.spi.ServiceFactory;

import javax.inject.Inject;

import org.apache.curator.framework.CuratorFramework;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pf4j.Plugin;

public class GrpcPluginModuleHandler implements PluginModuleHandler {

  private static final Logger logger = LogManager.getLogger(GrpcPluginModuleHandler.class);

  private final ServiceCollator serviceCollator;

  private final CuratorFramework curatorFramework;

  private final ChannelFactory channelFactory;

  @Inject
  public GrpcPluginModuleHandler(
      ChannelFactory channelFactory,
      ServiceCollator serviceCollator, CuratorFramework curatorFramework)
  {
    this.channelFactory = channelFactory;
    this.serviceCollator = serviceCollator;
    this.curatorFramework = curatorFramework;
  }

  @Override
  public boolean canHandle(Plugin plugin) {
    return plugin instanceof GrpcPluginModule;
  }

  @Override
  public void handleStart(Plugin plugin) {
    // Assumes canHandle returned true; any other plugin kind makes this cast throw
    // ClassCastException.
    GrpcPluginModule pluginModule = (GrpcPluginModule) plugin;

    // Factories are registered one at a time in load order; an exception from one stops the rest.
    for (ServiceFactory serviceFactory : pluginModule.loadServiceFactories()) {
      logger.info("Loading service '" + serviceFactory.getServiceName() + "' from module '" + pluginModule.getName() + "'");
      GrpcPluginModuleHelper.registerServiceViaServiceFactory(channelFactory, serviceFactory, serviceCollator, curatorFramework);
    }
  }

  /**
   * Nothing that handleStart added is undone here.
   */
  @Override
  public void handleStop(Plugin plugin) {
    // nothing to do
  }
}
