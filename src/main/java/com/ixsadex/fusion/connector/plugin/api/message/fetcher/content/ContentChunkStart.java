package com.ixsadex.fusion.connector.plugin.api.message.fetcher.content;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;

import java.util.Map;

/**
 * Represents the beginning of chunked content being sent to the Fusion pipeline.
 * <p>
 * Note: in most cases, application code should use {@link ContentChunkStream}
 * to send streaming content, instead of these convenience Message objects.
 * <p>
 * If more flexibility is needed,
 * the Optic connectors framework provides message types to represent three logical parts
 * to a chunked content.
 * <ol>
 * <li>This start message.</li>
 * <li>A sequence of {@link ContentChunkItem} messages representing the actual content.</li>
 * <li>An ending message the includes some metadata about the chunked content.</li>
 * </ol>
 * It is permissible for an application development to create a sequence of content chunk messages
 * where the above shape is ignored.  In such advanced scenarios, application developers
 * should come up with their own scheme for correlating each start, item, and stop message
 * and producing the chunked stream of content.
 * <p>
 * A content chunk stream needs to contain a correlation identifier such the entire chunked
 * content can be reconstructed later in the indexing pipeline.  By convention,
 * we refer to this identifier {@code "streamId"}.
 * <p>
 * The general form of a content chunk stream is as follows:
 * <pre>
 *   ContentChunkStart startMessage;
 *   {@literal List<ContentChunkItem> items;}
 *   ContentChunkStop stopMessage;
 * </pre>
 *
 * Application code doesn't generally need to create and consume these.
 *
 * @see ContentChunkItem
 * @see ContentChunkStop
 */
@SuppressWarnings("WeakerAccess")
public class ContentChunkStart extends BaseMessage.FieldedMessage implements ContentChunk {
  /**
   * Lists the stream id first and the message id second. Fields and metadata are left out.
   */
  @Override public String toString() {
    return "ContentChunkStart{" +
        "streamId='" + streamId + '\'' +
        ", id='" + id + '\'' +
        '}';
  }

  /**
   * Correlates this start with the ContentChunkItem and ContentChunkStop messages of the same
   * content. It is kept apart from the message id.
   */
  private final String streamId;

  private ContentChunkStart(String id, Map<String, Object> metadata, Map<String, Object> fields, String streamId) {
    super(id, metadata, fields);
    this.streamId = streamId;
  }

  public String getStreamId() {
    return streamId;
  }

  /**
   * Builds a start message. fields and streamId stay null unless set, and id and metadata come
   * from the base builder.
   */
  public static class Builder extends BaseMessage.Builder<Builder, ContentChunkStart> {
    private Map<String, Object> fields;
    private String streamId;

    public Builder withFields(Map<String, Object> value) {
      fields = value;
      return this;
    }

    public Builder withStreamId(String value) {
      streamId = value;
      return this;
    }

    @Override public ContentChunkStart build() {
      return new ContentChunkStart(id, metadata, fields, streamId);
    }
  }

  /**
   * Starts a builder with the message id preset. The stream id is a separate value and must still
   * be set with withStreamId.
   */
  public static Builder builder(String id) {
    return new Builder().withId(id);
  }
}
