/*
 * Declares the metrics operations available to connector code: counter increments, decrements and
 * reads, timer updates, meter marks and bulk snapshots. The two nested value types hold those
 * snapshots and carry Jackson creator annotations, so they can be rebuilt from JSON with "count"
 * and "meanRate" properties.
 */
package com.ixsadex.fusion.connector.plugin.api.metrics;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public interface Metrics {

    void counterInc(String name);

    void counterInc(String name, long val);

    void counterDec(String name);

    void counterDec(String name, long val);

    /**
     * The value is read in the given timeUnit, so the same duration can be recorded as 5 with
     * SECONDS or as 5000 with MILLISECONDS.
     */
    void time(String name, long value, TimeUnit timeUnit);

    long counterGetCount(String name);

    Map<String, CounterMetric> counterGetAll();

    Map<String, TimerMetric> timerGetAll();

    void meterMark(String name);

    void meterMark(String name, long val);

    /**
     * Immutable snapshot of one timer: how many updates it has had and its mean rate when the copy
     * was taken.
     */
    class TimerMetric {
        private final double meanRate;
        private final long count;

        public double getMeanRate() {
            return meanRate;
        }

        public long getCount() {
            return count;
        }

        @JsonCreator
        public TimerMetric(@JsonProperty("count") long count,
                           @JsonProperty("meanRate") double meanRate) {
            this.count = count;
            this.meanRate = meanRate;
        }

    }

    class CounterMetric {
        private final long count;

        @JsonCreator
        public CounterMetric(@JsonProperty("count") long count) {
            this.count = count;
        }

        public long getCount() {
            return count;
        }
    }

}
