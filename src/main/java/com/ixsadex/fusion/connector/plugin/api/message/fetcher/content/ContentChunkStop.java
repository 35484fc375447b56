package com.ixsadex.fusion.connector.plugin.api.message.fetcher.content;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;

import java.util.Map;

/**
 * Represents the ending of chunked content being sent to the Fusion pipeline.
 * <p>
 * Note: in most cases, application code should use {@link ContentChunkStream}
 * to send streaming content, instead of these convenience Message objects.
 * <p>
 * If more flexibility is needed,
 * the Optic connectors framework provides message types to represent three logical parts
 * to a chunked content.
 * <ol>
 * <li>A starting message.</li>
 * <li>A sequence of {@link ContentChunkItem} messages representing the actual content.</li>
 * <li>This ending message the includes some metadata about the chunked content.</li>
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
 * @see ContentChunkStart
 * @see ContentChunkItem
 */
@SuppressWarnings("WeakerAccess")
public class ContentChunkStop extends BaseMessage implements ContentChunk {
  /**
   * Prints both counts and both ids but not the metadata.
   */
  @Override public String toString() {
    return "ContentChunkStop{" +
        "streamId='" + streamId + '\'' +
        ", itemCount=" + itemCount +
        ", byteCount=" + byteCount +
        ", id='" + id + '\'' +
        '}';
  }

  /**
   * Must match the streamId of the start and item messages it closes, so the chunked content can
   * be put back together.
   */
  private final String streamId;
  /**
   * Both counts are stored exactly as the builder received them and default to 0 when not set. For
   * three items of 4, 4 and 2 bytes they would be 3 and 10.
   */
  private final long itemCount;
  private final long byteCount;

  private ContentChunkStop(String id, Map<String, Object> metadata, String streamId, long itemCount, long byteCount) {
    super(id, metadata);
    this.streamId = streamId;
    this.itemCount = itemCount;
    this.byteCount = byteCount;
  }

  public String getStreamId() {
    return streamId;
  }

  public long getItemCount() {
    return itemCount;
  }

  public long getByteCount() {
    return byteCount;
  }

  public static class Builder extends BaseMessage.Builder<Builder, ContentChunkStop> {
    private String streamId;
    private long itemCount;
    private long byteCount;

    @Override public ContentChunkStop build() {
      return new ContentChunkStop(id, metadata, streamId, itemCount, byteCount);
    }

    public Builder withStreamId(String value) {
      streamId = value;
      return this;
    }

    public Builder withItemCount(long value) {
      itemCount = value;
      return this;
    }

    public Builder withByteCount(long value) {
      byteCount = value;
      return this;
    }
  }

  /**
   * Unlike the start message, no id is set up front; set it through the base builder when needed.
   */
  public static Builder builder() {
    return new Builder();
  }
}
