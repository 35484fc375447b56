package com.ixsadex.fusion.connector.plugin.api.message.fetcher.content;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;

import java.io.InputStream;
import java.util.Map;

/**
 * Represents the beginning of chunked content being sent to the Fusion pipeline.
 * <p>
 * The object includes a {@link ContentChunkStart}, which contains field metadata,
 * and an {@link InputStream} containing chunks of data to be sent to the pipeline.
 * <p>
 * A content chunk stream needs to contain a correlation identifier such the entire chunked
 * content can be reconstructed later in the indexing pipeline.  By convention,
 * we refer to this identifier {@code "streamId"}.
 * <p>
 * The general form of a content chunk stream is as follows:
 * <pre>
 *   ContentChunkStart startMessage;
 *   InputStream stream;
 *   ContentChunkStop stopMessage;
 * </pre>
 *
 * @see ContentChunkStart
 * @see ContentChunkItem
 */
public class ContentChunkStream {
  /**
   * The stream is only held here. This class never reads, copies or closes it, so reading and
   * closing fall to whoever consumes it.
   */
  private final InputStream inputStream;
  private final ContentChunkStart contentChunkStart;

  private ContentChunkStream(ContentChunkStart contentChunkStart, InputStream inputStream) {
    this.contentChunkStart = contentChunkStart;
    this.inputStream = inputStream;
  }

  /**
   * Id, stream id, fields and metadata all come from the wrapped start message, so every getter
   * here needs that message to be non-null.
   */
  public String getId() {
    return contentChunkStart.getId();
  }

  public ContentChunkStart getStart() {
    return contentChunkStart;
  }

  public String getStreamId() {
    return contentChunkStart.getStreamId();
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public Map<String, Object> getFields() {
    return contentChunkStart.getFields();
  }

  public Map<String, Object> getMetadata() {
    return contentChunkStart.getMetadata();
  }

  /**
   * The start message and stream are fixed when the builder is created, and build wraps exactly
   * those two.
   */
  public static class Builder extends BaseMessage.Builder<Builder, ContentChunkStream> {
    ContentChunkStart contentChunkStart;
    InputStream inputStream;


    public Builder(ContentChunkStart contentChunkStart, InputStream inputStream) {
      this.contentChunkStart = contentChunkStart;
      this.inputStream = inputStream;
    }

    @Override public ContentChunkStream build() {
      return new ContentChunkStream(contentChunkStart, inputStream);
    }
  }

  public static Builder builder(ContentChunkStart contentChunkStart, InputStream inputStream) {
    return new Builder(contentChunkStart, inputStream);
  }
}
