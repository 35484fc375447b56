/*
 * Checks a map node's entry count against maxProperties and minProperties after falling back to
 * the schema default. Unlike the array validator, it never reports a missing map as required.
 */
package com.ixsadex.fusion.schema;

import static com.ixsadex.fusion.schema.ValidationError.MAP_TOO_LARGE;
import static com.ixsadex.fusion.schema.ValidationError.MAP_TOO_SMALL;

import com.ixsadex.fusion.schema.types.MapType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class MapSchemaValidator extends BaseSchemaValidator<MapType, SchemaWalker.MapNode, Map<String, ?>>implements TypeSchemaValidator {

  @Override
  public List<ValidationError> visit(SchemaWalker.MapNode node) {
    final MapType<?> schema = (MapType<?>) node.getSchema();
    final String name = BaseSchemaValidator.constructFullName(node);
    Map<String, ?> value = (Map<String, ?>) node.getData();
    if (value == null && schema.getDefaultValue() != null && schema.getDefaultValue() instanceof Collection) {
      value = (Map<String, ?>)schema.getDefaultValue();
    }
    // A map that is still null here, with no default, ends validation with no errors.
    value = (Map<String, ?>) getNodeValue(value, schema);

    if (value == null) {
      return getErrors();
    }

    validateMaxProperties(errors, name, value, schema);
    validateMinProperties(errors, name, value, schema);

    return getErrors();
  }

  protected void validateMaxProperties(List<ValidationError> errors, String name, Map<String, ?> value, MapType<?> schema) {
    // Only a positive limit is enforced, so 0, a negative value or null disables it. With
    // maxProperties 2, a three-entry map yields MAP_TOO_LARGE.
    if (schema.getMaxProperties() != null && schema.getMaxProperties() > 0) {
      if (value.size() > schema.getMaxProperties()) {
        errors.add(new ValidationError(name, Collections.unmodifiableMap(value), MAP_TOO_LARGE));
      }
    }
  }

  protected void validateMinProperties(List<ValidationError> errors, String name, Map<String, ?> value, MapType<?> schema) {
    // This follows the same rule as the maximum: minProperties 2 with a one-entry map gives
    // MAP_TOO_SMALL, while any map passes minProperties 0.
    if (schema.getMinProperties() != null && schema.getMinProperties() > 0) {
      if (value.size() < schema.getMinProperties()) {
        errors.add(new ValidationError(name, Collections.unmodifiableMap(value), MAP_TOO_SMALL));
      }
    }
  }
}
