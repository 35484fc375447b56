/*
 * Walks an object schema and its data together depth first, creating a node for each schema
 * element and handing it to a Visitor before its children. Walker keeps a stack of enclosing
 * object and array nodes to give each node its parent, and a current key that names the node's
 * property or list index. Visitor methods default to doing nothing, so an implementation overrides
 * only the node kinds it handles.
 */
package com.ixsadex.fusion.schema;

import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ArrayType;
import com.ixsadex.fusion.schema.types.BooleanType;
import com.ixsadex.fusion.schema.types.IntegerType;
import com.ixsadex.fusion.schema.types.MapType;
import com.ixsadex.fusion.schema.types.NumberType;
import com.ixsadex.fusion.schema.types.ObjectType;
import com.ixsadex.fusion.schema.types.StringType;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SchemaWalker {

  private static final Logger logger = LogManager.getLogger(SchemaWalker.class);

  /**
   * Visitor interface
   */
  public interface Visitor {
    default void visit(ObjectNode node) {
    }

    default void visit(ArrayNode node) {
    }

    default void visit(StringNode node) {
    }

    default void visit(IntegerNode node) {
    }

    default void visit(NumberNode node) {
    }

    default void visit(BooleanNode node) {
    }

    default void visit(MapNode node) {
    }

    /**
     * Called by the walker with any failure during the walk, before the failure is rethrown.
     */
    default void visit(Throwable throwable) {
    }
  }

  /**
   * Generic node class
   */
  public static abstract class Node<T extends AnyType> {

    /**
     * Null for the root node, which is created while the walker's stack is empty.
     */
    private Node<?> parent;
    private final T schema;
    /**
     * A property name for object members, an Integer index for list items, and null for the root.
     */
    private final Object key;
    // The data at this node
    private Object data;

    public Node(T schema, Object data, Node<?> parent, Object key) {
      this.parent = parent;
      this.schema = schema;
      this.key = key;
      this.data = data;
    }

    public Node<?> getParent() {
      return parent;
    }

    public T getSchema() {
      return schema;
    }

    public Object getKey() {
      return key;
    }

    public Object getData() {
      return data;
    }

    public void setData(Object data) {
      this.data = data;
    }
  }

  public static class ObjectNode extends Node<ObjectType> {

    public ObjectNode(ObjectType schema, Object data, Node<?> parent, Object key) {
      super(schema, data, parent, key);
    }
  }

  public static class ArrayNode extends Node<ArrayType<?>> {

    public ArrayNode(ArrayType schema, Object data, Node<?> parent, Object key) {
      super(schema, data, parent, key);
    }
  }

  public static class MapNode extends Node<MapType<?>> {

    public MapNode(MapType schema, Object data, Node<?> parent, Object key) {
      super(schema, data, parent, key);
    }
  }

  public static class StringNode extends Node<StringType> {

    public StringNode(StringType schema, Object data, Node<?> parent, Object key) {
      super(schema, data, parent, key);
    }
  }

  public static class IntegerNode extends Node<IntegerType> {

    public IntegerNode(IntegerType schema, Object data, Node<?> parent, Object key) {
      super(schema, data, parent, key);
    }
  }

  public static class NumberNode extends Node<NumberType> {

    public NumberNode(NumberType schema, Object data, Node<?> parent, Object key) {
      super(schema, data, parent, key);
    }
  }

  public static class BooleanNode extends Node<BooleanType> {

    public BooleanNode(BooleanType schema, Object data, Node<?> parent, Object key) {
      super(schema, data, parent, key);
    }
  }

  public static class Walker {

    /**
     * Only object and array nodes are pushed, and each is popped after its children, so during a
     * normal walk the top is the parent of the node being built.
     */
    private final Stack<Node<?>> stack = new Stack<>();
    private final ObjectType schema;
    private final Map<String, Object> data;
    private final Visitor visitor;
    /**
     * Set just before each child walk and reset to null afterwards; the root node is created with
     * the initial null.
     */
    private Object currentKey;

    public Walker(Visitor visitor, ObjectType schema, Map<String, Object> data) {
      this.visitor = visitor;
      this.schema = schema;
      this.data = data;
    }

    public void walk() {
      // The root label only appears in log messages and is passed on to array items.
      walk(schema, "rootSchema", data);
    }

    /**
     * Data of the wrong shape, such as a String where an object schema expects a Map, fails the
     * cast and is handled by the catch below. A null schema element fails on getClass() in the
     * last branch.
     */
    private void walk(AnyType schemaElementType, String property, Object data) {
      try {
        if (schemaElementType instanceof ObjectType) {
          processObject((ObjectType) schemaElementType, (Map<String, Object>) data);
        } else if (schemaElementType instanceof ArrayType) {
          processArray((ArrayType) schemaElementType, property, (List<?>) data);
        } else if (schemaElementType instanceof BooleanType) {
          processBoolean((BooleanType) schemaElementType, data);
        } else if (schemaElementType instanceof StringType) {
          processString((StringType) schemaElementType, data);
        } else if (schemaElementType instanceof IntegerType) {
          processInteger((IntegerType) schemaElementType, data);
        } else if (schemaElementType instanceof NumberType) {
          processNumber((NumberType) schemaElementType, data);
        } else if (schemaElementType instanceof MapType) {
          processMap((MapType) schemaElementType, data);
        } else {
          throw new RuntimeException("Unrecognized schema type: " + schemaElementType.getClass());
        }
      } catch (Throwable t) {
        visitor.visit(t);
        logger.error(" Error while walking the schema in property: " + property, t);
        throw new RuntimeException(t);
      }
    }

    private void processBoolean(BooleanType schema, Object data) {
      BooleanNode node = new BooleanNode(schema, data, getParentNode(), currentKey);
      visitor.visit(node);
    }

    private void processNumber(NumberType schema, Object data) {
      NumberNode node = new NumberNode(schema, data, getParentNode(), currentKey);
      visitor.visit(node);
    }

    private void processInteger(IntegerType schema, Object data) {
      IntegerNode node = new IntegerNode(schema, data, getParentNode(), currentKey);
      visitor.visit(node);
    }

    private void processString(StringType schema, Object data) {
      StringNode node = new StringNode(schema, data, getParentNode(), currentKey);
      visitor.visit(node);
    }

    private void processMap(MapType schema, Object data) {
      MapNode node = new MapNode(schema, data, getParentNode(), currentKey);
      visitor.visit(node);
    }

    /**
     * A null list still yields a visited array node but no item nodes.
     */
    private void processArray(ArrayType schema, String property, List<?> data) {
      ArrayNode node = new ArrayNode(schema, data, getParentNode(), currentKey);
      visitor.visit(node);

      stack.push(node);
      if (data != null) {
        // The item's position in the list serves as its key
        for (int i = 0; i < data.size(); i++) {
          currentKey = i;
          // Every item is walked with the single item schema and the array's property name.
          walk(schema.getItems(), property, data.get(i));
          currentKey = null;
        }
      }
      stack.pop();
    }

    private void processObject(ObjectType schema, Map<String, Object> data) {
      ObjectNode node = new ObjectNode(schema, data, getParentNode(), currentKey);
      visitor.visit(node);

      stack.push(node);

      // With null or empty data no member nodes are created at all.
      if (data != null && !data.isEmpty()) {
        Map<String, AnyType> schemaProps = schema.getProperties();
        // Iteration follows the schema's properties, not the data. For schema {a, b} and data {a:
        // 1, c: 2}, a is walked with 1, b with null, and c is never visited.
        schemaProps.forEach((k, v) -> {
          currentKey = k;
          walk(v, k, data.get(k));
          currentKey = null;
        });
      }

      stack.pop();
    }

    Node<?> getParentNode() {
      // Stack extends Vector and push appends, so lastElement is the most recently pushed node.
      return stack.isEmpty() ? null : stack.lastElement();
    }
  }
}
