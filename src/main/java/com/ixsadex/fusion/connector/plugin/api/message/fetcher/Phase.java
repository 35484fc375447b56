/*
 * Names a crawl phase, says whether it runs synchronously and holds the fetch query that selects
 * entities by state. Two phases are equal when their names match ignoring case, and hashCode folds
 * case the same way, so such phases work as set or map keys. Each Phase gets a fresh random UUID
 * id and an empty metadata map, whatever id or metadata was given to its Builder.
 */
package com.ixsadex.fusion.connector.plugin.api.message.fetcher;

import com.google.common.collect.Sets;
import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * Crawl Phases.
 * */
public class Phase extends BaseMessage implements Message.Outbound {

  private final String name;
  private final boolean sync;
  private final FetchQuery fetchQuery;

  /**
   * Marker type for fetch queries; SimpleQueryConditions is its implementation here.
   */
  public interface FetchQuery{
  }

  public static class SimpleQueryConditions implements FetchQuery {
    /**
     * This is the simplest possible list of conditions - just the state of the entity we're processing
     */
    public static enum STATE {
      EXIST,
      NEW,
      UPDATE,
      ERROR,
      SKIP,
    }

    public static Builder builder(){
      return new Builder();
    }

    public static class Builder {
      private Set<STATE> states;

      /**
       * With no states set, the no-argument varargs call gives an empty set; a set given through
       * withStates is copied, so later changes to it don't reach the built object.
       */
      public SimpleQueryConditions build() {
        return states == null ? new SimpleQueryConditions() : new SimpleQueryConditions(states.toArray(new STATE[0]));
      }

      /**
       * Duplicates collapse in the HashSet, e.g. NEW, NEW, ERROR gives {NEW, ERROR}.
       */
      public Builder withStates(STATE... states) {
        this.states = Sets.newHashSet(states);
        return this;
      }

      public Builder withStates(Set<STATE> states){
        this.states = states;
        return this;
      }
    }

    private final Set<STATE> states;

    public SimpleQueryConditions(STATE... states){
      this.states = Sets.newHashSet(states);
    }

    public Set<STATE> getStates() {
      return states;
    }
  }

  /**
   * Returns a new instance on each call, selecting entities in the NEW or ERROR state.
   */
  public static FetchQuery newAndErrorQuery(){
    return new SimpleQueryConditions(SimpleQueryConditions.STATE.NEW, SimpleQueryConditions.STATE.ERROR);
  }

  /**
   * Name must be non-null, since equals and hashCode call methods on it.
   */
  private Phase(String name, boolean sync, FetchQuery fetchQuery) {
    super(UUID.randomUUID().toString(), Collections.emptyMap());
    this.name = name;
    this.sync = sync;
    this.fetchQuery = fetchQuery;
  }

  public String getName() {
    return name;
  }

  public boolean isSync() {
    return sync;
  }

  public FetchQuery getFetchQuery() {
    return fetchQuery;
  }

  public static class Builder extends BaseMessage.Builder<Builder, Phase> {
    private String name;
    private boolean sync;
    private FetchQuery fetchQuery;

    public Builder withName(String value) {
      this.name = value;
      return this;
    }

    public Builder withSync(boolean value) {
      this.sync = value;
      return this;
    }

    public Builder withFetchQuery(FetchQuery value){
      this.fetchQuery = value;
      return this;
    }

    public Builder withNewAndErrorQuery(){
      return withFetchQuery(newAndErrorQuery());
    }

    @Override
    public Phase build() {
      return new Phase(name, sync, fetchQuery);
    }
  }

  /**
   * Sync defaults to false and the fetch query to null until set on the returned builder.
   */
  public static Builder builder(String name) {
    return new Builder().withName(name);
  }

  @Override
  public boolean equals(Object that) {
    if (this == that) {
      return true;
    }
    if (!(that instanceof Phase)) {
      return false;
    }
    Phase thatPhase = (Phase) that;
    // Only the name is compared; sync and fetchQuery are ignored, e.g. a synchronous "Prefetch"
    // equals an asynchronous "PREFETCH".
    return name.equalsIgnoreCase(thatPhase.getName());
  }

  @Override
  public int hashCode() {
    // Each char is folded as equalsIgnoreCase compares it, so phases that are equal hash alike.
    int hash = 0;
    for (char c : name.toCharArray()) {
      // Worked example: "ab" and "AB" both fold to 97 then 98, giving 31 * 97 + 98 = 3105.
      hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
    }
    return hash;
  }

  @Override
  public String toString() {
    return "Phase{" +
            "name='" + name + '\'' +
            '}';
  }
}
