package com.ixsadex.fusion.connector.plugin.api.store;

import com.google.common.collect.Iterables;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.job.ConnectorJob;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Delete;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Document;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Skip;
import com.ixsadex.fusion.connector.plugin.api.state.AbstractStatefulService;
import com.ixsadex.fusion.connector.plugin.api.state.StartParams;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.cache.Cache;
import javax.cache.CacheManager;
import javax.cache.Caching;
import javax.cache.configuration.MutableConfiguration;
import javax.cache.spi.CachingProvider;
import javax.inject.Inject;

/**
 * Keeps a job's items in JCache caches: the fetch inputs waiting for a later phase in {@code cache},
 * and the state of every item id in {@code itemStates}.
 */
public class TransientDataStore extends AbstractStatefulService implements ConnectorDataStore {
  private static final String ITEM_STATES_CACHE = "connector-data-store-item-states";
  private final Cache<String, Message> cache;
  private Cache<String, ConnectorDataStore.ITEM_STATES> itemStates;
  private long initialSize;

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
    create();
    initialSize = Iterables.size(cache);
  }

  /**
   * The caches outlive the job, so a later store resumes from the inputs left waiting; destroy()
   * drops them.
   */
  private void teardown() {

  }

  /**
   * Number of fetch inputs waiting in the store when it started; more than 0 means a resumed crawl.
   */
  @Override
  public long getInitialSize() {
    return initialSize;
  }

  @Override
  public void destroy() {
    CacheManager mgr = cache.getCacheManager();
    mgr.destroyCache(cache.getName());
    mgr.destroyCache(ITEM_STATES_CACHE);
  }

  @Override
  public void clear() {
    cache.clear();
    // The item states are opened when the store starts.
    if (itemStates != null) {
      itemStates.clear();
    }
  }

  /**
   * Opens the item states cache, shared by name like the inputs cache.
   */
  @Override
  public void create() {
    CacheManager mgr = cache.getCacheManager();
    itemStates = mgr.getCache(ITEM_STATES_CACHE, String.class, ITEM_STATES.class);
    if (itemStates == null) {
      itemStates = mgr.createCache(ITEM_STATES_CACHE, new MutableConfiguration<String, ITEM_STATES>().setTypes(String.class, ITEM_STATES.class));
    }
  }

  @Override
  public PhaseRunner newPhaseRunner(ConnectorConfig connectorConfig, ConnectorJob job, Phase phase, BlockingQueue<Message> output) {

    return new Runner(job, phase, output);
  }

  /**
   * The item state a message gives its id, or null for messages that give none (candidates come
   * with the fetch input made from them).
   */
  private static ITEM_STATES stateOf(Message msg) {
    if (msg instanceof FetchInput) {
      return ITEM_STATES.NEW;
    } else if (msg instanceof Document) {
      return ITEM_STATES.SUCCESS;
    } else if (msg instanceof Delete) {
      return ITEM_STATES.DELETE;
    } else if (msg instanceof Skip) {
      return ITEM_STATES.SKIP;
    } else if (msg instanceof com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error) {
      return ITEM_STATES.ERROR;
    }
    return null;
  }

  /**
   * Runs one phase: on start it queues the inputs waiting in the store for this phase; then each
   * EmitResult it takes has its item states recorded and counted in the job's metrics, and its
   * fetch inputs queued (this phase) or kept in the store (a later phase).
   */
  private class Runner extends AbstractStatefulService implements PhaseRunner {
    private final ConnectorJob job;
    private final Phase phase;
    private final BlockingQueue<Message> output;
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicLong unprocessed = new AtomicLong();
    private final AtomicLong lastCheckinTime = new AtomicLong();

    Runner(ConnectorJob job, Phase phase, BlockingQueue<Message> output) {
      super("PhaseRunner-" + phase.getName(), service -> ((Runner) service).queueWaitingInputs(), service -> { });
      this.job = job;
      this.phase = phase;
      this.output = output;
    }

    private void queueWaitingInputs() {
      try {
        for (Cache.Entry<String, Message> entry : cache) {
          Message msg = entry.getValue();
          if (msg instanceof FetchInput && isForThisPhase((FetchInput) msg) && cache.remove(entry.getKey())) {
            queue((FetchInput) msg);
          }
        }
      } finally {
        started.countDown();
      }
    }

    @Override
    public void start(StartParams params, PhaseRunnerContext context) {
      start(params);
    }

    @Override
    public Phase getPhase() {
      return phase;
    }

    @Override
    public long getUnprocessedFetchInputCount() {
      return unprocessed.get();
    }

    @Override
    public void awaitStarting(long timeout, TimeUnit unit) throws InterruptedException {
      started.await(timeout, unit);
    }

    @Override
    public void add(EmitResult item) {
      unprocessed.incrementAndGet();
      lastCheckinTime.set(System.currentTimeMillis());
      try {
        for (Message.Outbound msg : item.getResults()) {
          ITEM_STATES state = stateOf(msg);
          // e.g. the error of a failed seed fetch has no id to keep a state for
          if (state == null || !msg.hasId()) {
            continue;
          }
          record(msg.getId(), state);
          if (msg instanceof FetchInput) {
            if (isForThisPhase((FetchInput) msg)) {
              queue((FetchInput) msg);
            } else {
              cache.put(msg.getId(), msg);
            }
          }
        }
      } finally {
        unprocessed.decrementAndGet();
      }
    }

    @Override
    public long getLastCheckinTime() {
      return lastCheckinTime.get();
    }

    private boolean isForThisPhase(FetchInput input) {
      return phase.getName().equals(input.getTargetPhase());
    }

    private void queue(FetchInput input) {
      record(input.getId(), ITEM_STATES.PROCESSING);
      try {
        output.put(input);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new RuntimeException(e);
      }
    }

    private void record(String id, ITEM_STATES state) {
      itemStates.put(id, state);
      job.getMetrics().counterInc(state.name());
    }
  }
}
