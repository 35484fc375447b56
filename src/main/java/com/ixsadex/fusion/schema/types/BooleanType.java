/*
 * Boolean schema builder. create returns an empty instance, and the overrides only narrow return
 * types to BooleanType so calls chain without casts.
 */
package com.ixsadex.fusion.schema.types;

import org.codehaus.jackson.annotate.JsonProperty;

public class BooleanType extends AnyType<Boolean, BooleanType> {
  @Override
  protected BooleanType getThis() {
    return this;
  }

  @Override
  public SchemaTypes getType() {
    return SchemaTypes.Boolean;
  }

  public static BooleanType create() {
    return new BooleanType();
  }

  @Override
  @JsonProperty("default")
  public Boolean getDefaultValue() {
    return defaultValue;
  }

  @Override
  public BooleanType withAllowedValues(Boolean[] allowedValues) {
    return super.withAllowedValues(allowedValues);
  }

  @Override
  public BooleanType withDefaultValue(Boolean defaultValue) {
    return super.withDefaultValue(defaultValue);
  }
}
