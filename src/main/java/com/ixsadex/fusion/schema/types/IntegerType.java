/*
 * Integer schema builder over Long values, reported as the Integer schema type.
 */
package com.ixsadex.fusion.schema.types;

public class IntegerType extends BaseNumberType<Long, IntegerType> {
  @Override
  protected IntegerType getThis() {
    return this;
  }

  @Override
  public SchemaTypes getType() {
    return SchemaTypes.Integer;
  }

  public static IntegerType create() {
    return new IntegerType();
  }
}
