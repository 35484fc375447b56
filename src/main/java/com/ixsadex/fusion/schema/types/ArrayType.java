/*
 * Array schema builder whose item schema comes from an anonymous subclass made by one of the
 * static factories. Each factory captures the given item schema and returns it from getItems. Size
 * limits and uniqueness are optional and serialized only when set, and getType always reports
 * Array.
 */
package com.ixsadex.fusion.schema.types;

import java.util.Collection;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public abstract class ArrayType<T> extends AnyType<Collection<T>, ArrayType<T>> {
  protected Integer minItems;
  protected Integer maxItems;
  protected Boolean uniqueItems;

  @JsonProperty("items")
  public abstract AnyType<T, ?> getItems();

  @JsonProperty("minItems")
  public Integer getMinItems() { return minItems; }

  @JsonProperty("maxItems")
  public Integer getMaxItems() { return maxItems; }

  @JsonProperty("uniqueItems")
  public Boolean getUniqueItems() {
    // Only true is written; false and unset both give null, so "uniqueItems": false never appears.
    if (uniqueItems != null && uniqueItems == Boolean.TRUE)
      return Boolean.TRUE;
    return null;
  }

  public ArrayType<T> withMinItems(Integer minItems) {
    // Negative values such as -1 leave the current limit in place, so withMinItems(-1) keeps
    // minItems null when it was never set. The argument is unboxed here and must not be null.
    if (minItems > -1)
      that.minItems = minItems;
    return that;
  }

  public ArrayType<T> withMaxItems(Integer maxItems) {
    // Same rule as withMinItems: withMaxItems(10) stores 10, and withMaxItems(-1) changes nothing.
    if (maxItems > -1)
      that.maxItems = maxItems;
    return that;
  }

  public ArrayType<T> withUniqueItems(Boolean uniqueItems) {
    that.uniqueItems = uniqueItems;
    return that;
  }

  @Override
  protected ArrayType<T> getThis() {
    return this;
  }

  @Override
  public SchemaTypes getType() {
    return SchemaTypes.Array;
  }

  public static ArrayType<Double> createNumberArray(final NumberType itemType) {
    return new ArrayType<Double>() {
      @Override
      public NumberType getItems() {
        return itemType;
      }
    };
  }

  public static ArrayType<Long> createIntegerArray(final IntegerType itemType) {
    return new ArrayType<Long>() {
      @Override
      public IntegerType getItems() {
        return itemType;
      }
    };
  }

  public static ArrayType<String> createStringArray(final StringType itemType) {
    return new ArrayType<String>() {
      @Override
      public StringType getItems() {
        return itemType;
      }
    };
  }

  public static ArrayType<Object> createObjectArray(final ObjectType itemType) {
    return new ArrayType<Object>() {
      @Override
      public ObjectType getItems() {
        return itemType;
      }
    };
  }

  public static ArrayType<Object> createRefArray(final RefType refType) {
    return new ArrayType<Object>() {
      @Override
      public RefType getItems() {
        return refType;
      }
    };
  }

  public static ArrayType<Boolean> createBooleanArray(final BooleanType itemType) {
    return new ArrayType<Boolean>() {
      @Override
      public BooleanType getItems() {
        return itemType;
      }
    };
  }

  /**
   * Nests arrays: passing an ArrayType<String> yields a schema for a collection of string
   * collections.
   */
  public static <T> ArrayType<Collection<T>> createArrayArray(final ArrayType<T> itemType) {
    return new ArrayType<Collection<T>>() {
      @Override
      public ArrayType<T> getItems() {
        return itemType;
      }
    };
  }

  /**
   * Each item is a map from string keys to T, described by the given MapType.
   */
  public static <T> ArrayType<Map<String, T>> createMapArray(final MapType<T> itemType) {
    return new ArrayType<Map<String, T>>() {
      @Override
      public MapType<T> getItems() {
        return itemType;
      }
    };
  }
}
