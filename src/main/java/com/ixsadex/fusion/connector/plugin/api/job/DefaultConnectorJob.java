package com.ixsadex.fusion.connector.plugin.api.job;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.ixsadex.fusion.connector.plugin.api.EventBus;
import com.ixsadex.fusion.connector.plugin.api.TaskManager;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchController;
import com.ixsadex.fusion.connector.plugin.api.metrics.Metrics;
import com.ixsadex.fusion.connector.plugin.api.processor.DataProcessor;
import com.ixsadex.fusion.connector.plugin.api.state.AbstractStatefulService;
import com.ixsadex.fusion.connector.plugin.api.state.StateManager;
import com.ixsadex.fusion.connector.plugin.api.state.StopParams;
import com.ixsadex.fusion.connector.plugin.api.store.ConnectorDataStore;

import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.jodah.failsafe.CircuitBreaker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Default implementation of a {@link ConnectorJob}
 */
public class DefaultConnectorJob extends AbstractStatefulService implements ConnectorJob {

  /**
   * Fresh random id per instance, so each job run gets its own id separate from its config id.
   */
  private final String id = UUID.randomUUID().toString();
  private final Logger logger = LogManager.getLogger(DefaultConnectorJob.class);

  private final DataProcessor dataProcessor;

  private final Metrics metrics;
  private final ConnectorConfig connectorConfig;
  private final AtomicBoolean stopped = new AtomicBoolean();
  private final EventBus eventBus;
  private final ConnectorJobStatus initialJobStatus;
  private Instant startTime;
  private Instant stopTime;
  private TaskManager taskManager;
  /**
   * Set once by the first open transition so only that one logs "failing job"; run() polls it.
   */
  private final AtomicBoolean circuitBreakerOpen = new AtomicBoolean();
  private final AtomicReference<Throwable> circuitBreakerFailure = new AtomicReference<>();

  private final ConnectorDataStore dataStore;

  @Inject
  public DefaultConnectorJob(
      ConnectorConfig connectorConfig,
      FetchController fetchController,
      DataProcessor dataProcessor,
      ConnectorDataStore dataStore,
      Metrics metrics,
      EventBus eventBus,
      TaskManager taskManager,
      CircuitBreaker circuitBreaker
  ) {

    // The lifecycle hooks are lambdas that cast back to this class, because private methods cannot
    // be passed before the object is constructed.
    super(
        DefaultConnectorJob.class.getSimpleName(),
        s -> ((DefaultConnectorJob) s).startUp(),
        s -> ((DefaultConnectorJob) s).run(),
        s -> ((DefaultConnectorJob) s).shutDown()
    );

    this.connectorConfig = connectorConfig;
    this.dataProcessor = dataProcessor;
    this.metrics = metrics;
    this.eventBus = eventBus;

    // Template for every status snapshot; getStatus() overlays the current state, metrics and
    // times.
    this.initialJobStatus = new ConnectorJobStatus(id, connectorConfig.getId(), connectorConfig.getType(), ConnectorJobStatus.State.IDLE);

    this.taskManager = taskManager;
    this.dataStore = dataStore;

    /* Add a circuit breaker so that jobs that consistently fail stop
       quickly: when 5 of the last 10 executions fail, the circuit opens
       and the job fails.
     */
    circuitBreaker
        .withFailureThreshold(5, 10)
        .onOpen(() -> {
          if (circuitBreakerOpen.compareAndSet(false, true)) {
            logger.warn("CircuitBreaker: {} - failing job", circuitBreaker);
          } else {
            logger.warn("CircuitBreaker: {}", circuitBreaker);
          }
        })
        .onHalfOpen(() -> logger.warn("CircuitBreaker: {}", circuitBreaker))
        .onClose(() -> logger.warn("CircuitBreaker: {}", circuitBreaker))
        .failIf((result, t) -> {
          logger.trace("CircuitBreaker failIf: {}, {}", result != null, (t != null) ? t.getClass() : false);
          if (t != null) {
            circuitBreakerFailure.set(t);
            return true;
          }
          return false;
        });
  }

  @Override
  public boolean hasFailed() {
    return super.hasFailed();
  }

  @Override
  public void stop(StopParams stopParams) {
    // The stopped flag is set before the service stops, so getStatus() never sees the job
    // terminated without it; it is what getStatus() uses to tell STOPPED from FINISHED.
    stopped.set(true);
    super.stop(stopParams);
    logger.info("Stopping ConnectorJob: {}", getConfigId());
    dataProcessor.stop(stopParams);
  }

  /**
   * Polls each second until processing is done, so an opened breaker fails the job within about a
   * second.
   */
  private void run() {
    try {
      while (!dataProcessor.waitUntilDone(1, TimeUnit.SECONDS)) {
        if (circuitBreakerOpen.get()) {
          throw new RuntimeException(circuitBreakerFailure.get());
        }
      }
    } catch (InterruptedException e) {
      // Restores the interrupt flag; run then returns normally and the service shuts down.
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public String getConfigId() {
    return connectorConfig.getId();
  }

  @Override
  public ConnectorJobStatus getStatus() {

    // Terminated states are derived here because the service reports failure, stop and finish
    // alike as terminated.
    ConnectorJobStatus.State currentState = null;

    if (isTerminated()) {

      // Failure wins over a stop request: a job stopped while failing reports FAILED.
      if (hasFailed()) {
        currentState = ConnectorJobStatus.State.FAILED;

      } else if (stopped.get()) {
        currentState = ConnectorJobStatus.State.STOPPED;

      } else {
        currentState = ConnectorJobStatus.State.FINISHED;
      }

    } else {
      // Maps the live service state by name; valueOf throws if a name has no match in State.
      currentState = ConnectorJobStatus.State.valueOf(getState().name());
    }

    ConnectorJobStatus.Builder builder = initialJobStatus.newBuilder()
        .withState(currentState)
        .withCounters(metrics.counterGetAll())
        .withTimers(metrics.timerGetAll());

    if (startTime != null) {
      builder = builder.withStartTime(startTime.toEpochMilli());
    }

    if (stopTime != null) {
      builder = builder.withEndTime(stopTime.toEpochMilli());
    }

    if (hasFailed()) {
      // Reports the innermost cause so the wrapping RuntimeExceptions from startUp and run are
      // hidden.
      builder = builder.withError(Throwables.getRootCause(getFailureCause()));
    }

    return builder.build();
  }

  @Override
  public Metrics getMetrics() {
    return metrics;
  }

  @Override
  public void reportError(Object source, Throwable error) {
  }

  @Override
  public void registerEventHandler(EventBus.Handler eventHandler) {
    eventBus.register(eventHandler);
  }

  @Override
  public void unRegisterEventHandler(EventBus.Handler eventHandler) {
    eventBus.unregister(eventHandler);
  }

  @Override
  public String getId() {
    return id;
  }

  /**
   * Start time is recorded before starting, so a failed start still shows a start time.
   */
  private void startUp() {
    startTime = Instant.now();
    try {
      dataProcessor.start(getStartContext());

      // wait for the data processor to be online before returning so the statement
      // in run() is called after the downstream services are ready (but not before the process is kicked off)
      dataProcessor.awaitRunning();
    } catch (RuntimeException re) {
      // Rethrows unchecked exceptions as they are and wraps checked ones, so the service sees a
      // RuntimeException either way. The service skips shutDown() when startUp fails, so it is
      // called here, or awaitTerminated() would wait for it forever.
      shutDown();
      throw re;
    } catch (Exception e) {
      shutDown();
      throw new RuntimeException(e);
    }
  }

  /**
   * Released only at the end of shutDown(), so waiters also wait for cleanup after the service
   * terminates.
   */
  private final CountDownLatch shutdownLatch = new CountDownLatch(1);

  @Override
  public void awaitTerminated() {
    try {
      super.awaitTerminated();
    } catch (IllegalStateException e) {
      logger.warn(e.getMessage());
    } finally {
      try {
        // Blocks with no limit; returns only after shutDown() has run.
        shutdownLatch.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  @Override
  public void awaitTerminated(long time, TimeUnit timeUnit) throws TimeoutException {
    try {
      super.awaitTerminated(time, timeUnit);
    } catch (IllegalStateException e) {
      // this is OK - since ConnectorJob starts up and shuts down upon call to run(), it is
      // quite possible that the service is already in a terminated state (TERMINATED | FAILED)
      logger.warn(e.getMessage());
    } finally {
      try {
        // The timeout is applied again here, so the total wait can be up to twice the given time.
        // Cleanup still running after it throws a TimeoutException.
        if (!shutdownLatch.await(time, timeUnit)) {
          throw new TimeoutException("ConnectorJob cleanup not finished after " + time + " " + timeUnit);
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Stops sub-services, then rethrows the first failure so the job ends as failed.
   */
  protected void shutDown() {

    try {

      List<StateManager> subServices = Lists.newArrayList(dataProcessor);

      List<StateManager> failedStateManagers = subServices.stream()
          .map(this::stopGracefully)
          .filter(Optional::isPresent)
          .map(Optional::get)
          .collect(Collectors.toList());

      if (!failedStateManagers.isEmpty()) {
        final Throwable ex = failedStateManagers.get(0).getFailureCause();

        if (ex instanceof RuntimeException) {
          throw (RuntimeException) ex;
        } else {
          throw new RuntimeException(ex);
        }
      }

    } finally {
      // Always runs so the stop time is set, tasks are released and waiters on the latch are freed
      // even when stopping fails.
      stopTime = Instant.now();
      taskManager.shutdown(getStopContext());
      shutdownLatch.countDown();
    }
  }

  /**
   * Returns the service when stopping it threw, including on timeout; otherwise returns empty.
   */
  private Optional<StateManager> stopGracefully(StateManager stateManager) {
    try {
      if (stateManager.isRunning()) {
        stateManager.stop(getStopContext());
        // bounded wait so a service that does not stop cannot keep the job running endlessly
        stateManager.awaitTerminated(1, TimeUnit.MINUTES);
      }
      return Optional.empty();
    } catch (Throwable t) {
      logger.error("Problem stopping service during ConnectorJob: ", t);
      return Optional.of(stateManager);
    }
  }

  private final ObjectMapper objectMapper = new ObjectMapper();

  @Override
  public String toString() {
    try {
      // Falls back to the plain toString when JSON writing fails.
      return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(getStatus());
    } catch (IOException e) {
      return getStatus().toString();
    }
  }

  @Override
  public void clearDataStore() {
    dataStore.clear();
  }


}
