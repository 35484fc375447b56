/*
 * Map schema builder serialized as an Object type. Each static factory returns an anonymous
 * subclass whose getProperties hands back the map it was given. The map values are plain T values
 * rather than nested schemas, so "properties" is written as that map.
 */
package com.ixsadex.fusion.schema.types;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public abstract class MapType<T> extends AnyType<Map<String, T>, MapType<T>> {
  protected Integer minProperties;
  protected Integer maxProperties;

  @JsonProperty("properties")
  public abstract Map<String, T> getProperties();

  @JsonProperty("minProperties")
  public Integer getMinProperties() { return minProperties; }

  @JsonProperty("maxProperties")
  public Integer getMaxProperties() { return maxProperties; }

  public MapType<T> withMinProperties(Integer minProps) {
    // Negative counts are ignored, so withMinProperties(-1) leaves minProperties null when it was
    // never set, while 0 is stored. The argument is unboxed and must not be null.
    if (minProps > -1)
      that.minProperties = minProps;
    return that;
  }

  public MapType<T> withMaxProperties(Integer maxProps) {
    if (maxProps > -1)
      that.maxProperties = maxProps;
    return that;
  }

  @Override
  protected MapType<T> getThis() {
    return this;
  }

  @Override
  public SchemaTypes getType() {
    // Reported as Object, since a JSON map is an object.
    return SchemaTypes.Object;
  }

  public static MapType<Double> createNumberMap(final Map<String, Double> itemType) {
    return new MapType<Double>() {
      @Override
      public Map<String, Double>  getProperties() {
        return itemType;
      }
    };
  }

  public static MapType<Long> createIntegerMap(final Map<String, Long> itemType) {
    return new MapType<Long>() {
      @Override
      public Map<String, Long>  getProperties() {
        return itemType;
      }
    };
  }

  public static MapType<String> createStringMap(final Map<String, String> itemType) {
    return new MapType<String>() {
      @Override
      public Map<String, String>  getProperties() {
        return itemType;
      }
    };
  }

  public static MapType<Object> createObjectMap(final Map<String, Object> itemType) {
    return new MapType<Object>() {
      @Override
      public Map<String, Object> getProperties() {
        return itemType;
      }
    };
  }

  public static MapType<Boolean> createBooleanMap(final Map<String, Boolean> itemType) {
    return new MapType<Boolean>() {
      @Override
      public Map<String, Boolean> getProperties() {
        return itemType;
      }
    };
  }
}
