/*
 * Adapts a MetricRegistry to the Metrics interface, so the injected registry is the only state
 * this class shares. Each call looks up the counter, meter or timer by name, and the registry
 * creates it if it is missing. Timers are written under the given name plus a suffix, and
 * timerGetAll removes that suffix so callers see the names they passed to time(). The bulk getters
 * copy the current values into new maps of snapshot objects.
 */
package com.ixsadex.fusion.connector.plugin.api.metrics;

import com.codahale.metrics.MetricRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class DefaultMetrics implements Metrics {

    private final MetricRegistry registry;

    /**
     * Appended by time() and removed again by timerGetAll; for example, time("fetch", 5,
     * MILLISECONDS) updates the timer "fetch.time", which is reported back as "fetch".
     */
    private static final String INTERNAL_TIMER_SUFFIX = ".time";

    @Inject
    public DefaultMetrics(MetricRegistry metricRegistry) {
        this.registry = metricRegistry;
    }

    @Override
    public void counterInc(String name) {
        registry.counter(name).inc();
    }

    @Override
    public void counterInc(String name, long val) {
        registry.counter(name).inc(val);
    }

    @Override
    public void counterDec(String name) {
        registry.counter(name).dec();
    }

    @Override
    public void counterDec(String name, long val) {
        registry.counter(name).dec(val);
    }

    @Override
    public void time(String name, long value, TimeUnit timeUnit) {
        // Only timers get the suffix, so a counter and a timer given the same name do not collide
        // in the registry.
        registry.timer(name + INTERNAL_TIMER_SUFFIX).update(value, timeUnit);
    }

    @Override
    public long counterGetCount(String name) {
        // Querying a name that was never used registers a new counter and returns 0.
        return registry.counter(name).getCount();
    }

    @Override
    public Map<String, CounterMetric> counterGetAll() {
        Map<String, CounterMetric> counters = new HashMap<>();
        // Each CounterMetric holds the count at the moment of the copy, so later increments do not
        // change the returned map.
        registry.getCounters().forEach((key, value) ->
                                               counters.put(key, new CounterMetric(value.getCount())));
        return counters;
    }

    @Override
    public Map<String, TimerMetric> timerGetAll() {
        // A timer registered elsewhere without the suffix keeps its key, so if both "x" and
        // "x.time" exist, both map to "x" and one entry overwrites the other.
        Map<String, TimerMetric> timers = new HashMap<>();
        // strip the suffix added by time() to report the original metric name
        registry.getTimers().forEach((key, value) ->
                                             timers.put(key.endsWith(INTERNAL_TIMER_SUFFIX)
                                                                  ? key.substring(0, key.length() - INTERNAL_TIMER_SUFFIX.length())
                                                                  : key,
                                                          new TimerMetric(value.getCount(), value.getMeanRate())));
        return timers;
    }

    @Override
    public void meterMark(String name) {
        registry.meter(name).mark();
    }

    @Override
    public void meterMark(String name, long val) {
        registry.meter(name).mark(val);
    }

}
