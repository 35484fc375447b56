/*
 * Validates numeric nodes as Double. The value is widened and the schema default fills a missing
 * value. Maximum, minimum, allowed values and a decimal multipleOf are then checked, each
 * appending to the shared error list.
 */
package com.ixsadex.fusion.schema;

import static com.ixsadex.fusion.schema.ValidationError.NUMBER_NOT_MULTIPLE;
import static com.ixsadex.fusion.schema.ValidationError.NUMBER_TOO_LARGE;
import static com.ixsadex.fusion.schema.ValidationError.NUMBER_TOO_SMALL;

import com.ixsadex.fusion.schema.types.NumberType;

import java.math.BigDecimal;
import java.util.List;

class NumberSchemaValidator extends BaseSchemaValidator<NumberType, SchemaWalker.NumberNode, Double> implements TypeSchemaValidator {

  public NumberSchemaValidator() {
  }

  @Override
  public List<ValidationError> visit(SchemaWalker.NumberNode node) {
    // Integral data such as Integer or Long is widened to Double, as the integer validator widens
    // Integer to Long.
    Double nodeData = node.getData() instanceof Number ? Double.valueOf(((Number) node.getData()).doubleValue()) : (Double) node.getData();
    // Data that is not a Number, such as a String, fails the cast above with a ClassCastException
    // instead of adding an error, unlike the integer validator.
    NumberType schema = node.getSchema();
    String name = constructFullName(node);

    if (!initialValidation(node, schema)) {
      return getErrors();
    }
    nodeData = (Double) getNodeValue(nodeData, schema);

    validateMaximum(errors, name, nodeData, schema);
    validateMinimum(errors, name, nodeData, schema);
    // Allowed values are matched with List.contains against the widened Double, so an allowed
    // Integer 5 would not match a value of 5.0.
    validateAllowedValues(errors, name, nodeData, schema, node);
    validateMultipleOf(errors, name, nodeData, schema);

    return getErrors();
  }

  protected void validateMaximum(List<ValidationError> errors, String name, Double doubleValue, NumberType schema) {
    Double schemaValue = schema.getMaximum();
    if (schemaValue != null && doubleValue != null) {
      boolean excludeMax = schema.getExclusiveMaximum() != null ? schema.getExclusiveMaximum() : false;
      // This uses the same bound rule as the integer validator, on doubles: an inclusive maximum
      // of 2.5 accepts 2.5 and rejects 2.6, while an exclusive one also rejects 2.5. NaN passes
      // both bounds because every comparison with it is false.
      if ((excludeMax && doubleValue >= schemaValue) || (! excludeMax && doubleValue > schemaValue)) {
        errors.add(new ValidationError(name, doubleValue, NUMBER_TOO_LARGE));
      }
    }
  }

  protected void validateMinimum(List<ValidationError> errors, String name, Double doubleValue, NumberType schema) {
    Double schemaValue = schema.getMinimum();
    if (schemaValue != null && doubleValue != null) {
      boolean excludeMin = schema.getExclusiveMinimum() != null ? schema.getExclusiveMinimum() : false;
      if ((excludeMin && doubleValue <= schemaValue) || (! excludeMin && doubleValue < schemaValue)) {
        errors.add(new ValidationError(name, doubleValue, NUMBER_TOO_SMALL));
      }
    }
  }

  protected void validateMultipleOf(List<ValidationError> errors, String name, Double nodeData, NumberType schema) {
    if (schema.getMultipleOf() != null && nodeData != null) {
      // Decimal remainder, so a value such as 0.3 counts as a multiple of 0.1 although the
      // floating-point 0.3 % 0.1 is not 0.
      if (BigDecimal.valueOf(nodeData).remainder(BigDecimal.valueOf(schema.getMultipleOf())).signum() != 0) {
        errors.add(new ValidationError(name, nodeData, NUMBER_NOT_MULTIPLE));
      }
    }
  }
}
