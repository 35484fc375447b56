/*
 * Emitted to signal that the prefetch step with the given name has finished, carrying that name
 * besides the base id and metadata.
 */
package com.ixsadex.fusion.connector.plugin.api.message.fetcher;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;

public class PreFetchDone extends BaseMessage implements Message.Emitted {

  private final String name;

  private PreFetchDone(String id, Map<String, Object> metadata, String name) {
    super(id, metadata);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public static class Builder extends BaseMessage.Builder<Builder, PreFetchDone> {
    private String name;

    public Builder withName(String value) {
      this.name = value;
      return this;
    }

    @Override
    public PreFetchDone build() {
      return new PreFetchDone(this.id, this.metadata, this.name);
    }
  }

  /**
   * Presets only the name; id and metadata come from the base builder and are passed to the
   * constructor as set, possibly null.
   */
  public static Builder builder(String name) {
    return new Builder().withName(name);
  }
}
