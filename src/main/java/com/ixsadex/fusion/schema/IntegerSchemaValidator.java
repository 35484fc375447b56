/*
 * Validates integer nodes. The data is normalized to Long and the schema default fills a missing
 * value. Maximum, minimum, allowed values and multipleOf are then checked in turn, each appending
 * its own error to the shared list.
 */
package com.ixsadex.fusion.schema;

import static com.ixsadex.fusion.schema.ValidationError.NUMBER_NOT_MULTIPLE;
import static com.ixsadex.fusion.schema.ValidationError.NUMBER_TOO_LARGE;
import static com.ixsadex.fusion.schema.ValidationError.NUMBER_TOO_SMALL;

import com.ixsadex.fusion.schema.types.IntegerType;

import java.util.List;

class IntegerSchemaValidator extends BaseSchemaValidator<IntegerType, SchemaWalker.IntegerNode, Long> implements TypeSchemaValidator {

  @Override
  public List<ValidationError> visit(SchemaWalker.IntegerNode node) {
    IntegerType schema = node.getSchema();
    String name = constructFullName(node);
    Long nodeData = null;
    // Any other type, including Double, records a "value is not an Integer" error and leaves
    // nodeData null. The later checks then run on the schema default, and the range checks are
    // skipped when there is no default.
    if (node.getData() != null) {
      if (node.getData() instanceof Long) {
        nodeData = (Long)node.getData();
      } else if (node.getData() instanceof Integer) {
        nodeData = Long.valueOf((Integer) node.getData());
      } else {
        errors.add(new ValidationError(name, node.getData(), "value is not an Integer"));
      }
    }

    if (!initialValidation(node, schema)) {
      return getErrors();
    }
    nodeData = (Long) getNodeValue(nodeData, schema);

    validateMaximum(errors, name, nodeData, schema);
    validateMinimum(errors, name, nodeData, schema);
    validateAllowedValues(errors, name, nodeData, schema, node);
    validateMultipleOf(errors, name, nodeData, schema);

    return getErrors();
  }

  protected void validateMaximum(List<ValidationError> errors, String name, Long nodeData, IntegerType schema) {
    Long schemaValue = schema.getMaximum();
    if (schemaValue != null && nodeData != null) {
      boolean excludeMax = schema.getExclusiveMaximum() != null ? schema.getExclusiveMaximum() : false;
      // Exclusive bounds reject the bound itself: with maximum 10, a value of 10 fails only when
      // exclusiveMaximum is true, while 11 always fails. A null flag counts as inclusive.
      if ((excludeMax && nodeData >= schemaValue) || (!excludeMax && nodeData > schemaValue)) {
        errors.add(new ValidationError(name, nodeData, NUMBER_TOO_LARGE));
      }
    }
  }

  protected void validateMinimum(List<ValidationError> errors, String name, Long nodeData, IntegerType schema) {
    Long schemaValue = schema.getMinimum();
    if (schemaValue != null && nodeData != null) {
      boolean excludeMin = schema.getExclusiveMinimum() != null ? schema.getExclusiveMinimum() : false;
      if ((excludeMin && nodeData <= schemaValue) || (!excludeMin && nodeData < schemaValue)) {
        errors.add(new ValidationError(name, nodeData, NUMBER_TOO_SMALL));
      }
    }
  }

  protected void validateMultipleOf(List<ValidationError> errors, String name, Long nodeData, IntegerType schema) {
    if (schema.getMultipleOf() != null && nodeData != null) {
      // This is a long remainder, so negative values work (for example, -6 % 3 is 0). A multipleOf
      // of 0 throws ArithmeticException.
      if (nodeData % schema.getMultipleOf() != 0) {
        errors.add(new ValidationError(name, nodeData, NUMBER_NOT_MULTIPLE));
      }
    }
  }
}
