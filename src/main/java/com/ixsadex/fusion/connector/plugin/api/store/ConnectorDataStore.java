/*
 * Declares the contract for a job's item store: a StateManager that can be created, cleared and
 * destroyed, reports its size when it started, and hands out one PhaseRunner per phase. A
 * PhaseRunner is itself a StateManager. It is started with params and a context holding a query,
 * and it takes EmitResults through add. In TransientDataStore, the runner puts fetch inputs for
 * its own phase on the output queue given to newPhaseRunner, and keeps the rest in the store.
 * ITEM_STATES names the states an item id can hold.
 */
package com.ixsadex.fusion.connector.plugin.api.store;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.job.ConnectorJob;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.state.StartParams;
import com.ixsadex.fusion.connector.plugin.api.state.StateManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.cache.processor.MutableEntry;

public interface ConnectorDataStore extends StateManager {

  enum ITEM_STATES {
    NEW, PROCESSING, ERROR, SKIP, DELETE, SUCCESS
  }

  class PhaseRunnerContext {
    private final String query;

    public PhaseRunnerContext(String query) {
      this.query = query;
    }

    public String getQuery() {
      return query;
    }
  }

  /**
   * Every method forwards to the wrapped entry, so reads, writes and removals act on it directly;
   * the wrapper keeps no state of its own.
   */
  class ItemEntry implements MutableEntry<String, ITEM_STATES> {

    private final MutableEntry<String, ITEM_STATES> entry;

    public ItemEntry(MutableEntry<String, ITEM_STATES> entry) {
      this.entry = entry;
    }

    @Override
    public boolean exists() {
      return entry.exists();
    }

    @Override
    public void remove() {
      entry.remove();
    }

    @Override
    public void setValue(ITEM_STATES value) {
      entry.setValue(value);
    }

    @Override
    public String getKey() {
      return entry.getKey();
    }

    @Override
    public ITEM_STATES getValue() {
      return entry.getValue();
    }

    @Override
    public <T> T unwrap(Class<T> type) {
      return entry.unwrap(type);
    }
  }

  interface StoreBackend {
    /**
     * Initialize the backing Store.
     */
    void create();

    /**
     * Destroy the backing Store.
     */
    void destroy();
  }

  interface PhaseRunner extends StateManager {

    void start(final StartParams params, PhaseRunnerContext context);

    Phase getPhase();

    /**
     * In TransientDataStore this counts add calls still in progress, so 0 means no EmitResult is
     * being handled at that moment.
     */
    long getUnprocessedFetchInputCount();

    void awaitStarting(long timeout, TimeUnit unit) throws InterruptedException;

    void add(EmitResult item);

    long getLastCheckinTime();

  }


  long getInitialSize();

  void destroy();

  void clear();

  void create();

  /**
   * The output queue belongs to the caller; in TransientDataStore the runner blocks on put when
   * the queue is full.
   */
  PhaseRunner newPhaseRunner(ConnectorConfig connectorConfig, ConnectorJob job, Phase phase, BlockingQueue<Message> output);

}
