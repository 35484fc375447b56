/*
 * Read-only view shared by a service descriptor message and its builder: string id and name with
 * their raw ByteString forms, an optional nested server address checked through hasAddress, a
 * string-to-string attributes map, a string-to-int health map and a repeated list of stateful ids.
 */
package com.ixsadex.fusion.service.proto.registry;

import java.util.List;
import java.util.Map;

public interface ServiceDescriptorOrBuilder
    extends com.google.protobuf.MessageOrBuilder
{
  String getId();

  com.google.protobuf.ByteString getIdBytes();

  String getName();

  com.google.protobuf.ByteString getNameBytes();

  boolean hasAddress();

  ServiceDescriptor.ServerAddress getAddress();

  ServiceDescriptor.ServerAddressOrBuilder getAddressOrBuilder();

  int getAttributesCount();

  boolean containsAttributes(String key);

  @Deprecated
  Map<String, String> getAttributes();

  Map<String, String> getAttributesMap();

  String getAttributesOrDefault(String key, String defaultValue);

  String getAttributesOrThrow(String key);

  int getHealthCount();

  boolean containsHealth(String key);

  @Deprecated
  Map<String, Integer> getHealth();

  Map<String, Integer> getHealthMap();

  int getHealthOrDefault(String key, int defaultValue);

  int getHealthOrThrow(String key);

  List<String> getStatefulIdsList();

  int getStatefulIdsCount();

  /**
   * The index must lie between 0 and getStatefulIdsCount() minus 1.
   */
  String getStatefulIds(int index);

  com.google.protobuf.ByteString getStatefulIdsBytes(int index);
}
