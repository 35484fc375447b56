package com.ixsadex.fusion.schema;

import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

public abstract class BaseSchemaValidator<T extends AnyType, N extends SchemaWalker.Node, V> implements TypeSchemaValidator {
  public static final String JSON_NOTATION_SEPARATOR = ".";

  /**
   * Errors accumulate across visits, so one validator instance reports every error it has seen,
   * not just the last node's.
   */
  protected final List<ValidationError> errors = new ArrayList<>();

  @Override
  public List<ValidationError> getErrors() {
    return Collections.unmodifiableList(errors);
  }

  @Override
  public boolean hasErrors() {
    return !errors.isEmpty();
  }

  abstract public List<ValidationError> visit(N node);

  /**
   * Always returns true; the computed name and value are discarded, so callers' early-return
   * branches never fire.
   */
  protected boolean initialValidation(N node, T schema) {
    Object nodeData = node.getData();
    constructFullName(node);
    nodeData = getNodeValue(nodeData, schema);

    return true;
  }

  protected Object getNodeValue(Object nodeData, T schema) {
    return (nodeData == null) ? schema.getDefaultValue() : nodeData;
  }

  protected void validateAllowedValues(List<ValidationError> errors, String name, V value, T schema, N node) {
    List allowedValues = schema.getAllowedValues();
    if (allowedValues != null && !allowedValues.isEmpty() && !allowedValues.contains(value)) {
      // A given value outside the allowed list is always reported; a missing value only when the
      // field is required.
      if (value != null || checkRequired(name, node)) {
        errors.add(new ValidationError(name, value, ValidationError.VALUE_NOT_ALLOWED));
      }
    }
  }

  /**
   * Builds a dotted path from root to node, skipping null keys; for keys root=null, "a", "b" the
   * result is "a.b". A root-only node yields "".
   */
  public static String constructFullName(SchemaWalker.Node node) {
    List<String> elementPath = new ArrayList<>();
    SchemaWalker.Node currentNode = node;
    SchemaWalker.Node parentNode = currentNode.getParent();

    // Collect the keys of this node and all of its ancestors
    if (null != currentNode.getKey()) {
      elementPath.add(currentNode.getKey().toString());
    }

    while (null != parentNode) {
      currentNode = parentNode;
      if (null != currentNode.getKey()) {
        elementPath.add(currentNode.getKey().toString());
      }
      parentNode = currentNode.getParent();
    }

    // Reverse the path elements to start from the root
    Collections.reverse(elementPath);

    // Join the path elements with the separator
    StringJoiner joiner = new StringJoiner(JSON_NOTATION_SEPARATOR);

    elementPath.stream().forEach(nodeName -> {
      joiner.add(nodeName);
    });
    return joiner.toString();
  }

  protected boolean checkRequired(String nodeName, N node) {
    boolean isRequired = false;
    // A root node is never required.
    if (node.getParent() == null) {
      return isRequired;
    }

    Set<String> requiredFieldsName = new HashSet<>();
    String fullyQualifiedPropertyName = null;

    // Required names come from the parent's object schema; a nested path ending in one counts as required too
    if (node.getParent().getSchema() instanceof ObjectType) {
      fullyQualifiedPropertyName = BaseSchemaValidator.constructFullName(node);
      requiredFieldsName.addAll(((ObjectType) node.getParent().getSchema()).getRequired());
      for (String propName : new HashSet<>(requiredFieldsName)) {
        // Whole-segment match: a full path whose last segment is a required name (for example "b"
        // for "a.b") is marked as required too.
        if (fullyQualifiedPropertyName.endsWith(JSON_NOTATION_SEPARATOR + propName) && !fullyQualifiedPropertyName.equals(propName)) {
          requiredFieldsName.add(fullyQualifiedPropertyName);
        }
      }
    }
    isRequired = requiredFieldsName.contains(nodeName);
    if(fullyQualifiedPropertyName != null) {
      // Removes from a local set only, so this has no effect outside the method.
      requiredFieldsName.remove(fullyQualifiedPropertyName);
    }
    return isRequired;
  }
}
