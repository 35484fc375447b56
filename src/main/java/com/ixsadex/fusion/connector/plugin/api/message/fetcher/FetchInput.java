/*
 * Describes an item found during a crawl that is to be fetched, adding a parent id, a canonical id
 * and source and target phase names to the id, metadata and fields of its base class. Instances
 * come only from the Builder, whose setters each overwrite one value; any of these four values
 * left unset reaches the constructor as null. MessageHelper builds these from a Candidate, from an
 * earlier FetchInput plus a Candidate, or by copying one with extra metadata.
 */
package com.ixsadex.fusion.connector.plugin.api.message.fetcher;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;

/**
 * Represents a record that's discovered by the crawlers and is to be fetched.
 * */
public class FetchInput extends BaseMessage.FieldedMessage implements Message.Outbound, Message.Inbound {
  /**
   * Filled by MessageHelper's two-argument fetchInput with the id of the earlier fetch input,
   * linking a child item back to it; null unless withParentId is called.
   */
  private final String parentId;
  private final String canonicalId;
  /**
   * Copied from a Candidate by MessageHelper.fetchInput and carried over unchanged by
   * cloneFetchInput.
   */
  private final String sourcePhase;
  private final String targetPhase;

  private FetchInput(String id, Map<String, Object> metadata, Map<String, Object> fields, String parentId, String canonicalId, String sourcePhase, String targetPhase) {
    super(id, metadata, fields);
    this.parentId = parentId;
    this.canonicalId = canonicalId;
    this.sourcePhase = sourcePhase;
    this.targetPhase = targetPhase;
  }

  public String getParentId() {
    return parentId;
  }

  public String getCanonicalId() {
    return canonicalId;
  }

  public String getSourcePhase() {
    return sourcePhase;
  }

  public String getTargetPhase() {
    return targetPhase;
  }

  public static class Builder extends BaseMessage.FieldedBuilder<Builder, FetchInput> {
    private String canonicalId;
    private String parentId;
    private String sourcePhase;
    private String targetPhase;

    @Override
    public FetchInput build() {
      return new FetchInput(this.id, this.metadata, this.fields, this.parentId, this.canonicalId, sourcePhase, targetPhase);
    }

    public Builder withCanonicalId(String value) {
      this.canonicalId = value;
      return this;
    }

    public Builder withParentId(String value) {
      this.parentId = value;
      return this;
    }

    public Builder withSourcePhase(String value) {
      this.sourcePhase = value;
      return this;
    }

    public Builder withTargetPhase(String value) {
      this.targetPhase = value;
      return this;
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Appends the four values after the base text; unset ones print inside quotes, e.g.
   * parentId='null'.
   */
  @Override
  public String toString() {
    return super.toString() +
            ", {" +
            "parentId='" + getParentId() + '\'' +
            ", canonicalId='" + getCanonicalId() + '\'' +
            ", sourcePhase='" + getSourcePhase() + '\'' +
            ", targetPhase='" + getTargetPhase() + '\'' +
            '}';
  }
}
