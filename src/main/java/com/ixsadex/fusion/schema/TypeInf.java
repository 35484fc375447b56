package com.ixsadex.fusion.schema;

import java.util.Collection;
import java.util.Map;

/**
 * Type inference for config interface methods: which schema type a Java type maps to, and the
 * conversion of a stored value to a method's return type.
 */
class TypeInf {

  /**
   * Any Collection counts as an array type, List and Set alike.
   */
  static boolean isArrayType(Class<?> type) {
    return Collection.class.isAssignableFrom(type);
  }

  static boolean isMapType(Class<?> type) {
    return Map.class.isAssignableFrom(type);
  }

  static boolean isStringType(Class<?> type) {
    return type == String.class;
  }

  static boolean isIntegerType(Class<?> type) {
    return type == Long.class || type == long.class || type == Integer.class || type == int.class
        || type == Short.class || type == short.class || type == Byte.class || type == byte.class;
  }

  static boolean isNumberType(Class<?> type) {
    return type == Double.class || type == double.class || type == Float.class || type == float.class;
  }

  static boolean isBooleanType(Class<?> type) {
    return type == Boolean.class || type == boolean.class;
  }

  /**
   * Converts a value read from a map (JSON numbers may come back as any Number, or as text) to the
   * given type; a missing value of a primitive type is that type's zero.
   */
  static Object getTypedValue(Class<?> type, Object value) {
    if (value == null) {
      if (!type.isPrimitive()) {
        return null;
      }
      // A missing primitive becomes false or Integer 0, and is then converted below, so a long
      // gets 0L.
      value = isBooleanType(type) ? Boolean.FALSE : 0;
    }
    if (isBooleanType(type)) {
      // Text other than "true" in any case gives false, so "yes" and "1" both give false.
      return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
    }
    // Strings, collections, maps and other types are returned as they are.
    if (!isIntegerType(type) && !isNumberType(type)) {
      return value;
    }
    // Text is parsed as a double and throws NumberFormatException if it is not a number; "3.7" for
    // an int gives 3.
    Number n = value instanceof Number ? (Number) value : Double.valueOf(value.toString());
    if (type == Long.class || type == long.class) {
      return n.longValue();
    } else if (type == Integer.class || type == int.class) {
      return n.intValue();
    } else if (type == Short.class || type == short.class) {
      return n.shortValue();
    } else if (type == Byte.class || type == byte.class) {
      // Narrowing keeps only the low bits, so 300 for a byte gives 44.
      return n.byteValue();
    } else if (type == Float.class || type == float.class) {
      return n.floatValue();
    }
    // Only double and Double remain at this point.
    return n.doubleValue();
  }
}
