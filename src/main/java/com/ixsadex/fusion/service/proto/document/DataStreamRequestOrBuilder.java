package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.MessageOrBuilder;

public abstract interface DataStreamRequestOrBuilder
  extends MessageOrBuilder
{
  /**
   * Only one of hasMetadata() and hasData() can be true at a time.
   */
  public abstract boolean hasMetadata();
  
  public abstract DataStreamRequest.MetadataPayload getMetadata();
  
  public abstract DataStreamRequest.MetadataPayloadOrBuilder getMetadataOrBuilder();
  
  public abstract boolean hasData();
  
  public abstract DataStreamRequest.ChunkPayload getData();
  
  public abstract DataStreamRequest.ChunkPayloadOrBuilder getDataOrBuilder();
  
  /**
   * Metadata and data share one oneof; this reports which one is set, and setting one clears the
   * other.
   */
  public abstract DataStreamRequest.PayloadCase getPayloadCase();
}
