/*
 * Read-only accessors for a scalar holding one of seven value kinds: double, float, int, long,
 * boolean, string or bytes.
 */
package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface ScalarValueOrBuilder
  extends MessageOrBuilder
{
  boolean hasDoubleValue();

  double getDoubleValue();
  
  boolean hasFloatValue();

  float getFloatValue();
  
  boolean hasIntValue();

  int getIntValue();
  
  boolean hasLongValue();

  long getLongValue();
  
  boolean hasBoolValue();

  boolean getBoolValue();
  
  boolean hasStringValue();

  String getStringValue();
  
  ByteString getStringValueBytes();
  
  boolean hasByteValue();

  ByteString getByteValue();
  
  /**
   * Names which kind is set, so callers can switch on it instead of probing each has method.
   */
  ScalarValue.ValueCase getValueCase();
}
