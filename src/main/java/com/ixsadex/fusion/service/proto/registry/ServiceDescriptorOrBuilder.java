package com.ixsadex.fusion.service.proto.registry;

import java.util.List;
import java.util.Map;

/**
 * Read-only view shared by the ServiceDescriptor message and its builder; fields follow the proto3
 * schema in RegistryProto, so unset strings read as empty, not null.
 */
public abstract interface ServiceDescriptorOrBuilder
    extends com.google.protobuf.MessageOrBuilder
{
  public abstract String getId();

  public abstract com.google.protobuf.ByteString getIdBytes();

  public abstract String getName();

  public abstract com.google.protobuf.ByteString getNameBytes();

  /**
   * Address is the only message field here; it is the one member with a presence check, so test it
   * before trusting getAddress.
   */
  public abstract boolean hasAddress();

  public abstract ServiceDescriptor.ServerAddress getAddress();

  public abstract ServiceDescriptor.ServerAddressOrBuilder getAddressOrBuilder();

  public abstract int getAttributesCount();

  public abstract boolean containsAttributes(String key);

  @Deprecated
  public abstract Map<String, String> getAttributes();

  public abstract Map<String, String> getAttributesMap();

  public abstract String getAttributesOrDefault(String key, String defaultValue);

  /**
   * Throws when the key is absent instead of returning a default.
   */
  public abstract String getAttributesOrThrow(String key);

  public abstract int getHealthCount();

  public abstract boolean containsHealth(String key);

  @Deprecated
  public abstract Map<String, Integer> getHealth();

  public abstract Map<String, Integer> getHealthMap();

  public abstract int getHealthOrDefault(String key, int defaultValue);

  public abstract int getHealthOrThrow(String key);

  public abstract List<String> getStatefulIdsList();

  public abstract int getStatefulIdsCount();

  public abstract String getStatefulIds(int index);

  /**
   * Index must be within 0 and getStatefulIdsCount() minus one.
   */
  public abstract com.google.protobuf.ByteString getStatefulIdsBytes(int index);
}
