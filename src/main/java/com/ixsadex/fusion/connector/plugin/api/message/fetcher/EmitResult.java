/*
 * Carries the outcome of handling one fetch input: the input itself, the outbound messages
 * produced for it in order, two timing values and an optional error callback. Instances come only
 * from the Builder, because the constructor is private. The Builder starts with an empty mutable
 * results list that withAdditionalResult appends to, while withResults and withResult replace that
 * list outright. toString prints only the fetch input's id, the simple class names of the results
 * and the metadata keys, never field or metadata values.
 */
package com.ixsadex.fusion.connector.plugin.api.message.fetcher;

import com.google.common.collect.Lists;
import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class EmitResult extends BaseMessage implements Message.Outbound {

  private final FetchInput fetchInput;
  /**
   * May be null if withResults was given null; getFinalValue and toString both check for that.
   */
  private final List<Outbound> results;
  private final long fetchTime;
  private final long emitTime;

  @Override
  public String toString() {
    return "EmitResult{" +
            "fetchInput=" + (fetchInput == null ? null : fetchInput.getId()) +
            ", results=" + (results == null ? null : results.stream().map(r -> r.getClass().getSimpleName()).collect(Collectors.toList())) +
            ", fetchTime=" + fetchTime +
            ", emitTime=" + emitTime +
            ", id='" + id + '\'' +
            ", metadata=" + (metadata == null ? null : metadata.keySet()) +
            '}';
  }

  // Consumer is not serializable, hence transient var.
  private final transient Consumer<Throwable> errorHandler;

  private EmitResult(String id, Map<String, Object> metadata, FetchInput fetchInput, List<Outbound> results, long fetchTime, long emitTime, Consumer<Throwable> errorHandler) {
    super(id, metadata);
    this.fetchInput = fetchInput;
    this.results = results;
    this.fetchTime = fetchTime;
    this.emitTime = emitTime;
    this.errorHandler = errorHandler;
  }

  public FetchInput getFetchInput() {
    return fetchInput;
  }

  public List<Outbound> getResults() {
    return results;
  }

  public long getFetchTime() {
    return fetchTime;
  }

  public long getEmitTime() {
    return emitTime;
  }

  /**
   * Picks the last result, e.g. results [A, B, C] gives C; gives null when the list is null or
   * empty.
   */
  public Outbound getFinalValue(){
    return results != null && !results.isEmpty() ? results.get(results.size() -1) : null;
  }

  /**
   * The field is transient, so an EmitResult restored by Java deserialization returns null here
   * and callers must allow for that.
   */
  public Consumer<Throwable> getErrorHandler() {
    return errorHandler;
  }

  public static class Builder extends BaseMessage.FieldedBuilder<Builder, EmitResult> {

    private List<Outbound> results = Lists.newArrayList();
    private FetchInput fetchInput;
    private long fetchTime;
    private long emitTime;
    private Consumer<Throwable> errorHandler;

    public Builder withFetchInput(FetchInput value) {
      this.fetchInput = value;
      return this;
    }

    /**
     * Stores the caller's list itself, so a later withAdditionalResult adds to that list and needs
     * it to be mutable.
     */
    public Builder withResults(List<Outbound> values) {
      this.results = values;
      return this;
    }

    /**
     * Replaces any earlier results with a new one-element mutable list, so further results can
     * still be appended.
     */
    public Builder withResult(Outbound value) {
      return withResults(Lists.newArrayList(value));
    }

    /**
     * Appends to whichever list is current; a later withResults or withResult call discards what
     * was appended.
     */
    public Builder withAdditionalResult(Outbound value) {
      this.results.add(value);
      return this;
    }

    public Builder withFetchTime(long value) {
      this.fetchTime = value;
      return this;
    }

    public Builder withEmitTime(long value) {
      this.emitTime = value;
      return this;
    }

    public Builder withErrorHandler(Consumer<Throwable> value) {
      this.errorHandler = value;
      return this;
    }

    @Override
    public EmitResult build() {
      // A missing metadata map becomes a new empty HashMap, so the constructor never receives null
      // metadata; the id is passed as set, possibly null.
      if (metadata == null) {
        metadata = new HashMap<>();
      }
      return new EmitResult(id, metadata, fetchInput, results, fetchTime, emitTime, errorHandler);
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Copies every value except the error handler, which must be set again; the results list is
   * shared with base, so appending here also changes base's list.
   */
  public static Builder builder(EmitResult base) {
    return new Builder()
            .withId(base.getId())
            .withMetadata(base.getMetadata())
            .withFetchInput(base.getFetchInput())
            .withResults(base.getResults())
            .withFetchTime(base.getFetchTime())
            .withEmitTime(base.getEmitTime());
  }

}
