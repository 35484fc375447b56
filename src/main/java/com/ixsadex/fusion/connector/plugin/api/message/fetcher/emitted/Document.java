package com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;

/**
 * Represents a document for document processing downstream.
 * <p>
 * A document is a data message container the carries both metadata and fields.  These
 * are represented as two distinct maps, the {@code metadata} and {@code fields}.  See the
 * {@link Emitted} interface.
 *
 * @see Content
 */

public class Document extends BaseMessage.FieldedMessage implements Message.Emitted {
  /**
   * Both are kept apart from the message id. parentId points at another item's id, and both stay
   * null unless set.
   */
  private final String canonicalId;
  private final String parentId;

  private Document(String id, Map<String, Object> metadata, Map<String, Object> fields, String parentId, String canonicalId) {
    super(id, metadata, fields);
    this.parentId = parentId;
    this.canonicalId = canonicalId;
  }

  public String getParentId() {
    return parentId;
  }

  public String getCanonicalId() {
    return canonicalId;
  }

  public static class Builder extends BaseMessage.FieldedBuilder<Builder, Document> {
    private String canonicalId;
    private String parentId;

    public Builder withParentId(String value) {
      parentId = value;
      return this;
    }

    public Builder withCanonicalId(String value) {
      canonicalId = value;
      return this;
    }

    @Override public Document build() {
      return new Document(id, metadata, fields, parentId, canonicalId);
    }
  }

  /**
   * Unlike Candidate and ItemUpdate, no id is preset; set it with withId on the returned builder.
   */
  public static Builder builder() {
    return new Builder();
  }
}
