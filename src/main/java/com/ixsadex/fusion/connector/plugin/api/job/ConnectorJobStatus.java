/*
 * Immutable snapshot of a connector job: its ids, type, lifecycle state, failure cause, counter
 * and timer metrics, and start and end times. Jackson rebuilds it from JSON through the annotated
 * constructor, while code uses the short constructor or the Builder. An updated snapshot comes
 * from calling newBuilder() on an existing one, changing fields with the with* methods and calling
 * build(), which leaves the original untouched. getCountersAsMap and getTimersAsMap flatten the
 * metrics into plain nested maps for toString and are left out of JSON.
 */
package com.ixsadex.fusion.connector.plugin.api.job;

import com.google.common.collect.ImmutableMap;
import com.ixsadex.fusion.connector.plugin.api.metrics.Metrics;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Holds current status information of a running connector task.
 */
@JsonIgnoreProperties
public class ConnectorJobStatus implements Serializable {

  /**
   * DefaultConnectorJob converts a running service state by name with valueOf, so each service
   * state name it meets needs a constant here, or valueOf throws IllegalArgumentException.
   */
  public enum State {
    IDLE,
    STARTING,
    RUNNING,
    FINISHING,
    FINISHED,
    STOPPING,
    STOPPED,
    ABORTING,
    ABORTED,
    FAILING,
    FAILED
  }

  /**
   * Zero means the time was never set: the short constructor and the Builder start at zero, and
   * DefaultConnectorJob only overrides them once it has a start or stop instant.
   */
  private final long startTime;
  private final long endTime;
  private final String id;
  private final String configId;
  private final String connectorType;
  /**
   * Keyed by metric name; the constructors keep the maps they are given, while the Builder's
   * withCounters and withTimers store immutable copies.
   */
  private final Map<String, Metrics.CounterMetric> counters;
  private final Map<String, Metrics.TimerMetric> timers;
  private final State state;
  /**
   * Null unless the job failed, when DefaultConnectorJob sets the root cause of the service
   * failure.
   */
  private final Throwable failureCause;

  /**
   * Used by Jackson; the maps are kept as passed, so they must be non-null for getCountersAsMap,
   * getTimersAsMap and toString to work.
   */
  @JsonCreator
  public ConnectorJobStatus(
      @JsonProperty("id") String id,
      @JsonProperty("configId") String configId,
      @JsonProperty("connectorType") String connectorType,
      @JsonProperty("state") State state,
      @JsonProperty("failureCause") Throwable cause,
      @JsonProperty("counters") Map<String, Metrics.CounterMetric> counters,
      @JsonProperty("timers") Map<String, Metrics.TimerMetric> timers,
      @JsonProperty("startTime") long startTime,
      @JsonProperty("endTime") long endTime
  ) {
    this.id = id;
    this.configId = configId;
    this.connectorType = connectorType;
    this.state = state;
    this.failureCause = cause;
    this.counters = counters;
    this.timers = timers;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * Starts with no metrics, no failure cause and both times zero, as DefaultConnectorJob does for
   * its IDLE template.
   */
  public ConnectorJobStatus(String id, String configId, String connectorType, State state) {
    this.id = id;
    this.configId = configId;
    this.connectorType = connectorType;
    this.state = state;
    this.failureCause = null;
    this.counters = Collections.emptyMap();
    this.timers = Collections.emptyMap();
    this.startTime = 0;
    this.endTime = 0;
  }

  @Override
  public String toString() {
    // Prints the flattened metric maps rather than the metric objects, so a counter shows only its
    // count and a timer its count and mean rate.
    return "ConnectorJobStatus{" +
        "startTime=" + startTime +
        ", endTime=" + endTime +
        ", id='" + id + '\'' +
        ", configId='" + configId + '\'' +
        ", connectorType='" + connectorType + '\'' +
        ", counters=" + getCountersAsMap() +
        ", timers=" + getTimersAsMap() +
        ", state=" + state +
        ", failureCause=" + failureCause +
        '}';
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  @JsonIgnore
  public Map<String, Map<String, Object>> getCountersAsMap() {
    // Turns each counter into a one-entry map: a counter named docs with count 42 becomes docs ->
    // {count=42}. Keys come from a map, so toMap never meets a duplicate.
    return counters.entrySet().stream()
        .map(e -> new AbstractMap.SimpleEntry<>(e.getKey(), ImmutableMap.<String, Object>builder()
            .put("count", e.getValue().getCount())
            .build()))
        .collect(Collectors.toMap(
            AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue
        ));
  }

  @JsonIgnore
  public Map<String, Map<String, Object>> getTimersAsMap() {
    // Like getCountersAsMap, but each timer yields count and meanRate: timer fetch with count 3
    // and mean rate 0.5 becomes fetch -> {count=3, meanRate=0.5}.
    return timers.entrySet().stream()
        .map(e -> new AbstractMap.SimpleEntry<>(e.getKey(), ImmutableMap.<String, Object>builder()
            .put("count", e.getValue().getCount())
            .put("meanRate", e.getValue().getMeanRate())
            .build()))
        .collect(Collectors.toMap(
            AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue
        ));
  }

  public String getConfigId() {
    return configId;
  }

  public String getConnectorType() {
    return connectorType;
  }

  public Map<String, Metrics.CounterMetric> getCounters() {
    return counters;
  }

  public Map<String, Metrics.TimerMetric> getTimers() {
    return timers;
  }

  public State getState() {
    return state;
  }

  public Throwable getFailureCause() {
    return failureCause;
  }

  public Builder newBuilder() {
    return Builder.newBuilder(this);
  }

  public String getId() {
    return id;
  }

  /**
   * Mutable accumulator whose with* methods return the same builder so calls chain; build() turns
   * the current fields into a new status.
   */
  public static class Builder {

    private String jobId;
    private String configId;
    private String connectorType;
    private State state;
    private Throwable failureCause;
    private Map<String, Metrics.CounterMetric> counters;
    private Map<String, Metrics.TimerMetric> timers;
    private long startTime;
    private long endTime;


    public Builder(String jobId, String configId, String connectorType, State state) {
      this.jobId = jobId;
      this.configId = configId;
      this.connectorType = connectorType;
      this.state = state;
      this.counters = Collections.emptyMap();
      this.timers = Collections.emptyMap();
      this.startTime = 0;
      this.endTime = 0;
    }

    /**
     * Takes the defaults from the short constructor, then overwrites them with the given values,
     * keeping the maps as passed.
     */
    public Builder(String jobId, String configId, String connectorType, State state, Throwable failureCause, Map<String, Metrics.CounterMetric> counters, Map<String, Metrics.TimerMetric> timers, long startTime, long endTime) {
      this(jobId, configId, connectorType, state);
      this.failureCause = failureCause;
      this.counters = counters;
      this.timers = timers;
      this.startTime = startTime;
      this.endTime = endTime;
    }

    public Builder withError(Throwable t) {
      this.failureCause = t;
      return this;
    }

    public Builder withState(State state) {
      this.state = state;
      return this;
    }

    public Builder withCounters(Map<String, Metrics.CounterMetric> counters) {
      // copyOf takes a copy, so later changes to the caller's metric map do not reach the status;
      // Guava rejects null keys or values here with NullPointerException.
      this.counters = ImmutableMap.copyOf(counters);
      return this;
    }

    public Builder withTimers(Map<String, Metrics.TimerMetric> timers) {
      this.timers = ImmutableMap.copyOf(timers);
      return this;
    }

    public Builder withStartTime(long startTime) {
      this.startTime = startTime;
      return this;
    }

    public Builder withEndTime(long endTime) {
      this.endTime = endTime;
      return this;
    }

    public ConnectorJobStatus build() {
      return new ConnectorJobStatus(jobId, configId, connectorType, state, failureCause, counters, timers, startTime, endTime);
    }

    public static Builder newBuilder(String jobId, String configId, String connectorType, State state) {
      return new Builder(jobId, configId, connectorType, state);
    }

    /**
     * Copies every field of base, but the counter and timer maps stay shared with base unless
     * replaced through withCounters or withTimers.
     */
    public static Builder newBuilder(ConnectorJobStatus base) {
      return new Builder(
          base.getId(),
          base.getConfigId(),
          base.getConnectorType(),
          base.getState(),
          base.getFailureCause(),
          base.getCounters(),
          base.getTimers(),
          base.getStartTime(),
          base.getEndTime()
      );
    }

  }
}
