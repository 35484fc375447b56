/*
 * Base class that gives a service the StateManager contract by forwarding each call to a
 * DefaultStateManager built in its constructor. The startup, optional runner and shutdown
 * callbacks receive this service itself, so they can query and drive its state. Passing a runner
 * selects a manager that runs it on its own thread between startup and shutdown; without one, the
 * service simply stays running until stopped. Callers start and stop the service and can then wait
 * on, poll or listen to its transitions.
 */
package com.ixsadex.fusion.connector.plugin.api.state;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractStatefulService implements StateManager {
    private final StateManager delegate;

    @Override
    public void start(StartParams params) {
        delegate.start(params);
    }

    @Override
    public void stop(StopParams params) {
        delegate.stop(params);
    }

    /**
     * As an instance field initializer, this runs before the constructor bodies, so the logger is
     * already set when it is passed to the manager.
     */
    Logger logger = LogManager.getLogger(AbstractStatefulService.class);

    public AbstractStatefulService(String serviceName, Consumer<StateManager> startup, Consumer<StateManager> shutdown) {
        // Each consumer is wrapped in a Runnable that passes this, so the manager calls back
        // without knowing the subclass. The callbacks run only after start is invoked.
        delegate = new DefaultStateManager(serviceName, logger, () -> startup.accept(this), () -> shutdown.accept(this));
    }

    public AbstractStatefulService(String serviceName, Consumer<StateManager> startup, Consumer<StateManager> runner, Consumer<StateManager> shutdown) {
        // When the runner returns, the running phase ends and shutdown follows.
        delegate = new DefaultStateManager(serviceName, logger, () -> startup.accept(this), () -> runner.accept(this), () -> shutdown.accept(this));
    }

    public StopParams getStopContext() {
        return delegate.getStopContext();
    }

    public StartParams getStartContext() {
        return delegate.getStartContext();
    }

    public void assertRunning() {
        delegate.assertRunning();
    }

    public long getStartTime() {
        return delegate.getStartTime();
    }

    public long getStopTime() {
        return delegate.getStopTime();
    }

    public void awaitRunning() {
        delegate.awaitRunning();
    }

    public void awaitRunning(long timeout, TimeUnit timeUnit) throws TimeoutException {
        delegate.awaitRunning(timeout, timeUnit);
    }

    public State getState() {
        return delegate.getState();
    }

    public void addListener(Listener listener) {
        delegate.addListener(listener);
    }

    public Throwable getFailureCause() {
        return delegate.getFailureCause();
    }

    @Override
    public void awaitTerminated() {
        delegate.awaitTerminated();
    }

    @Override
    public void awaitTerminated(long time, TimeUnit timeUnit) throws TimeoutException {
        delegate.awaitTerminated(time,timeUnit);
    }

    @Override
    public boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean hasFailed() {
        return delegate.hasFailed();
    }

    @Override
    public String getServiceName() {
        return delegate.getServiceName();
    }
}
