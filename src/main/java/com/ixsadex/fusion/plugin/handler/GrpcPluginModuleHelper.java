/*
 * Builds one plugin service from its factory and adds it to the collator as a primary service. The
 * factory receives a ServiceContext that exposes Curator, the channel factory, a registry stub on
 * the local channel, and a lazy supplier of the service's own registry descriptor. The service id
 * is known only after addPrimaryService returns, so it is kept in a mutable supplier. That
 * supplier is filled in last and read only when the descriptor supplier is called.
 */
package com.ixsadex.fusion.plugin.handler;

import com.ixsadex.fusion.service.client.channel.ChannelFactory;
import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryResponse;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;
import com.ixsadex.fusion.service.spi.ServiceCollator;
import com.ixsadex.fusion.service.spi.ServiceContext;
import com.ixsadex.fusion.service.spi.ServiceFactory;

import java.util.function.Supplier;

import org.apache.curator.framework.CuratorFramework;

public class GrpcPluginModuleHelper {

  public static void registerServiceViaServiceFactory(final ChannelFactory channelFactory,
                                                      ServiceFactory serviceFactory,
                                                      ServiceCollator serviceCollator,
                                                      final CuratorFramework curatorFramework)
  {

    final MutableStringSupplier serviceIdSupplier = new MutableStringSupplier();

    ServiceContext serviceContext = new ServiceContext() {
      @Override
      public CuratorFramework getCuratorFramework() { return curatorFramework; }

      @Override
      public ChannelFactory getChannelFactory() { return channelFactory; }

      @Override
      public ServiceRegistryGrpc.ServiceRegistryBlockingStub getServiceRegistry() {
        // Builds a new blocking stub over the local channel on every call.
        return ServiceRegistryGrpc.newBlockingStub(channelFactory.getLocalChannel());
      }

      @Override
      public Supplier<ServiceDescriptor> getOwnDescriptor() {
        // Lazy lookup; calling it before serviceIdSupplier.set below runs makes get() throw
        // IllegalStateException.
        return () -> {
          // Looks the service up by both its factory's service name and the id stored after
          // registration.
          ServiceQueryResponse resp = getServiceRegistry().query(ServiceQueryRequest.newBuilder()
            .setName(serviceFactory.getServiceName())
            .setId(serviceIdSupplier.get())
            .build());

          // Exactly one match is required: zero means the service is not registered yet, and more
          // than one means the name and id pair is ambiguous.
          if (resp.getMatchesCount() == 0) {
            throw new IllegalStateException("No matches found in the registry, perhaps the service hasn't been registered yet?");
          } else if (resp.getMatchesCount() == 1) {
            return resp.getMatchesList().get(0);
          } else {
            throw new IllegalStateException("Multiple matches found for name=" + serviceFactory.getServiceName() + " and id=" + serviceIdSupplier.get());
          }
        };
      }
    };

    // Order matters: the service is built and registered first, and only then is its id stored for
    // the descriptor supplier.
    ServiceCollator.ServiceWithAddress serviceWithAddress = serviceCollator.addPrimaryService(serviceFactory.createService(serviceContext));
    serviceIdSupplier.set(serviceWithAddress.getServiceId());
  }


  /**
   * Holds a string set after construction; get throws until set has been called, and a later set
   * replaces the value.
   */
  private static class MutableStringSupplier implements Supplier<String> {
    private String string = null;

    MutableStringSupplier() {}

    void set(String string) { this.string = string; }

    @Override
    public String get() {
      if (string == null) {
        throw new IllegalStateException("String has not been set yet");
      } else {
        return string;
      }
    }
  }
}
