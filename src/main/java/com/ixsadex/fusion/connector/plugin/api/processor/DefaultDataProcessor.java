/*
 * Runs a connector crawl as an ordered series of phases, each drained by a pool of fetch worker
 * threads. start() brings up the fetch controller and store and creates one bounded work queue per
 * phase; the base service then calls run(), which goes through the phases in order. For each
 * phase, runPhase() starts a store phase runner, fires an async pre-fetch, seeds the first queue
 * if needed and starts the workers. Workers poll the phase queue and hand each FetchInput to the
 * event handler, whose emits go to the phase runner. A 5-second monitor and a cyclic barrier
 * decide together when the phase is finished and release its latch.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.ixsadex.fusion.connector.plugin.api.TaskManager;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchController;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.job.ConnectorJob;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.state.AbstractStatefulService;
import com.ixsadex.fusion.connector.plugin.api.state.StartParams;
import com.ixsadex.fusion.connector.plugin.api.store.ConnectorDataStore;
import com.ixsadex.fusion.connector.plugin.logging.ThreadContextManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class DefaultDataProcessor extends AbstractStatefulService implements DataProcessor
{
  private final Logger logger;

  /**
   * One queue per phase name, keyed by Phase.getName(). start() fills this map, so it must run
   * before run() or currentSize() need the queues.
   */
  private final ConcurrentMap<String, BlockingQueue<Message>> workQueues;
  private final Map<String, String> threadContextValues;
  private final Phase DEFAULT_PHASE = Phase.builder("default").build();
  private final ConnectorDataStore store;
  private final AtomicLong emitCount = new AtomicLong();
  private final AtomicReference<ConnectorDataStore.PhaseRunner> currentPhaseRunner = new AtomicReference<>();
  private final TaskManager taskManager;
  private final int workerCount;
  /**
   * Replaced with a fresh barrier at the start of each phase, so workers of a later phase never
   * share check-in state with an earlier one.
   */
  private final AtomicReference<CyclicBarrier> barrierRef = new AtomicReference<>();
  /**
   * Counted down once per phase by releaseCurrentPhase(); runPhase() blocks on it until the phase
   * is finished, has failed or the service is stopping.
   */
  private final AtomicReference<CountDownLatch> phaseFinishedLatch = new AtomicReference<>();
  /**
   * Matched by identity in processNextFetchInput(), so only this exact instance skips the
   * targetPhase check.
   */
  private final FetchInput SEED_INPUT = FetchInput.builder().build();
  private final FetchController fetchController;
  private final DataProcessorEventHandler eventHandler;
  private final ConnectorJob job;
  // must be true for previous phase workers to wind down.
  // remember to set back to false once previous phase workers are wound down
  // and before we do work for the next phase.
  private final AtomicBoolean stopCurrentPhaseWorkers = new AtomicBoolean();
  /**
   * Holds the first failure from a worker future or setProcessingFailure(); runPhase() rethrows it
   * after the phase has wound down.
   */
  private final AtomicReference<Throwable> processingFailureCause = new AtomicReference<>();
  private final ScheduledExecutorService phaseMonitor;
  private final ConnectorConfig connectorConfig;
  private final AtomicReference<Fetcher.StartResult> startResult = new AtomicReference<>();

  private final int workQueueCapacity;

  @Inject
  public DefaultDataProcessor(final ConnectorDataStore store,
                              final ConnectorConfig config,
                              final Logger logger,
                              final TaskManager taskManager,
                              final ConnectorJob job,
                              final FetchController fetchController,
                              final DataProcessorFactory processorFactory)
  {
    // Hands the startUp, run and shutDown callbacks to the base service, which drives the
    // lifecycle once super.start() is called.
    super(DataProcessor.class.getSimpleName(),
          self -> ((DefaultDataProcessor) self).startUp(),
          self -> ((DefaultDataProcessor) self).run(),
          self -> ((DefaultDataProcessor) self).shutDown());

    // Passes a null processor config, so the factory picks the processor list it uses by default.
    ItemProcessorController<EmitResult> itemProcessorController = new ItemProcessorController<>(processorFactory.create(null));

    this.job = job;
    this.connectorConfig = config;
    this.fetchController = fetchController;
    this.store = store;
    this.workQueues = Maps.newConcurrentMap();
    this.eventHandler =
        new DataProcessorEventHandler(fetchController, itemProcessorController, job);
    this.workQueueCapacity = 100_000;
    this.logger = logger;
    // Captured on the constructing thread and copied into every worker and pre-fetch thread, so
    // their log lines carry the same context values.
    this.threadContextValues = ThreadContextManager.getThreadContext();
    this.taskManager = taskManager;
    this.workerCount = NUM_THREADS;
    // A single daemon-less thread that runs only the status monitor scheduled in run(); shutDown()
    // stops it.
    phaseMonitor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
    {
      @Override
      public Thread newThread(Runnable r)
      {
        Thread t = new Thread(r);
        t.setName(String.format("lw-conn-data-proc-mon-%s-%s", config.getType(), config.getId()));
        return t;
      }
    });
  }

  @Override
  public void start(final StartParams params)
  {

    // The fetch controller must be running first because its start result supplies the phase list
    // used to create the queues. Example: phases [a, b] give two queues of 100,000 capacity, and
    // no phases give a single "default" queue.
    fetchController.start(getStartContext());
    fetchController.awaitRunning();

    if (fetchController.getStartResult().isPresent())
    {
      startResult.set(fetchController.getStartResult().get());

      if (startResult.get().getPhases().isEmpty())
      {
        workQueues.putIfAbsent(DEFAULT_PHASE.getName(), new LinkedBlockingQueue<>(this.workQueueCapacity));

      }
      else
      {
        List<Phase> phases = startResult.get().getPhases();
        phases.forEach(phase->workQueues.put(phase.getName(), new LinkedBlockingQueue<>(this.workQueueCapacity)));
      }
    }
    store.start(getStartContext());
    store.awaitRunning();

    // Called last, so the queues and the store are ready before the base service invokes run().
    super.start(params);
  }

  private void shutDown()
  {
    phaseMonitor.shutdownNow();
  }

  private final CountDownLatch done = new CountDownLatch(1);
  private final AtomicBoolean workersShouldCheckin = new AtomicBoolean();
  private final AtomicBoolean stopping = new AtomicBoolean();

  @Override
  public Throwable getProcessingFailureCause()
  {
    return processingFailureCause.get();
  }

  private void run()
  {
    // Every 5 seconds while a phase runner is set, logs queue and status details. When the phase
    // looks finished it raises workersShouldCheckin so that workers meet at the barrier, where the
    // final decision is made. Once the service stops running, it sets stopping and releases the
    // phase latch once so that runPhase() can tear down.
    phaseMonitor.scheduleAtFixedRate(() -> {
      try
      {
        if (currentPhaseRunner.get() == null)
        {
          return;
        }

        if (isRunning())
        {
          int numWaiting = getBarrier().getNumberWaiting();
          boolean currentWorkerStopFlag = stopCurrentPhaseWorkers.get();

          logger.info("QueueSize={}, CurrentPhaseStatus: {}, BarrierNumWaiting={}, stopCurrentPhaseWorkers={}",
                      workQueues.get(currentPhaseRunner.get().getPhase().getName()).size(),
                      getCurrentPhaseStatus(),
                      numWaiting,
                      currentWorkerStopFlag);

          if (!workersShouldCheckin.get() && currentPhaseAppearsToBeFinished())
          {
            logger.debug("Current phase appears to be finished. Workers should check in.");
            workersShouldCheckin.set(true);
          }
        }
        else
        {
          if (!stopping.get())
          {
            stopping.set(true);
            releaseCurrentPhase();
          }
        }
      }
      catch (Exception e)
      {
        logger.error("Problem calling logging monitor", e);
      }
    }, 0L, 5L, TimeUnit.SECONDS);
    try
    {
      // With no declared phases, the single DEFAULT_PHASE is run. A phase is skipped when the
      // service is no longer running, and i counts only the phases actually run.
      List<Phase> phases = startResult.get().getPhases().isEmpty() ? Lists.newArrayList(DEFAULT_PHASE) : startResult.get().getPhases();
      int i = 0;
      for (Phase phase : phases)
      {

        if (isRunning())
        {
          logger.debug("Begin phase run: {}", phase);
          runPhase(phase, i);
          logger.debug("End phase run: {}", phase);
          i++;
        }
      }
    }
    finally
    {
      ThreadContext.clearAll();
      logger.debug("Total emit count: {}", emitCount.get());
      // Released in finally so that waitUntilDone() callers return even when a phase throws.
      done.countDown();
    }
  }

  private final AtomicBoolean teardownComplete = new AtomicBoolean();

  private void teardown()
  {
    // The compare-and-set makes teardown run at most once, whether it is reached through stopping
    // or through the last phase.
    if (teardownComplete.compareAndSet(false, true))
    {
      // stop the fetch workers
      stopCurrentPhaseWorkers.set(true);

      // clear the current phase queue
      workQueues.get(currentPhaseRunner.get().getPhase().getName()).clear();

      // allow DataProcessorEventHandler to clean up
      eventHandler.finish(5, TimeUnit.SECONDS);

      // stop the fetch controller
      fetchController.stop(getStopContext());
      fetchController.awaitTerminated();

      store.stop(getStopContext());
      store.awaitTerminated();
    }
  }

  private void startUp()
  {
  }

  @Override
  public boolean isProcessing()
  {
    return true;
  }

  @Override
  public long currentSize()
  {
    // Sums the sizes across every phase queue, not only the current one.
    return workQueues.values().stream().mapToLong(Collection::size).sum();
  }

  @Override
  public void waitUntilDone()
  {
    try
    {
      done.await();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      logger.error("Problem while waiting", e);
    }
  }

  @Override
  public boolean waitUntilDone(final long time, final TimeUnit timeUnit) throws InterruptedException
  {
    return done.await(time, timeUnit);
  }

  @Override
  public boolean processingFailed()
  {
    return processingFailureCause.get() != null;
  }

  @Override
  public void setProcessingFailure(final CallContext context, final Exception e)
  {
    // The first failure is kept; later ones are only logged by the caller.
    processingFailureCause.compareAndSet(null, e);
  }

  private CyclicBarrier getBarrier()
  {
    return barrierRef.get();
  }

  private CyclicBarrier newBarrier()
  {
    // The barrier action runs once, on the last of workerCount workers to arrive, while all of
    // them are paused. So the finished check sees no worker mid-item. It clears the check-in flag
    // before the workers resume, and releases the phase only if it is done or failed.
    return new CyclicBarrier(workerCount, () -> {
      // before the workers check in to start another round, check to see if we need to release them
      workersShouldCheckin.set(false);
      if (shouldStopProcessingCurrentPhase())
      {
        releaseCurrentPhase();
      }
    });
  }

  private boolean shouldStopProcessingCurrentPhase()
  {
    // A recorded failure ends the phase even when work remains.
    return currentPhaseAppearsToBeFinished() || (processingFailureCause.get() != null);
  }

  private void releaseCurrentPhase()
  {
    // The stop flag is set before the latch opens, so workers leave their loop before runPhase()
    // joins them.
    stopCurrentPhaseWorkers.set(true);
    getCurrentPhaseLatch().countDown();
  }

  private boolean currentPhaseAppearsToBeFinished()
  {
    Map<String, Boolean> results = getCurrentPhaseStatus();
    return results.entrySet().stream().allMatch(Map.Entry::getValue);
  }

  /**
   * Builds five named checks, and the phase is treated as finished only when all five are true.
   * Each busy check also passes when its component has not checked in for more than 15 seconds.
   * Example: a fetch controller still marked working but last checked in 20,000 ms ago counts as
   * not busy.
   */
  private Map<String, Boolean> getCurrentPhaseStatus()
  {
    return ImmutableMap.<String, Boolean>builder()
        .put("phase-work-queue-is-empty", workQueues.get(currentPhaseRunner.get().getPhase().getName()).isEmpty())
        .put("fetch-controller-not-busy", !fetchController.isWorking() || System.currentTimeMillis() - fetchController.getLastCheckinTime() > FETCH_CONTROLLER_MAX_WAIT)
        .put("event-handler-not-busy", !eventHandler.isWorking() || System.currentTimeMillis() - eventHandler.getLastCheckinTime() > PROCESSOR_MAX_WAIT)
        .put("phase-runner-not-busy",
             currentPhaseRunner.get().getUnprocessedFetchInputCount() == 0 || System.currentTimeMillis() - currentPhaseRunner.get().getLastCheckinTime() > PHASE_RUNNER_MAX_WAIT)
        .put("pre-fetch-is-done", currentPreFetchLatch.get() == null || currentPreFetchLatch.get().getCount() == 0)
        .build();
  }

  private CountDownLatch getCurrentPhaseLatch()
  {
    return phaseFinishedLatch.get();
  }

  private final AtomicReference<CountDownLatch> currentPreFetchLatch = new AtomicReference<>();

  private void runPhase(final Phase phase, final int phaseIndex)
  {
    // Set before anything else, so the pre-fetch-is-done check stays false until this phase's
    // pre-fetch completes.
    currentPreFetchLatch.set(new CountDownLatch(1));
    final boolean isFirstPhase = phaseIndex == 0;
    // Example: with 3 declared phases, the phase at index 2 gives 2 + 1 == 3 and so is the last
    // one. The default phase is always the last.
    final boolean isLastPhase = (phase == DEFAULT_PHASE || startResult.get().getPhases().size() == phaseIndex + 1);
    barrierRef.set(newBarrier());
    phaseFinishedLatch.set(new CountDownLatch(1));
    // Cleared only after the new barrier and latch are installed, so the workers started below run
    // against this phase's state.
    stopCurrentPhaseWorkers.set(false);

    logger.info("Started Phase: {}", phase.getName());

    final ConnectorDataStore.PhaseRunner phaseRunner = store.newPhaseRunner(connectorConfig,
                                                                            job,
                                                                            phase,
                                                                            workQueues.get(phase.getName()));
    try
    {
      currentPhaseRunner.set(phaseRunner);
      phaseRunner.start(getStartContext());
      phaseRunner.awaitStarting(30, TimeUnit.SECONDS);

      final CountDownLatch preFetchStartedLatch = new CountDownLatch(1);
      final CompletableFuture<Void> preFetchTask = (CompletableFuture<Void>) triggerPreFetch(preFetchStartedLatch);
      preFetchTask.exceptionally(e -> {
        logger.error("Problem while triggering phase change", e);
        return null;
      });

      // Waits up to 30 seconds for the pre-fetch to emit once. The return value is ignored, so a
      // pre-fetch that emits nothing delays the phase by the full timeout.
      preFetchStartedLatch.await(30, TimeUnit.SECONDS);

      logger.debug("Phase {} preFetch sync task is done. Running workers.", phase.getName());
      // seed work queue
      // the isEmpty check is just to prevent trying to re-insert the seed if that phase was resumed.
      if (isFirstPhase && workQueues.get(phase.getName()).isEmpty())
      {
        applySeedToWorkQueue();
      }
      final List<CompletableFuture<Void>> workerFutures = startFetchWorkers();

      // A worker future completes exceptionally only by breaking the loop, as with a broken
      // barrier. That failure is recorded and ends the phase.
      workerFutures.forEach(f -> f.exceptionally(e -> {
        processingFailureCause.compareAndSet(null, e);
        releaseCurrentPhase();
        return null;
      }));

      // this will count down if the phase is finished or if a worker thread encounters a problem.
      getCurrentPhaseLatch().await();

      // The phase runner is stopped before teardown and before joining the workers, so no more
      // emits are added to it after the phase ends.
      phaseRunner.stop(getStopContext());
      phaseRunner.awaitTerminated();

      if (stopping.get() || isLastPhase)
      {
        // ask store and the fetch controller to clean up
        teardown();
      }

      // By this point the stop flag is set, so each worker leaves its loop within one 100 ms poll
      // or one barrier round. An exceptional worker is rethrown here wrapped in RuntimeException.
      workerFutures.stream().forEach(wf -> {
        logger.debug("Waiting on fetch worker...");
        try
        {
          wf.get();
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
          throw new RuntimeException(e);
        }
        catch (ExecutionException e)
        {
          throw new RuntimeException(e);
        }
        logger.debug("Done waiting on worker...");
      });

    }
    catch (RuntimeException e)
    {
      logger.error(String.format("Error while running phase: %s", phase.getName()), e);
      throw e;
    }
    catch (Exception e)
    {
      logger.error(String.format("Error while running phase: %s", phase.getName()), e);
      throw new RuntimeException(e);
    }

    // if there's an execution exception lying around, throw it.
    Throwable failure = processingFailureCause.get();
    if (failure != null)
    {
      if (failure instanceof RuntimeException)
      {
        throw (RuntimeException) failure;
      }

      throw new RuntimeException(failure);
    }

  }

  private void applySeedToWorkQueue()
  {
    Phase phase = currentPhaseRunner.get().getPhase();

    // Seeds only a fresh crawl. A store that already holds items resumes from them. The put blocks
    // if the queue is full.
    if (store.getInitialSize() == 0L)
    {
      try
      {
        logger.debug("Pushing a SEED_INPUT for phase {} to the work queue to start the crawl.", phase.getName());
        workQueues.get(phase.getName()).put(SEED_INPUT);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw new RuntimeException(e);
      }
    }
    else
    {
      logger.debug("initialSize is > 0");
    }
  }

  private Future<Void> triggerPreFetch(final CountDownLatch startedLatch)
  {
    // Runs the pre-fetch on a task manager thread. Each emit first releases the caller waiting in
    // runPhase(), then forwards the result to the current phase runner.
    return taskManager.runAsync(() -> {
      try
      {
        FetchInput fetchInput = FetchInput.builder().build();
        ThreadContextManager.copyThreadContextValues(threadContextValues);
        eventHandler.preFetch(new PreFetchEventContext(this,
                                                       currentPhaseRunner.get().getPhase(),
                                                       fetchInput,
                                                       emitResult -> {
                                                         // signal the caller that the pre-fetch
                                                         // has started emitting, then forward
                                                         // to phase runner
                                                         startedLatch.countDown();
                                                         currentPhaseRunner.get().add(emitResult);
                                                       }
        ));
      }
      finally
      {
        // Counting down and clearing the latch in finally marks the pre-fetch as done even if it
        // throws, so the phase can still be judged finished.
        currentPreFetchLatch.get().countDown();
        currentPreFetchLatch.set(null);
        ThreadContextManager.removeThreadContextValues();
      }
    });
  }

  private List<CompletableFuture<Void>> startFetchWorkers() throws InterruptedException
  {

    final List<CompletableFuture<Void>> tasks = Lists.newArrayList();
    // Counted down as each worker begins, so the method returns only once all workerCount tasks
    // are running.
    final CountDownLatch allStartedLatch = new CountDownLatch(workerCount);

    for (int i = 0; i < workerCount; i++)
    {
      CompletableFuture<Void> f = (CompletableFuture<Void>) taskManager.runAsync(() -> {
        allStartedLatch.countDown();
        ThreadContextManager.copyThreadContextValues(threadContextValues);
        // Each pass checks in at the barrier when asked, exits on the stop flag, then polls the
        // queue for up to 100 ms. Processing errors are logged and the loop continues, so one bad
        // item does not stop a worker.
        while (true)
        {
          try
          {
            if (workersShouldCheckin.get())
            {
              getBarrier().await();
            }

            if (stopCurrentPhaseWorkers.get())
            {
              logger.debug("Breaking worker loop");
              break;
            }
          }
          catch (InterruptedException e)
          {
            logger.debug("Worker interrupted - exiting");
            Thread.currentThread().interrupt();
            break;
          }
          catch (BrokenBarrierException e)
          {
            logger.error("Broken barrier - exiting");
            throw new RuntimeException(e);
          }

          try
          {
            processNextFetchInput(100, TimeUnit.MILLISECONDS);
          }
          catch (InterruptedException ie)
          {
            logger.warn("Worker interrupted - exiting");
            Thread.currentThread().interrupt();
            break;
          }
          catch (Exception e)
          {
            logger.error("Unknown error while processing", e);
          }
        }
        ThreadContextManager.removeThreadContextValues();
      });

      tasks.add(f);
    }

    // blocks until all fetch workers have started
    allStartedLatch.await();

    return tasks;
  }

  private void processNextFetchInput(final int timeout, final TimeUnit timeUnit) throws InterruptedException
  {
    Phase phase = currentPhaseRunner.get().getPhase();

    try
    {
      Message msg = workQueues.get(phase.getName()).poll(timeout, timeUnit);

      if (msg == null)
      {
        // nothing arrived within the timeout
        return;
      }
      else
      {
        // Once the service is no longer running, polled items are discarded rather than fetched.
        if (!isRunning())
        {
          logger.trace("No longer running... throwing out fetch item: {}", msg);
          return;
        }

        logger.debug("Working on item: {}", msg);
      }

      // Only FetchInput messages are fetched. Other message types polled here are removed from the
      // queue and not passed on.
      if (msg instanceof FetchInput)
      {
        // Every input except the seed must name this phase as its target, or the worker logs the
        // error and moves on.
        if (msg != SEED_INPUT && !phase.getName().equals(((FetchInput) msg).getTargetPhase()))
        {
          throw new RuntimeException("FetchInput does not have the correct targetPhase");
        }

        FetchRequest fetchRequest = FetchRequest.builder()
            .withCurrentPhase(phase)
            .withFetchInput((FetchInput) msg)
            .build();

        eventHandler.fetch(new DoFetchContext(this,
                                              currentPhaseRunner.get().getPhase(),
                                              fetchRequest,
                                              emitResult -> {
                                                // Counts every emit from a fetch for the total
                                                // logged when run() ends.
                                                emitCount.incrementAndGet();

                                                // forward to phase runner
                                                currentPhaseRunner.get().add(emitResult);
                                              }
        ));
      }
    }

    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Time in milliseconds after which a component that still reports work but has not checked in is
   * treated as idle by getCurrentPhaseStatus().
   */
  private static final long PHASE_RUNNER_MAX_WAIT = 15 * 1000L;
  private static final long PROCESSOR_MAX_WAIT = 15 * 1000L;
  private static final long FETCH_CONTROLLER_MAX_WAIT = 15 * 1000L;

}
