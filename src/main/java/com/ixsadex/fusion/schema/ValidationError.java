/*
 * Holds one validation failure: the full field name, the offending value, an error key string and
 * an optional cause. The constants are the error keys, grouped by the kind of value they apply to,
 * and validators such as the string checks pass one of them as error.
 */
package com.ixsadex.fusion.schema;

import com.google.common.base.Optional;

public class ValidationError {

  public final static String FIELD_NOT_ALLOWED = "field.not.allowed";
  public static final String VALUE_REQUIRED = "value.required";
  public static final String VALUE_NOT_ALLOWED = "value.not.allowed";
  public static final String VALUE_NOT_STRING = "value.not.string";
  public static final String VALUE_NOT_INTEGER = "value.not.integer";
  public static final String VALUE_NOT_NUMBER = "value.not.number";
  public static final String VALUE_NOT_BOOLEAN = "value.not.boolean";
  public static final String VALUE_NOT_MAP = "value.not.map";
  public static final String VALUE_NOT_ARRAY = "value.not.array";

  public final static String STRING_VALUE_TOO_SHORT = "string.too.short";
  public final static String STRING_VALUE_TOO_LONG = "string.too.long";
  public final static String STRING_VALUE_NOT_MATCH = "string.no.match";
  public final static String INVALID_DATE_VALUE = "invalid.date";
  public final static String INVALID_REGEX_VALUE = "invalid.regex";
  public final static String INVALID_URL_VALUE = "invalid.url";
  public final static String INVALID_URI_VALUE = "invalid.uri";
  public final static String FORMAT_NOT_SUPPORTED = "unsupported.format";

  public final static String NUMBER_TOO_SMALL = "number.too.small";
  public final static String NUMBER_TOO_LARGE = "number.too.large";
  public final static String NUMBER_NOT_MULTIPLE = "number.not.multiple";

  public final static String ARRAY_TOO_SMALL = "array.too.small";
  public final static String ARRAY_TOO_LARGE = "array.too.large";

  public final static String MAP_TOO_SMALL = "map.too.small";
  public final static String MAP_TOO_LARGE = "map.too.large";

  public final String field;
  public final Object value;
  public final String error;
  /**
   * Guava Optional, absent when the failure came without an exception.
   */
  public final Optional<Throwable> exception;

  public ValidationError(String field, Object value, String error) {
    this.field = field;
    this.value = value;
    this.error = error;
    this.exception = Optional.absent();
  }

  public ValidationError(String field, Object value, String error, Throwable exception) {
    this.field = field;
    this.value = value;
    this.error = error;
    // Optional.of rejects null, so this constructor needs a non-null exception; the three-argument
    // form covers failures without one.
    this.exception = Optional.of(exception);
  }

  /**
   * Package-private accessors; outside the package the public final fields are how these values
   * are read.
   */
  String getField() {
    return field;
  }

  String getError() {
    return error;
  }

  @Override
  public String toString() {
    // The exception prints through Optional's own toString, which wraps the cause when present.
    return "ValidationError{" +
        "field='" + field + '\'' +
        ", value=" + value +
        ", error='" + error + '\'' +
        ", exception=" + exception +
        '}';
  }
}
