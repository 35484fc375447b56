/*
 * Read-only accessors for a stream reply, shared by message and builder: stream id, message text
 * and a document list.
 */
package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface DataStreamReplyOrBuilder
  extends MessageOrBuilder
{
  String getStreamId();
  
  ByteString getStreamIdBytes();
  
  String getMessage();
  
  ByteString getMessageBytes();
  
  List<Document> getDocumentsList();
  
  /**
   * Valid indexes run from 0 to getDocumentsCount() minus one.
   */
  Document getDocuments(int index);
  
  int getDocumentsCount();
  
  List<? extends DocumentOrBuilder> getDocumentsOrBuilderList();
  
  DocumentOrBuilder getDocumentsOrBuilder(int index);
}
