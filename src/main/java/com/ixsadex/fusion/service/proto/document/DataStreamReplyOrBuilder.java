package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the reply message and its builder; documents is a repeated field, so an
 * empty list means no documents were returned.
 */
public abstract interface DataStreamReplyOrBuilder
  extends MessageOrBuilder
{
  public abstract String getStreamId();
  
  public abstract ByteString getStreamIdBytes();
  
  public abstract String getMessage();
  
  public abstract ByteString getMessageBytes();
  
  public abstract List<Document> getDocumentsList();
  
  /**
   * Index must be within zero and getDocumentsCount() minus one.
   */
  public abstract Document getDocuments(int index);
  
  public abstract int getDocumentsCount();
  
  public abstract List<? extends DocumentOrBuilder> getDocumentsOrBuilderList();
  
  public abstract DocumentOrBuilder getDocumentsOrBuilder(int index);
}
