/*
 * Holds one buffer of chunked content, with its position number and the stream identifier that
 * ties it to the other chunks of the same content. It is built only through the nested Builder,
 * usually from builder(bytes), which hands id and metadata from the inherited builder to the
 * private constructor.
 */
package com.ixsadex.fusion.connector.plugin.api.message.fetcher.content;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;

import java.util.Map;

/**
 * Represents a buffer containing a portion of chunked content being sent to the Fusion pipeline.
 *
 * Application code doesn't generally need to create and consume these.
 *
 * @see ContentChunkStart
 * @see ContentChunkStop
 */
@SuppressWarnings("WeakerAccess")
public class ContentChunkItem extends BaseMessage implements ContentChunk {
  /**
   * Prints only the buffer length, not its bytes; a null buffer makes this throw
   * NullPointerException.
   */
  @Override public String toString() {
    return "ContentChunkItem{" +
        "bytes.length=" + bytes.length +
        ", number=" + number +
        ", streamId='" + streamId + '\'' +
        '}';
  }

  /**
   * The constructor keeps the array reference it is given, so the caller and this message share
   * one array.
   */
  private final byte[] bytes;

  private final long number;
  private final String streamId;

  private ContentChunkItem(String id, Map<String, Object> metadata, String streamId, byte[] bytes, long number) {
    super(id, metadata);
    this.streamId = streamId;
    this.bytes = bytes;
    this.number = number;
  }

  public byte[] getBytes() {
    return bytes;
  }

  public long getNumber() {
    return number;
  }

  public String getStreamId() {
    return streamId;
  }

  public static class Builder extends BaseMessage.Builder<Builder, ContentChunkItem> {
    private byte[] bytes;
    /**
     * If withNumber is never called, number stays 0 and streamId stays null.
     */
    private long number;
    private String streamId;

    public Builder withBytes(byte[] value) {
      bytes = value;
      return this;
    }

    public Builder withNumber(long value) {
      number = value;
      return this;
    }

    public Builder withStreamId(String value) {
      streamId = value;
      return this;
    }

    @Override public ContentChunkItem build() {
      return new ContentChunkItem(id, metadata, streamId, bytes, number);
    }
  }

  /**
   * Sets only the buffer; id, number and stream id keep their defaults until set.
   */
  public static Builder builder(byte[] bytes) {
    return new Builder().withBytes(bytes);
  }
}
