/*
 * Implements StateManager on top of a Guava Service. It picks an idle service for start and stop
 * callbacks, or an execution-thread service when a runner is also given. start and stop store
 * their parameters before requesting the asynchronous transition. Each listener is adapted to a
 * Guava listener that passes those stored parameters and a mapped State. A listener registered in
 * each constructor records the start and stop times, and the state, wait and failure queries all
 * read the wrapped service.
 */
package com.ixsadex.fusion.connector.plugin.api.state;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.AbstractIdleService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.Service;

import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.Logger;

public class DefaultStateManager implements StateManager {
    private final Logger logger;

    private final Service service;
    private final String serviceName;

    /**
     * Both stay null until stop or start is called; listeners read them at each transition.
     */
    private StopParams stopParams;
    private StartParams startParams;
    /**
     * Epoch milliseconds written by the internal listener; they stay 0 until the starting or
     * terminated transition happens.
     */
    private long startTime;
    private long stopTime;

    public DefaultStateManager(String serviceName, Logger logger, Runnable start, Runnable stop) {
        this.serviceName = serviceName;
        this.logger = logger;
        // Idle service: startUp and shutDown run on a separate thread, and the service counts as
        // running as soon as startUp returns.
        this.service = new AbstractIdleService() {
            @Override
            public String serviceName() {
                return serviceName;
            }

            @Override
            protected void startUp() throws Exception {
                logger.info("Starting: '{}'", serviceName);
                // If start throws, the service moves to FAILED.
                start.run();
            }

            @Override
            protected void shutDown() throws Exception {
                logger.info("Stopping: '{}'", serviceName);
                stop.run();
            }
        };

        this.addListener(new Listener() {
            @Override
            public void starting(StartParams startParams) {
                startTime = Instant.now().toEpochMilli();
            }

            @Override
            public void terminated(State from, StopParams stopParams) {
                // Set only on terminated, so a service that fails keeps its earlier stopTime, 0 if
                // it never terminated.
                stopTime = Instant.now().toEpochMilli();
            }
        });
    }

    public DefaultStateManager(String serviceName, Logger logger, Runnable start, Runnable runner, Runnable stop) {
        this.serviceName = serviceName;
        this.logger = logger;
        // Execution-thread service: startUp, run and shutDown run in order on one dedicated
        // thread. stopAsync only moves it to STOPPING, so runner must notice that, for example
        // through isRunning, and return before shutDown runs.
        this.service = new AbstractExecutionThreadService() {
            @Override
            public String serviceName() {
                return serviceName;
            }

            @Override
            protected void startUp() throws Exception {
                logger.info("Starting: '{}'", serviceName);
                start.run();
            }

            @Override
            protected void run() throws Exception {
                logger.info("run() beginning for '{}'", serviceName);
                try {
                    // The finally logs the end even when runner throws; an exception from runner
                    // fails the service.
                    runner.run();
                } finally {
                    logger.info("run() ended for '{}'", serviceName);
                }
            }

            @Override
            protected void shutDown() throws Exception {
                logger.info("Shutting down: '{}'", serviceName);
                stop.run();
            }
        };

        this.addListener(new Listener() {
            @Override
            public void starting(StartParams startParams) {
                startTime = Instant.now().toEpochMilli();
            }

            @Override
            public void terminated(State from, StopParams stopParams) {
                stopTime = Instant.now().toEpochMilli();
            }
        });

    }

    /**
     * Used to start up this state manager.
     */
    @Override
    public void start(StartParams params) {
        // The parameters are stored before startAsync so the starting and running callbacks, which
        // read this field, see them.
        this.startParams = params;
        this.service.startAsync();
    }

    /**
     * Stops the state manager
     */
    @Override
    public void stop(StopParams params) {
        this.stopParams = params;
        // On a NEW service, Guava's stopAsync terminates it without running startUp or shutDown.
        this.service.stopAsync();
    }

    /**
     * Returns the parameters used to stop this service (if any). This is set upon the invocation of stop().
     */
    @Override
    public StopParams getStopContext() {
        return stopParams;
    }

    /**
     * Returns the parameters used to start this service. This is set upon the invocation of start().
     */
    @Override
    public StartParams getStartContext() {
        return startParams;
    }

    @Override
    public void assertRunning() {
        // A Java assert checks only when the JVM runs with assertions enabled; otherwise this does
        // nothing.
        assert this.isRunning();
    }

    /**
     * Returns the time when this service was started
     */
    @Override
    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the time when this service was stopped
     */
    @Override
    public long getStopTime() {
        return this.stopTime;
    }

    /**
     * Causes the current thread to wait for this service to start successfully.
     */
    public void awaitRunning() {
        this.service.awaitRunning();
    }

    /**
     * Waits for up to the given timeout for this service to start up
     * @param timeout how long to wait
     * @param timeUnit timeout unit
     * @throws TimeoutException if the service has not reached the given state
     */
    public void awaitRunning(long timeout, TimeUnit timeUnit) throws TimeoutException {
        // Guava also throws IllegalStateException if the service fails or terminates instead of
        // reaching running.
        this.service.awaitRunning(timeout, timeUnit);
    }

    public void awaitTerminated() {
        // Blocks until TERMINATED; Guava throws IllegalStateException if the service ends in
        // FAILED instead.
        this.service.awaitTerminated();
    }

    public void awaitTerminated(long timeout, TimeUnit timeUnit) throws TimeoutException {
        this.service.awaitTerminated(timeout, timeUnit);
    }

    public boolean isRunning() {
        return service.isRunning();
    }

    public boolean isTerminated() {
        // Compares the mapped state, so a failed service gives false here and true from hasFailed.
        return this.getState().equals(State.TERMINATED);
    }

    public boolean hasFailed() {
        return this.getState().equals(State.FAILED);
    }

    public Throwable getFailureCause() {
        // Guava's failureCause throws unless the state is FAILED, so this check returns null in
        // every other state.
        return this.service.state().equals(Service.State.FAILED) ? this.service.failureCause() : null;
    }

    public State getState() {
        return this.mapState(this.service.state());
    }

    /**
     * Each listener is wrapped so that Guava's bare callbacks gain the stored parameters and a
     * mapped State. The direct executor runs it on the thread making the transition, and a
     * listener added late misses events already fired.
     */
    public void addListener(Listener listener){
        Service.Listener serviceListener = new Service.Listener() {
            @Override
            public void starting() {
                listener.starting(startParams);
                super.starting();
            }

            @Override
            public void running() {
                listener.running(startParams);
                super.running();
            }

            @Override
            public void stopping(Service.State from) {
                // stopParams is null here when stopping was not caused by stop, for example when
                // the runner returns.
                listener.stopping(mapState(from), stopParams);
                super.stopping(from);
            }

            @Override
            public void terminated(Service.State from) {
                listener.terminated(mapState(from), stopParams);
                super.terminated(from);
            }

            @Override
            public void failed(Service.State from, Throwable failure) {
                // Failure carries no parameters, only the prior state and the cause.
                listener.failed(mapState(from), failure);
                super.failed(from, failure);
            }
        };

        this.service.addListener(serviceListener, MoreExecutors.directExecutor());
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Each of Guava's six states maps to one State, with NEW becoming IDLE; any other value yields
     * null.
     */
    private State mapState(Service.State from) {
        State state;
        if (from.equals(Service.State.FAILED)) {
            state = State.FAILED;
        } else if (from.equals(Service.State.NEW)) {
            state = State.IDLE;
        } else if (from.equals(Service.State.RUNNING)) {
            state = State.RUNNING;
        } else if (from.equals(Service.State.STARTING)) {
            state = State.STARTING;
        } else if (from.equals(Service.State.STOPPING)) {
            state = State.STOPPING;
        } else if (from.equals(Service.State.TERMINATED)) {
            state = State.TERMINATED;
        } else {
            state = null;
        }
        return state;
    }
}
