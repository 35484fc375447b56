/*
 * Tests that a resolver built on ZooKeeper service discovery reports no registry address until
 * registrations exist, then lists every registered registry and hands them out in rotation. An
 * embedded ZooKeeper server backs a Curator client, which must be started before the provider is
 * initialized and its discovery handed to the resolver.
 */
package com.ixsadex.fusion.service.client.resolver.impl;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.ixsadex.fusion.service.client.discovery.ServiceDiscoveryProvider;
import com.ixsadex.fusion.service.client.discovery.ServiceMetadata;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.apache.curator.x.discovery.ServiceInstance;
import org.junit.Test;

/** Registry addresses resolved round robin from ZooKeeper. */
public class ZkBasedGrpcServiceRegistryAddressResolverTest {

  @Test
  public void resolvesRegisteredRegistriesRoundRobin() throws Exception {
    try (TestingServer zk = new TestingServer();
         CuratorFramework curator = CuratorFrameworkFactory.newClient(zk.getConnectString(), new RetryOneTime(100))) {
      curator.start();
      ServiceDiscoveryProvider provider = new ServiceDiscoveryProvider(curator);
      provider.init();
      ZkBasedGrpcServiceRegistryAddressResolver resolver = new ZkBasedGrpcServiceRegistryAddressResolver(provider.get());
      // Before anything is registered the resolver returns an empty result instead of failing.
      assertEquals(Optional.empty(), resolver.getAddress());

      ServiceMetadata metadata = new ServiceMetadata(ImmutableMap.of("k", "v"), ImmutableMap.of(), ImmutableList.of());
      for (int port : new int[] {8771, 8772}) {
        provider.get().registerService(ServiceInstance.<ServiceMetadata>builder()
            .name("ixsadex.registry.ServiceRegistry").address("127.0.0.1").port(port).payload(metadata).build());
      }
      // Registrations reach the resolver asynchronously, so this polls up to 100 times at 50 ms
      // each, about five seconds, until both addresses appear.
      for (int i = 0; i < 100 && resolver.getAllAddresses().size() < 2; i++) {
        Thread.sleep(50);
      }
      Set<String> all = ImmutableSet.of("127.0.0.1:8771", "127.0.0.1:8772");
      assertEquals(all, new HashSet<>(resolver.getAllAddresses()));
      Set<String> picked = new HashSet<>();
      // Two picks must cover both addresses and the third must equal the first, so with two
      // entries the picks strictly alternate.
      String first = resolver.getAddress().get();
      picked.add(first);
      picked.add(resolver.getAddress().get());
      assertEquals(all, picked);
      assertEquals(first, resolver.getAddress().get());
      // The provider is closed inside the block, before try-with-resources closes Curator and then
      // the server.
      provider.close();
    }
  }
}
