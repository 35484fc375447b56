/*
 * Validates a data map against an object schema: a Walker traverses both, and a visitor hands each
 * node to the validator for its type. The visitor shares the errors and encrypted-field lists with
 * the outer class, so results become visible through the getters once validate() has run.
 */
package com.ixsadex.fusion.schema;

import com.ixsadex.fusion.schema.SchemaWalker.ArrayNode;
import com.ixsadex.fusion.schema.SchemaWalker.BooleanNode;
import com.ixsadex.fusion.schema.SchemaWalker.IntegerNode;
import com.ixsadex.fusion.schema.SchemaWalker.MapNode;
import com.ixsadex.fusion.schema.SchemaWalker.NumberNode;
import com.ixsadex.fusion.schema.SchemaWalker.ObjectNode;
import com.ixsadex.fusion.schema.SchemaWalker.StringNode;
import com.ixsadex.fusion.schema.SchemaWalker.Visitor;
import com.ixsadex.fusion.schema.SchemaWalker.Walker;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-use: errors and encryptedFields collect across calls, so calling validate() twice
 * duplicates entries.
 */
public class SchemaValidator {

  private final Walker walker;
  private final List<ValidationError> errors = new ArrayList<>();
  /**
   * The visitor holds this map but never writes to it, so getValidatedData returns it empty.
   */
  private final Map<String, Object> output = new HashMap<>();
  private final List<String> encryptedFields = new ArrayList<>();

  /**
   * The visitor is built with the same list and map instances the getters return, which is how its
   * findings reach callers.
   */
  public SchemaValidator(ObjectType schema, Map<String, Object> data) {
    Visitor visitor = new ValidatingVisitor(errors, output, encryptedFields);
    this.walker = new Walker(visitor, schema, data);
  }

  /**
   * If the walk fails, a RunTimeError entry is added to the errors before the wrapped
   * RuntimeException propagates out of this call.
   */
  public void validate() {
    this.walker.walk();
  }

  /**
   * Also true before validate() has been called, since the list starts empty.
   */
  public boolean isValid() {
    return errors.isEmpty();
  }

  public List<ValidationError> getValidationErrors() {
    return errors;
  }

  public Map<String, Object> getValidatedData() {
    return output;
  }

  public List<String> getEncryptedFields() {
    return encryptedFields;
  }


  static class ValidatingVisitor implements Visitor {

    private final Map<String, Object> output;
    private final List<ValidationError> errors;
    private final List<String> encryptedFields;


    public ValidatingVisitor(List<ValidationError> errors, Map<String, Object> output, List<String> encryptedFields) {
      this.errors = errors;
      this.output = output;
      this.encryptedFields = encryptedFields;
    }

    /**
     * A new validator is created for every node, and whatever list it returns is appended to the
     * shared errors.
     */
    @Override
    public void visit(ObjectNode node) {
      ObjectSchemaValidator schemaValidator = new ObjectSchemaValidator();
      errors.addAll(schemaValidator.visit(node));
    }

    @Override
    public void visit(ArrayNode node) {
      ArraySchemaValidator schemaValidator = new ArraySchemaValidator();
      errors.addAll(schemaValidator.visit(node));
    }

    @Override
    public void visit(StringNode node) {
      // The full path is recorded whether or not the string later passes validation.
      if (node.getSchema().isEncrypted()) {
        encryptedFields.add(BaseSchemaValidator.constructFullName(node));
      }
      StringSchemaValidator schemaValidator = new StringSchemaValidator();
      errors.addAll(schemaValidator.visit(node));
    }

    @Override
    public void visit(IntegerNode node) {
      IntegerSchemaValidator schemaValidator = new IntegerSchemaValidator();
      errors.addAll(schemaValidator.visit(node));
    }

    @Override
    public void visit(NumberNode node) {
      NumberSchemaValidator schemaValidator = new NumberSchemaValidator();
      errors.addAll(schemaValidator.visit(node));
    }

    @Override
    public void visit(BooleanNode node) {
      BooleanSchemaValidator schemaValidator = new BooleanSchemaValidator();
      errors.addAll(schemaValidator.visit(node));
    }

    @Override
    public void visit(MapNode node) {
      MapSchemaValidator schemaValidator = new MapSchemaValidator();
      errors.addAll(schemaValidator.visit(node));
    }

    @Override
    public void visit(Throwable throwable) {
      // The walker calls this once per enclosing level of a failure, so a single fault can add
      // several entries. For a wrapped exception the message is the cause's description.
      errors.add(new ValidationError("RunTimeError", "", throwable.getMessage()));
    }
  }
}
