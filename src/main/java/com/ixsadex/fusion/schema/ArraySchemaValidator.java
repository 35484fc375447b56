/*
 * Checks a collection node against an array schema. A missing value takes the schema default, and
 * a value that is still missing but required yields one VALUE_REQUIRED error. Otherwise the size
 * is compared with maxItems and then minItems. Errors collect in the inherited list, which is
 * never cleared, so one instance accumulates errors across visits.
 */
package com.ixsadex.fusion.schema;

import static com.ixsadex.fusion.schema.ValidationError.ARRAY_TOO_LARGE;
import static com.ixsadex.fusion.schema.ValidationError.ARRAY_TOO_SMALL;
import static com.ixsadex.fusion.schema.ValidationError.VALUE_REQUIRED;

import com.ixsadex.fusion.schema.types.ArrayType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

class ArraySchemaValidator extends BaseSchemaValidator<ArrayType, SchemaWalker.ArrayNode, Collection<?>> implements TypeSchemaValidator {

  @Override
  public List<ValidationError> visit(SchemaWalker.ArrayNode node) {
    final ArrayType schema = (ArrayType) node.getSchema();
    final String name = constructFullName(node);

    Collection<?> value = (Collection<?>) node.getData();
    // A default that is not a collection is wrapped as a one-element set; for example, a default
    // of "x" is validated as [x] with size 1.
    if (value == null && schema.getDefaultValue() != null) {
      if (schema.getDefaultValue() instanceof Collection) {
        value = (Collection<?>)schema.getDefaultValue();
      } else {
        value = Collections.singleton(schema.getDefaultValue());
      }
    }
    value = (Collection<?>) getNodeValue(value, schema);

    // A node without a parent is never required, so a missing root array produces no error.
    boolean isRequired = checkRequired(name, node);
    if (value == null && isRequired) {
      errors.add(new ValidationError(name, value, VALUE_REQUIRED));
      return errors;
    }

    if (value != null) {
      validateMaxItems(errors, name, value, schema);
      validateMinItems(errors, name, value, schema);
    }

    return getErrors();
  }

  protected void validateMaxItems(List<ValidationError> errors, String name, Collection<?> value, ArrayType schema) {
    // Null or -1 means no limit. With maxItems 3, a four-element value is reported once as
    // ARRAY_TOO_LARGE.
    if (schema.getMaxItems() != null && schema.getMaxItems() != -1) {
      if (value.size() > schema.getMaxItems()) {
        errors.add(new ValidationError(name, Collections.unmodifiableCollection(value), ARRAY_TOO_LARGE));
      }
    }
  }

  protected void validateMinItems(List<ValidationError> errors, String name, Collection<?> value, ArrayType schema) {
    if (schema.getMinItems() != null && schema.getMinItems() != -1) {
      if (value.size() < schema.getMinItems()) {
        errors.add(new ValidationError(name, Collections.unmodifiableCollection(value), ARRAY_TOO_SMALL));
      }
    }
  }
}
