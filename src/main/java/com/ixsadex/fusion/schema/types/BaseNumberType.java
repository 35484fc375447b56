/*
 * Shared bound, multiple and default handling for integer and number schemas, where T is Long or
 * Double. The with-methods silently ignore some inputs instead of storing them. The exclusive-flag
 * getters refuse to report a flag whose bound is missing, which surfaces as an exception during
 * serialization.
 */
package com.ixsadex.fusion.schema.types;

import org.codehaus.jackson.annotate.JsonProperty;

public abstract class BaseNumberType<T extends Number, B extends BaseNumberType<T, B>> extends AnyType<T, B> {

  protected T maximum;
  protected Boolean exclusiveMaximum;
  protected T minimum;
  protected Boolean exclusiveMinimum;
  protected T multipleOf;

  @JsonProperty("maximum")
  public T getMaximum() {
    return maximum;
  }

  @JsonProperty("exclusiveMaximum")
  public Boolean getExclusiveMaximum() {
    // withMaximum sets both fields together, so this throws only if the flag is assigned some
    // other way.
    if (exclusiveMaximum != null && maximum == null)
      throw new IllegalStateException("Cannot set exclusiveMaximum without setting maximum");
    return exclusiveMaximum;
  }

  @JsonProperty("minimum")
  public T getMinimum() {
    return minimum;
  }

  @JsonProperty("exclusiveMinimum")
  public Boolean getExclusiveMinimum() {
    if (exclusiveMinimum != null && minimum == null)
      throw new IllegalStateException("Cannot set exclusiveMinimum without setting minimum");
    return exclusiveMinimum;
  }

  @JsonProperty("multipleOf")
  public T getMultipleOf() {
    return multipleOf;
  }

  @Override
  @JsonProperty("default")
  public T getDefaultValue() {
    return defaultValue;
  }

  public B withMaximum(T maximum, boolean exclusive) {
    if (maximum == null)
      return that;

    that.maximum = maximum;
    that.exclusiveMaximum = exclusive;
    return that;
  }

  public B withMinimum(T minimum, boolean exclusive) {
    if (minimum == null)
      return that;

    // Negative minimums are ignored for both Double and Long, so withMinimum(-5L, true) leaves
    // minimum and exclusiveMinimum unchanged, while 0 is stored.
    if (minimum instanceof Double && (Double) minimum < 0)
      return that;

    if (minimum instanceof Long && (Long) minimum < 0)
      return that;

    that.minimum = minimum;
    that.exclusiveMinimum = exclusive;
    return that;
  }

  public B withMultipleOf(T multipleOf) {
    that.multipleOf = multipleOf;
    return that;
  }

  @Override
  public B withAllowedValues(T[] allowedValues) {
    super.withAllowedValues(allowedValues);
    return that;
  }

  @Override
  public B withDefaultValue(T defaultValue) {
    // null and the MIN_VALUE sentinels leave the default unset
    if (defaultValue == null)
      return that;

    // Double.MIN_VALUE is the smallest positive double, so only that exact value is dropped;
    // negative defaults are stored.
    if (defaultValue instanceof Double && defaultValue.equals(Double.MIN_VALUE))
      return that;

    if (defaultValue instanceof Long && defaultValue.equals(Long.MIN_VALUE))
      return that;

    that.defaultValue = defaultValue;
    return that;
  }
}
