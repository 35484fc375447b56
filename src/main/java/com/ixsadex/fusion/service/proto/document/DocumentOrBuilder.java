/*
 * Read-only accessors for a document, shared by message and builder: an id, a comment, a metadata
 * map of scalar values and a map of named fields.
 */
package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

public interface DocumentOrBuilder
  extends MessageOrBuilder
{
  String getDocId();
  
  ByteString getDocIdBytes();
  
  String getComment();
  
  ByteString getCommentBytes();
  
  int getMetadataCount();
  
  boolean containsMetadata(String key);
  
  /**
   * Deprecated; use getMetadataMap instead.
   */
  @Deprecated
  Map<String, ScalarValue> getMetadata();
  
  Map<String, ScalarValue> getMetadataMap();
  
  /**
   * Returns defaultValue when key is absent, while getMetadataOrThrow fails instead.
   */
  ScalarValue getMetadataOrDefault(String key, ScalarValue defaultValue);
  
  ScalarValue getMetadataOrThrow(String key);
  
  int getFieldsCount();
  
  boolean containsFields(String key);
  
  @Deprecated
  Map<String, Document.Field> getFields();
  
  Map<String, Document.Field> getFieldsMap();
  
  Document.Field getFieldsOrDefault(String key, Document.Field defaultValue);
  
  Document.Field getFieldsOrThrow(String key);
}
