/*
 * Base for fluent schema builders that Jackson serializes to JSON. The type parameter B is the
 * concrete subclass, so each with-method returns that subtype and calls chain, for example
 * IntegerType.create().withTitle("age").withMinimum(0L, false). Getters return null for empty
 * values so that NON_NULL inclusion leaves those keys out of the output.
 */
package com.ixsadex.fusion.schema.types;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"type", "title", "description", "enum", "default"})
public abstract class AnyType<T, B extends AnyType<T, B>> {
  protected String title;
  protected String description;
  // Kept in insertion order with duplicates retained; serialized as "enum".
  protected List<T> allowedValues = Lists.newArrayList();
  // LinkedHashSet drops repeated hints while keeping first-seen order.
  protected Set<String> hints = new LinkedHashSet<>();
  protected T defaultValue;
  protected String type;
  protected int order;
  protected List<AnyType<?, ?>> oneOf = new ArrayList<>();

  // Assigned during field initialization, before any subclass constructor body runs, so getThis
  // must return this without reading subclass state.
  protected B that = getThis();

  AnyType() {
  }

  protected abstract B getThis();

  public B withTitle(String title) {
    that.title = title;
    return that;
  }

  public B withDescription(String description) {
    that.description = description;
    return that;
  }

  public B withOrder(int order) {
    that.order = order;
    return that;
  }

  public B withDefaultValue(T defaultValue) {
    that.defaultValue = defaultValue;
    return that;
  }

  public B withAllowedValues(T... objs) {
    for (T obj : objs)
      that.allowedValues.add(obj);
    return that;
  }

  public B withAllowedValues(Collection<T> objs) {
    for (T obj : objs)
      that.allowedValues.add(obj);
    return that;
  }

  public B withHints(String... hints) {
    for (String hint : hints)
      that.hints.add(hint);
    return that;
  }

  public B addOneOf(AnyType<?, ?> schema) {
    that.oneOf.add(schema);
    return that;
  }

  public void setType(String type) {
    this.type = type;
  }

  @JsonProperty("title")
  public String getTitle() {
    return that.title;
  }

  @JsonProperty("description")
  public String getDescription() {
    // An empty description is reported as null, so it is omitted rather than written as "".
    if (that.description == null || that.description.isEmpty())
      return null;
    return that.description;
  }

  @JsonProperty("default")
  public T getDefaultValue() {
    return that.defaultValue;
  }

  // A primitive int is never null, so "order" is always written, as 0 when never set.
  @JsonProperty("order")
  public int getOrder() {
    return that.order;
  }

  @JsonProperty("enum")
  public List<T> getAllowedValues() {
    if (that.allowedValues.size() > 0)
      return that.allowedValues;
    return null;
  }

  @JsonProperty("hints")
  public Set<String> getHints() {
    if (that.hints.size() > 0)
      return that.hints;
    return null;
  }

  @JsonProperty("type")
  public abstract SchemaTypes getType();

  @JsonProperty("oneOf")
  public List<AnyType<?, ?>> getOneOf() {
    if (that.oneOf.isEmpty())
      return null;
    return that.oneOf;
  }
}
