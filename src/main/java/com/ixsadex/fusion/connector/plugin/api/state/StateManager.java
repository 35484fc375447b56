/*
 * Declares the lifecycle contract of a named service: callers start and stop it with parameters,
 * wait on or poll its State, and register Listeners for the changes. The parameters of the last
 * start and stop stay readable through the context getters, and a failure's cause through
 * getFailureCause.
 */
package com.ixsadex.fusion.connector.plugin.api.state;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Lifecycle of a service: started and stopped with parameters, observed through its State and
 * Listeners.
 */
public interface StateManager {

    enum State {
        IDLE,
        STARTING,
        RUNNING,
        STOPPING,
        TERMINATED,
        FAILED
    }

    /**
     * Callbacks for state changes; each does nothing unless overridden.
     */
    interface Listener {
        default void starting(StartParams startParams) {
        }

        default void running(StartParams startParams) {
        }

        /**
         * stopping, terminated and failed also receive the State that was left, so a listener can
         * tell a stop from RUNNING apart from one from STARTING.
         */
        default void stopping(State from, StopParams stopParams) {
        }

        default void terminated(State from, StopParams stopParams) {
        }

        default void failed(State from, Throwable failure) {
        }
    }

    void start(StartParams params);

    void stop(StopParams params);

    StopParams getStopContext();

    StartParams getStartContext();

    void assertRunning();

    long getStartTime();

    long getStopTime();

    void awaitRunning();

    /**
     * Only the timed waits declare TimeoutException, which reports that the time ran out before
     * the state was reached.
     */
    void awaitRunning(long timeout, TimeUnit timeUnit) throws TimeoutException;

    void awaitTerminated();

    void awaitTerminated(long timeout, TimeUnit timeUnit) throws TimeoutException;

    State getState();

    void addListener(Listener listener);

    Throwable getFailureCause();

    boolean isRunning();

    boolean isTerminated();

    boolean hasFailed();

    String getServiceName();
}
