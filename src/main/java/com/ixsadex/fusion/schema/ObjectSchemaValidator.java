/*
 * Checks that each required property of an object node has a value, either a non-null entry in the
 * data or a default value in the property's schema. Otherwise it adds a VALUE_REQUIRED error named
 * by the property's full path, and then runs the base class's initial validation.
 */
package com.ixsadex.fusion.schema;

import static com.ixsadex.fusion.schema.ValidationError.VALUE_REQUIRED;

import com.ixsadex.fusion.schema.SchemaWalker.ObjectNode;
import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.util.List;
import java.util.Map;
import java.util.Set;

class ObjectSchemaValidator extends BaseSchemaValidator<ObjectType, ObjectNode, Object> implements TypeSchemaValidator {

  @Override
  public List<ValidationError> visit(ObjectNode node) {
    Set<String> required = node.getSchema().getRequired();
    // A node whose data is not a Map is treated as having no entries, so every required name is
    // reported.
    Map<String, Object> data = node.getData() instanceof Map ? (Map) node.getData() : null;

    required.forEach(name -> {
      if(data == null) {
        errors.add(new ValidationError(getFullNodeName(node, name), null, VALUE_REQUIRED));
        return;
      }
      if (!(data.get(name) instanceof Map)) {
        // Absent values and values that are not maps go through the default-value check.
        validateRequiredElements(node, data, name);
      } else if(data.get(name) == null){
        errors.add(new ValidationError(getFullNodeName(node, name), null, VALUE_REQUIRED));
      }
    });

    initialValidation(node, node.getSchema());
    return getErrors();
  }

  private void validateRequiredElements(ObjectNode node, Map<String, Object> data, String name) {
    boolean hasDefault = false;
    Object entryData = data.get(name);
    Map<String, AnyType> nodeProps = node.getSchema().getProperties();
    // Without a property definition there is no default to look up, so a missing required value
    // is reported.
    AnyType prop = nodeProps != null ? nodeProps.get(name) : null;

    Object defaultData = prop != null ? prop.getDefaultValue() : null;
    // Example: required "port" with data {} is reported only when the schema for port gives no
    // default.
    if (entryData == null && defaultData == null) {
      errors.add(new ValidationError(getFullNodeName(node, name), null, VALUE_REQUIRED));
    }
  }

  private String getFullNodeName(ObjectNode node, String name) {

    String nodeFullName = name;
    String parentPath = BaseSchemaValidator.constructFullName(node);

    // At the root the parent path is null or empty, and the bare name is used.
    if (parentPath != null && !parentPath.isEmpty()) {
      nodeFullName = parentPath + JSON_NOTATION_SEPARATOR + nodeFullName;
    }
    return nodeFullName;
  }
}
