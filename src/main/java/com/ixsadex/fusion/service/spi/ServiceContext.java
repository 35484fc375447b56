package com.ixsadex.fusion.service.spi;

import com.ixsadex.fusion.service.client.channel.ChannelFactory;
import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;

import java.util.function.Supplier;

import org.apache.curator.framework.CuratorFramework;

/**
 * What a service factory gets to create its service with.
 */
public interface ServiceContext {

  CuratorFramework getCuratorFramework();

  ChannelFactory getChannelFactory();

  /**
   * Calls on this stub block the calling thread until the registry answers.
   */
  ServiceRegistryGrpc.ServiceRegistryBlockingStub getServiceRegistry();

  /**
   * The service's own registry entry, looked up when get is called, once it is registered.
   */
  Supplier<ServiceDescriptor> getOwnDescriptor();
}
