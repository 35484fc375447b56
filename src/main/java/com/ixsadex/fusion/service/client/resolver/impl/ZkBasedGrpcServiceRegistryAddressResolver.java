/*
 * Resolves the host:port addresses of the ServiceRegistryGrpc service from Curator service
 * discovery. The constructor sets up a Guava loading cache that builds and starts one Curator
 * ServiceCache per service name on first use and closes it when the entry is removed. Both lookups
 * wrap that cache in a throwaway ServiceProvider. getAddress rotates through instances with the
 * shared strategy, while getAllAddresses lists them all. getAddress turns lookup failures into
 * RuntimeException; getAllAddresses logs them and returns an empty list.
 */
package com.ixsadex.fusion.service.client.resolver.impl;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalNotification;
import com.ixsadex.fusion.service.client.discovery.ServiceMetadata;
import com.ixsadex.fusion.service.client.resolver.AddressResolver;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.curator.x.discovery.ProviderStrategy;
import org.apache.curator.x.discovery.ServiceCache;
import org.apache.curator.x.discovery.ServiceDiscovery;
import org.apache.curator.x.discovery.ServiceInstance;
import org.apache.curator.x.discovery.ServiceProvider;
import org.apache.curator.x.discovery.details.InstanceProvider;
import org.apache.curator.x.discovery.strategies.RoundRobinStrategy;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZkBasedGrpcServiceRegistryAddressResolver implements AddressResolver {
    private static final Logger logger = LogManager.getLogger(ZkBasedGrpcServiceRegistryAddressResolver.class);

    private final Supplier<RoundRobinStrategy<ServiceMetadata>> roundRobinStrategy;
    /**
     * Keyed by service name; the builder sets no size or time limit, so each started ServiceCache
     * stays open unless its entry is removed.
     */
    private final LoadingCache<String, ServiceCache<ServiceMetadata>> serviceCaches;

    @Inject
    public ZkBasedGrpcServiceRegistryAddressResolver(ServiceDiscovery<ServiceMetadata> serviceDiscovery) {
        serviceCaches = CacheBuilder.newBuilder()
                .removalListener((RemovalNotification<String, ServiceCache<ServiceMetadata>> notification) -> {
                    // close throws the checked IOException, which is caught here and only logged,
                    // so removal itself never fails.
                    try {
                        logger.debug("Closing ServiceCache for service {}", notification.getKey());
                        ServiceCache<ServiceMetadata> cache = notification.getValue();
                        if (cache != null) {
                            cache.close();
                        }
                    } catch (IOException e) {
                        logger.warn("Could not close ServiceCache for service {}. Threads may leak!", notification.getKey());
                        logger.debug("underlying exception was ", e);
                    }
                })
                .build(new CacheLoader<String, ServiceCache<ServiceMetadata>>() {
                    @Override
                    public ServiceCache<ServiceMetadata> load(String service) throws Exception {
                        logger.debug("Starting ServiceCache for service '{}'", service);
                        // If building or starting throws, the cache get throws ExecutionException
                        // and no entry is stored, so the next lookup tries again.
                        ServiceCache<ServiceMetadata> cache = serviceDiscovery.serviceCacheBuilder()
                                .name(service).build();
                        cache.start();
                        return cache;
                    }
                });
        // one shared strategy so the round robin state carries over between calls
        roundRobinStrategy = Suppliers.memoize(RoundRobinStrategy::new);
    }

    @Override
    public Optional<String> getAddress() {
        try {
            // The provider is rebuilt on every call but only reads the shared ServiceCache, so
            // nothing is started per call.
            ServiceProvider<ServiceMetadata> serviceInstanceProvider = getServiceProvider(ServiceRegistryGrpc.SERVICE_NAME, roundRobinStrategy.get());
            ServiceInstance<ServiceMetadata> serviceInstance = serviceInstanceProvider.getInstance();
            // Curator's round-robin strategy yields null when no instances are listed, which
            // becomes an empty Optional rather than an error.
            if(serviceInstance == null){
                 return Optional.empty();
            }
            // For example, host-a with port 8080 gives host-a:8080.
            return Optional.of(String.format("%s:%d", serviceInstance.getAddress(), serviceInstance.getPort()));
        } catch (Exception e) {
            logger.error(String.format("Error while query for Service instance for name: [%s]",
                    ServiceRegistryGrpc.SERVICE_NAME), e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<String> getAllAddresses() {
        try {
            ServiceProvider<ServiceMetadata> serviceInstanceProvider = getServiceProvider(ServiceRegistryGrpc.SERVICE_NAME, roundRobinStrategy.get());
            return serviceInstanceProvider.getAllInstances().stream()
                    .map(service -> String.format("%s:%d", service.getAddress(), service.getPort()))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // Unlike getAddress, failures here end as an empty list, so callers can't tell an
            // error from having no instances.
            logger.error(String.format("Instance not found for service: %s", ServiceRegistryGrpc.SERVICE_NAME), e);
            return Collections.emptyList();
        }
     }

    private ServiceProvider<ServiceMetadata> getServiceProvider(String instanceName,
                                                                ProviderStrategy<ServiceMetadata> strategy) throws Exception {
        // Lazy: the cache entry is loaded, and its ServiceCache started, only when the strategy or
        // getAllInstances first asks for instances.
        final InstanceProvider<ServiceMetadata> provider = () -> serviceCaches.get(instanceName).getInstances();
        //create a ServiceProvider by hand; it references our pre-created ServiceCache
        return new ServiceProvider<ServiceMetadata>() {
            // Start and close do nothing because the ServiceCache belongs to serviceCaches and
            // must outlive this per-call provider.
            @Override
            public void start() throws Exception {
                //no-op
            }

            @Override
            public void close() throws IOException {
                //no-op
            }

            @Override
            public ServiceInstance<ServiceMetadata> getInstance() throws Exception {
                return strategy.getInstance(provider);
            }

            @Override
            public Collection<ServiceInstance<ServiceMetadata>> getAllInstances() throws Exception {
                return provider.getInstances();
            }

            @Override
            public void noteError(ServiceInstance<ServiceMetadata> instance) {
                // Only logs; the instance stays in the cache, so round robin can keep returning
                // it.
                logger.error("ServiceInstance {} had an error", instance);
            }
        };
    }
}
