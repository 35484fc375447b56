/*
 * Asks for one fetch input to be fetched within a given crawl phase, pairing the FetchInput with
 * its Phase alongside the base id and metadata. The Builder's setters store the given references,
 * and any value left unset reaches the private constructor as null.
 */
package com.ixsadex.fusion.connector.plugin.api.message.fetcher;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;

/**
 * Represents a request to fetch a record and send it to a pipeline as a document.
 * */
public class FetchRequest extends BaseMessage implements Message.Inbound {


  private final FetchInput fetchInput;
  private final Phase phase;

  private FetchRequest(String id, Map<String, Object> metadata, FetchInput fetchInput, Phase phase) {
    super(id, metadata);
    this.fetchInput = fetchInput;
    this.phase = phase;
  }

  public FetchInput getFetchInput() {
    return fetchInput;
  }

  public Phase getPhase() {
    return phase;
  }

  public static class Builder extends BaseMessage.Builder<Builder, FetchRequest> {
    private FetchInput fetchInput;
    private Phase phase;

    public Builder withFetchInput(FetchInput value) {
      this.fetchInput = value;
      return this;
    }

    /**
     * Sets the value that getPhase returns; the setter name differs from the getter name.
     */
    public Builder withCurrentPhase(Phase value) {
      this.phase = value;
      return this;
    }

    @Override
    public FetchRequest build() {
      return new FetchRequest(this.id, this.metadata, this.fetchInput, this.phase);
    }
  }

  public static Builder builder() {
    return new Builder();
  }
}
