package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

public abstract interface DocumentOrBuilder
  extends MessageOrBuilder
{
  public abstract String getDocId();
  
  public abstract ByteString getDocIdBytes();
  
  public abstract String getComment();
  
  public abstract ByteString getCommentBytes();
  
  public abstract int getMetadataCount();
  
  public abstract boolean containsMetadata(String key);
  
  /**
   * Kept for older callers; it returns the same map as getMetadataMap().
   */
  @Deprecated
  public abstract Map<String, ScalarValue> getMetadata();
  
  public abstract Map<String, ScalarValue> getMetadataMap();
  
  /**
   * Returns defaultValue when the key is absent, so callers can pass null to detect a missing key.
   */
  public abstract ScalarValue getMetadataOrDefault(String key, ScalarValue defaultValue);
  
  /**
   * Throws IllegalArgumentException when the key is absent.
   */
  public abstract ScalarValue getMetadataOrThrow(String key);
  
  public abstract int getFieldsCount();
  
  /**
   * Map keys are unique; a repeated key on the wire keeps the last value.
   */
  public abstract boolean containsFields(String key);
  
  @Deprecated
  public abstract Map<String, Document.Field> getFields();
  
  public abstract Map<String, Document.Field> getFieldsMap();
  
  /**
   * Same lookup as getFieldsOrThrow but returns defaultValue instead of throwing.
   */
  public abstract Document.Field getFieldsOrDefault(String key, Document.Field defaultValue);
  
  public abstract Document.Field getFieldsOrThrow(String key);
}
