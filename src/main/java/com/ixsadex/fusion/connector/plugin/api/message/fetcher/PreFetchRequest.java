package com.ixsadex.fusion.connector.plugin.api.message.fetcher;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;

import java.util.Map;
import java.util.UUID;

/**
 * Represents the request for prefetch phase. The Connector will do an inventory of all entities
 * it will eventually crawl, and emit them in a prefetch phase.
 * */
public class PreFetchRequest extends BaseMessage {
  /**
   * Phase to prefetch for; null unless withPhase is called.
   */
  private final Phase phase;

  private PreFetchRequest(String id, Map<String, Object> metadata, Phase phase) {
    super(id, metadata);
    this.phase = phase;
  }

  public Phase getPhase() {
    return phase;
  }

  public static class Builder extends BaseMessage.Builder<Builder, PreFetchRequest> {
    private Phase phase;

    public Builder withPhase(Phase value) {
      this.phase = value;
      return this;
    }

    @Override
    public PreFetchRequest build() {
      return new PreFetchRequest(this.id, this.metadata, this.phase);
    }
  }

  public static Builder builder(){
    // Each builder starts with a fresh random UUID as id, so separately built requests get
    // distinct ids unless withId replaces it.
    return new Builder().withId(UUID.randomUUID().toString());
  }
}
