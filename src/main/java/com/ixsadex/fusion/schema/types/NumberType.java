/*
 * Floating-point schema builder over Double values, reported as the Number schema type; create
 * returns an unset instance.
 */
package com.ixsadex.fusion.schema.types;

import org.codehaus.jackson.annotate.JsonProperty;

public class NumberType extends BaseNumberType<Double, NumberType> {
  @Override
  protected NumberType getThis() {
    return this;
  }

  @Override
  @JsonProperty("type")
  public SchemaTypes getType() {
    return SchemaTypes.Number;
  }

  public static NumberType create() {
    return new NumberType();
  }
}
