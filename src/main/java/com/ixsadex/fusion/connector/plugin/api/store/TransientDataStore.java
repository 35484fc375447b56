package com.ixsadex.fusion.connector.plugin.api.store;

import com.google.common.collect.Maps;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.job.ConnectorJob;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.state.AbstractStatefulService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentMap;

import javax.cache.Cache;
import javax.cache.CacheManager;
import javax.cache.Caching;
import javax.cache.configuration.MutableConfiguration;
import javax.cache.spi.CachingProvider;
import javax.inject.Inject;

public class TransientDataStore extends AbstractStatefulService implements ConnectorDataStore {
  private final Cache<String, Message> cache;
  private Cache<String, ConnectorDataStore.ITEM_STATES> itemStates;
  ConcurrentMap<ITEM_STATES, Cache<String, Message>> itemCaches = Maps.newConcurrentMap();

  @Inject
  public TransientDataStore() {
    // The constructor cannot refer to this before super() returns, so the hooks receive the
    // service as an argument and cast it back to call the private methods.
    super(TransientDataStore.class.getSimpleName(), service -> ((TransientDataStore)service).setup(), service -> ((TransientDataStore)service).teardown());

    String name = "connector-data-store";

    // If a cache with this name already exists, it is reused, so every instance shares it. JCache
    // returns null when no such cache exists, and only then is a new one created.
    Cache<String, Message> existing = Caching.getCache(name, String.class, Message.class);
    if (existing == null) {

      final CachingProvider cachingProvider = Caching.getCachingProvider();
      System.out.println(cachingProvider.getDefaultProperties());


      CacheManager mgr = cachingProvider.getCacheManager();

      MutableConfiguration<String, Message> config = new MutableConfiguration<>();
      config.setTypes(String.class, Message.class);
      // Store-by-value copies entries in and out, so changing a Message after a put does not
      // change what is cached.
      config.setStoreByValue(true);


      // Drops any cache of this name held by this manager before creating one, so creation starts
      // empty.
      mgr.destroyCache(name);

      cache = mgr.getCache(name) == null ? mgr.createCache(name, config) : mgr.getCache(name);
    } else {
      cache = existing;
    }
  }

  private void setup() {

  }

  private void teardown() {

  }

  @Override
  public long getInitialSize() {
    return 0;
  }

  @Override
  public void destroy() {

  }

  @Override
  public void clear() {

  }

  @Override
  public void create() {

  }

  @Override
  public PhaseRunner newPhaseRunner(ConnectorConfig connectorConfig, ConnectorJob job, Phase phase, BlockingQueue<Message> output) {

    return null;
  }
}
