package com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.io.InputStream;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Represents a document's content for document processing downstream.
 * <p>
 * A Fetcher will produce either a single {@code Document} message, or a {@code Document}
 * message along with one or more {@link Content} messages,
 * commonly in this order: {@code [Document, Content, Content, ... Content]}.  This may seem
 * backwards from expectations, but it's done this way because it's simpler to represent hierarchical
 * content using {@code Documents}.  For example, an S3 object might be expanded into many
 * smaller documents.  Or an RDBMS row might literally be turned into a document composed of
 * already serialized fields from the row.  In both cases, these intermediate
 * representations are already fully materialized documents.
 * <p>
 * On the other hand, maybe we have a wildly nested object hierarchy like XML, or nested
 * structures in JSON.  Or maybe some invalid UTF8 made its way into our document.  Whatever the
 * case, it may make more sense to operate on trees, or need to use techniques outside of string
 * manipulation to process content.  In these cases, we use the {@link Content} to represent a
 * {@link Document}'s content.
 *
 * @see Document
 * @see Candidate
 */
@SuppressWarnings("WeakerAccess")
public class Content extends BaseMessage.FieldedMessage implements Message.Emitted, Message.LocalOutbound {
  /**
   * Kept apart from the message id, and null unless set.
   */
  private final String canonicalId;
  /**
   * Holds a supplier rather than a stream, so the content is opened only when get is called.
   * Nothing in this class calls it, so opening and closing the stream fall to the consumer.
   */
  private final Supplier<InputStream> inputStreamSupplier;

  private Content(String id, Map<String, Object> metadata, Map<String, Object> fields, String canonicalId, Supplier<InputStream> inputStreamSupplier) {
    super(id, metadata, fields);
    this.canonicalId = canonicalId;
    this.inputStreamSupplier = inputStreamSupplier;
  }

  public String getCanonicalId() {
    return canonicalId;
  }

  public Supplier<InputStream> getInputStreamSupplier() {
    return inputStreamSupplier;
  }

  public static class Builder extends BaseMessage.FieldedBuilder<Builder, Content> {
    private Supplier<InputStream> inputStreamSupplier;
    private String canonicalId;

    public Builder withInputStreamSupplier(Supplier<InputStream> value) {
      inputStreamSupplier = value;
      return this;
    }

    public Builder withCanonicalId(String value) {
      canonicalId = value;
      return this;
    }

    @Override public Content build() {
      return new Content(id, metadata, fields, canonicalId, inputStreamSupplier);
    }
  }

  /**
   * Casts the given object to Content and returns that same instance, without making a copy. null
   * gives null, and any other type throws ClassCastException.
   */
  public static Content clone(Object value) {
    return (Content)value;
  }

  /**
   * The stream supplier is the one value preset. Id, fields and canonicalId are set afterwards on
   * the returned builder.
   */
  public static Builder builder(Supplier<InputStream> iss) {
    return new Builder().withInputStreamSupplier(iss);
  }
}
