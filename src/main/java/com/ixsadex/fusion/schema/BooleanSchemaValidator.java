/*
 * Validates a boolean node using only the shared base steps. No boolean-specific rule adds errors,
 * so it returns this instance's accumulated list.
 */
package com.ixsadex.fusion.schema;

import com.ixsadex.fusion.schema.types.BooleanType;

import java.util.List;

class BooleanSchemaValidator extends BaseSchemaValidator<BooleanType, SchemaWalker.BooleanNode, Boolean> implements TypeSchemaValidator {

  @Override
  public List<ValidationError> visit(SchemaWalker.BooleanNode node) {
    initialValidation(node, node.getSchema());
    return getErrors();
  }
}
