package com.ixsadex.fusion.connector.plugin.api.fetcher;

import com.ixsadex.fusion.connector.plugin.api.component.Component;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.DefaultPreFetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StartContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StopContext;
import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The plugin's fetcher. start gives the phases to run, preFetch and fetch emit messages through
 * their context, and stop ends the fetcher's work.
 */
public interface Fetcher extends Component {

  /**
   * Called before any fetch; its phases decide what runs.
   */
  StartResult start(StartContext context);

  StopResult stop(StopContext context);

  PreFetchResult preFetch(DefaultPreFetchContext context);

  /**
   * Checked exceptions are allowed; the fetch controller wraps them.
   */
  FetchResult fetch(FetchContext context) throws Exception;

  /**
   * Carries the phases returned by start.
   */
  class StartResult {
    private final List<Phase> phases;

    private StartResult(List<Phase> phases) {
      this.phases = phases;
    }

    /**
     * The phases in the order they run; empty when the fetcher defines none.
     */
    public List<Phase> getPhases() {
      return phases;
    }

    public static Builder builder() {
      return new Builder();
    }

    public static class Builder {
      /**
       * Defaults to an empty list, so a builder without withPhases never yields null phases.
       */
      private List<Phase> phases = Collections.emptyList();

      public Builder withPhases(List<Phase> value) {
        // The list is kept as given.
        this.phases = value;
        return this;
      }

      public StartResult build() {
        return new StartResult(phases);
      }
    }
  }

  /**
   * Carries nothing yet; it exists so that stop has a result type.
   */
  class StopResult {
    public static StopResult.Builder builder() {
      return new Builder();
    }

    public static class Builder {
      public StopResult build() {
        return new StopResult();
      }
    }
  }

  /**
   * Outbound message ending a pre-fetch call.
   */
  class PreFetchResult extends BaseMessage implements Message.Outbound {
    /**
     * Private, so instances are made only through the builder; id and metadata stay null unless
     * set.
     */
    private PreFetchResult(String id, Map<String, Object> metadata) {
      super(id, metadata);
    }

    public static Builder builder() {
      return new Builder();
    }

    public static class Builder extends BaseMessage.Builder<Builder, PreFetchResult> {
      @Override
      public PreFetchResult build() {
        return new PreFetchResult(id, metadata);
      }
    }
  }

  /**
   * Outbound message ending a fetch call.
   */
  class FetchResult extends BaseMessage implements Message.Outbound {
    /**
     * Private like PreFetchResult, so instances are made only through the builder.
     */
    private FetchResult(String id, Map<String, Object> metadata) {
      super(id, metadata);
    }

    public static Builder builder() {
      return new Builder();
    }

    public static class Builder extends BaseMessage.Builder<Builder, FetchResult> {
      @Override
      public FetchResult build() {
        return new FetchResult(id, metadata);
      }
    }
  }
}
