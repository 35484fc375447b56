package com.ixsadex.fusion.connector.plugin.api;

import com.ixsadex.fusion.connector.plugin.api.state.StopParams;

import java.util.concurrent.Future;

/**
 * Runs a job's background tasks, such as its pre-fetch and fetch workers.
 */
public interface TaskManager {

  /**
   * Starts the task on another thread; the future is a CompletableFuture that completes
   * exceptionally when the task throws.
   */
  Future<Void> runAsync(Runnable task);

  /**
   * Ends the tasks once the job is done; no task can be started afterwards.
   */
  void shutdown(StopParams params);
}
