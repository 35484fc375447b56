/*
 * Read-only accessors for a stream request whose payload holds either metadata or a data chunk.
 */
package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.MessageOrBuilder;

public interface DataStreamRequestOrBuilder
  extends MessageOrBuilder
{
  boolean hasMetadata();
  
  DataStreamRequest.MetadataPayload getMetadata();
  
  DataStreamRequest.MetadataPayloadOrBuilder getMetadataOrBuilder();
  
  boolean hasData();
  
  DataStreamRequest.ChunkPayload getData();
  
  DataStreamRequest.ChunkPayloadOrBuilder getDataOrBuilder();
  
  /**
   * Tells which payload is set; check it before reading getMetadata or getData.
   */
  DataStreamRequest.PayloadCase getPayloadCase();
}
