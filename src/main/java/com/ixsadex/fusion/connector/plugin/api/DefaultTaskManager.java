package com.ixsadex.fusion.connector.plugin.api;

import com.ixsadex.fusion.connector.plugin.api.state.StopParams;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs each task on a thread of its own pool, so a job's workers and its pre-fetch run at once.
 */
public class DefaultTaskManager implements TaskManager {

  /**
   * A cached pool starts threads on demand with no upper bound and reuses idle ones.
   */
  private final ExecutorService executor = Executors.newCachedThreadPool();

  @Override
  public Future<Void> runAsync(Runnable task) {
    // An exception thrown by the task completes the future exceptionally instead of reaching the
    // caller.
    return CompletableFuture.runAsync(task, executor);
  }

  /**
   * Interrupts any task still running; the params may be null when the job ends by itself.
   */
  @Override
  public void shutdown(StopParams params) {
    // shutdownNow interrupts running tasks and drops queued ones; the params are not used.
    executor.shutdownNow();
  }
}
