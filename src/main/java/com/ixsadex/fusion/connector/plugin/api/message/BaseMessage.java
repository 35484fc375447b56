package com.ixsadex.fusion.connector.plugin.api.message;

import com.google.common.base.Strings;

import java.util.Map;

/**
 * Base of the message classes: an id and metadata, set through a Builder. FieldedMessage adds
 * fields.
 */
public abstract class BaseMessage implements Message {
  /**
   * Protected so that subclass builders and messages can read them directly.
   */
  protected final String id;
  protected final Map<String, Object> metadata;

  protected BaseMessage(String id, Map<String, Object> metadata) {
    this.id = id;
    this.metadata = metadata;
  }

  @Override
  public String getId() {
    return id;
  }

  /**
   * True when the id is neither null nor empty.
   */
  @Override
  public boolean hasId() {
    // An empty id counts as no id, as for the fetcher's seed input.
    return !Strings.isNullOrEmpty(id);
  }

  @Override
  public Map<String, Object> getMetadata() {
    // Null when no metadata was set on the builder.
    return metadata;
  }

  public abstract static class FieldedMessage extends BaseMessage {
    protected final Map<String, Object> fields;

    protected FieldedMessage(String id, Map<String, Object> metadata, Map<String, Object> fields) {
      super(id, metadata);
      // Kept as given; it is null when withFields was never called.
      this.fields = fields;
    }

    public Map<String, Object> getFields() {
      return fields;
    }
  }

  /**
   * Values stay null unless set; the maps are kept as given, without copying.
   *
   * @param <B> the concrete builder, returned by each with method
   * @param <T> the type built
   */
  public abstract static class Builder<B extends Builder<B, T>, T> {
    protected String id;
    protected Map<String, Object> metadata;

    @SuppressWarnings("unchecked")
    public B withId(String value) {
      this.id = value;
      // The cast holds only when B is the concrete builder's own type, as in
      // Builder<FetchResult.Builder, FetchResult>.
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B withMetadata(Map<String, Object> value) {
      this.metadata = value;
      return (B) this;
    }

    public abstract T build();
  }

  /**
   * The same self-typed pattern, extended with fields for FieldedMessage subclasses.
   */
  public abstract static class FieldedBuilder<B extends FieldedBuilder<B, T>, T> extends Builder<B, T> {
    protected Map<String, Object> fields;

    @SuppressWarnings("unchecked")
    public B withFields(Map<String, Object> value) {
      // The map is kept as given, not copied.
      this.fields = value;
      return (B) this;
    }
  }
}
