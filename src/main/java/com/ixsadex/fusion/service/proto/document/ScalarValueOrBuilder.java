package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface ScalarValueOrBuilder
  extends MessageOrBuilder
{
  /**
   * Returns 0 unless getValueCase() reports the double case.
   */
  public abstract double getDoubleValue();
  
  public abstract float getFloatValue();
  
  public abstract int getIntValue();
  
  public abstract long getLongValue();
  
  public abstract boolean getBoolValue();
  
  public abstract String getStringValue();
  
  public abstract ByteString getStringValueBytes();
  
  public abstract ByteString getByteValue();
  
  /**
   * Value fields share one oneof; getters for the unset cases return that type's default.
   */
  public abstract ScalarValue.ValueCase getValueCase();
}
