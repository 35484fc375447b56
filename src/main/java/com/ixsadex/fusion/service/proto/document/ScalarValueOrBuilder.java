package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface ScalarValueOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasDoubleValue();

  /**
   * Returns 0 unless getValueCase() reports the double case.
   */
  public abstract double getDoubleValue();
  
  public abstract boolean hasFloatValue();

  public abstract float getFloatValue();
  
  public abstract boolean hasIntValue();

  public abstract int getIntValue();
  
  public abstract boolean hasLongValue();

  public abstract long getLongValue();
  
  public abstract boolean hasBoolValue();

  public abstract boolean getBoolValue();
  
  public abstract boolean hasStringValue();

  public abstract String getStringValue();
  
  public abstract ByteString getStringValueBytes();
  
  public abstract boolean hasByteValue();

  public abstract ByteString getByteValue();
  
  /**
   * Value fields share one oneof; getters for the unset cases return that type's default.
   */
  public abstract ScalarValue.ValueCase getValueCase();
}
