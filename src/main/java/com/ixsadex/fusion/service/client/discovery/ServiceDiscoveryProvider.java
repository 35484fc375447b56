/*
 * Builds one Curator service discovery instance for ServiceMetadata under a fixed ZooKeeper base
 * path and returns that same instance from get. The container is expected to call init after
 * construction to start it, and close before disposal to stop it.
 */
package com.ixsadex.fusion.service.client.discovery;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.x.discovery.ServiceDiscovery;
import org.apache.curator.x.discovery.ServiceDiscoveryBuilder;

@Singleton
public class ServiceDiscoveryProvider implements Provider<ServiceDiscovery<ServiceMetadata>> {

    /**
     * Read only in the constructor, so changing it affects only providers built afterwards.
     */
    public static String BASE_PATH = "/grpc-service-registry";

    private final ServiceDiscovery<ServiceMetadata> serviceDiscovery;

    public ServiceDiscoveryProvider(CuratorFramework curatorFramework) {
       this.serviceDiscovery = ServiceDiscoveryBuilder.builder(ServiceMetadata.class)
                    .basePath(BASE_PATH)
                    .client(curatorFramework)
                    .build();
    }

    @PostConstruct
    public void init() throws Exception { serviceDiscovery.start(); }


    @PreDestroy
    public void close() throws Exception { serviceDiscovery.close(); }

    @Override
    public ServiceDiscovery<ServiceMetadata> get() {
        return serviceDiscovery;
    }
}
