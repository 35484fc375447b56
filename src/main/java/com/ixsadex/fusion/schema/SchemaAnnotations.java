package com.ixsadex.fusion.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Supplier;

/**
 * Annotations that declare a schema on model interfaces and their getter methods.
 */
public class SchemaAnnotations {

  @Inherited
  @Target(ElementType.TYPE)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface RootSchema {

    String name();

    String title();

    String description();

    /**
     * The empty string means no category.
     */
    String category() default "";
  }

  @Inherited
  @Target({ElementType.TYPE, ElementType.METHOD})
  @Retention(RetentionPolicy.RUNTIME)
  public @interface ObjectSchema {
    /**
     * The empty string stands for no default, because annotation members can't be null.
     */
    String defaultValue() default "";
    String[] required() default {};
  }

  /**
   * Default supplier for array defaults. It yields null, which means no default collection.
   */
  public static class DefaultArrayDefaultValueSupplier implements Supplier<Collection> {
    @Override
    public ArrayList<String> get() {
      return null;
    }
  }

  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface Property {
    String name() default "";

    String title() default "";

    String description() default "";

    String[] hints() default {};

    boolean required() default false;

    /**
     * This value specifies at what position this property is
     * located in the output JSON (schema). E.g.,
     * we would like the property 'name' to be at position '0',
     * since it is the most important one. The value of the property 'notes'
     * perhaps might be 1, since they are more in the background.
     * Equal numbers tie with each other, and methods that leave this at 0 keep the relative order
     * they were declared in.
     */
    int order() default 0;
  }

  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface BooleanSchema {
    // The default value must be of type Boolean, but Java annotations can't include the 'null'
    // value or any other subclass of Object, so we have to go with primitive types here
    boolean defaultValue() default false;

    boolean required() default false;
  }

  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface StringSchema {
    String[] allowedValues() default {};

    String format() default "";

    /**
     * -1 means no bound. The same holds for maxLength, minProperties, maxProperties, minItems and
     * maxItems.
     */
    int minLength() default -1;

    int maxLength() default -1;

    String pattern() default "";

    String defaultValue() default "";

    boolean encrypted() default false;

    boolean required() default false;
  }

  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface IntegerSchema {
    // The default value must be of type Long, but Java annotations can't include the 'null'
    // value or any other subclass of Object, so we have to go with primitive types here
    long defaultValue() default Long.MIN_VALUE;

    long[] allowedValues() default {};

    /**
     * Long.MIN_VALUE and Long.MAX_VALUE leave the range unbounded.
     */
    long minimum() default  Long.MIN_VALUE;

    boolean exclusiveMinimum() default false;

    long maximum() default  Long.MAX_VALUE;

    boolean exclusiveMaximum() default false;

    /**
     * 0 means no multipleOf constraint.
     */
    long multipleOf() default 0;

    boolean required() default false;
  }

  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface NumberSchema {
    // The default value must be of type Number, but Java annotations can't include the 'null'
    // value or any other subclass of Object, so we have to go with primitive types here
    double defaultValue() default Double.MIN_VALUE;

    double[] allowedValues() default {};

    double minimum() default Double.MIN_VALUE;

    boolean exclusiveMinimum() default false;

    double maximum() default Double.MAX_VALUE;

    boolean exclusiveMaximum() default false;

    double multipleOf() default 0;

    boolean required() default false;
  }

  /**
   * Repeatable, so one method may carry several MapSchema annotations. They are collected in
   * RepeatableObjectSchema.
   */
  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.RUNTIME)
  @Repeatable(RepeatableObjectSchema.class)
  public @interface MapSchema {

    int minProperties() default -1;

    int maxProperties() default -1;

    boolean required() default false;
  }

  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface RepeatableObjectSchema {
    MapSchema[] value();
  }

  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface RepeatableArraySchema {
    ArraySchema[] value();
  }

  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.RUNTIME)
  @Repeatable(RepeatableArraySchema.class)
  public @interface ArraySchema {
    int minItems() default -1;

    int maxItems() default -1;

    String defaultValue() default "";

    boolean required() default false;

    Class<? extends Supplier<Collection>> defaultValueSupplier() default DefaultArrayDefaultValueSupplier.class;
  }

  @Inherited
  @Target(ElementType.TYPE)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface Extensions{
    Extension[] value();
  }

  @Inherited
  @Target(ElementType.TYPE)
  @Retention(RetentionPolicy.RUNTIME)
  @Repeatable(Extensions.class)
  public @interface Extension{
    Class type();
    // Defines the order in which the current extension will be injected at the top level schema of the extending object...
    // E.g. for an extended object `obj`, where the property `a` has the value from the current object, the property 'b'
    // from `extension1`, and the property `c` from `extension2`, the resulting schema would be
    // {
    //   a: 'a',
    //   b: 'b',
    //   c: 'c'
    // }
    // *but* if Extensions annotation include extension2 before extension1, i.e.
    // @Extensions( {
    //   extension2.class,
    //   extension1.class
    // }).
    // then the foreign extension is inserted in reverse order, like this
    // {
    //   c: 'c'
    //   b: 'b',
    //   a: 'a',
    // }
    // to alleviate this, every extension can have an explicitly stated relative position:
    // @Extensions( {
    //   @Extension(type = extension2.class, order = 1), // explicit
    //   @Extension(type = extension1.class, order = 0) // implicit, given
    // }).
    // Finally, the schema may look like this
    // {
    //   a: 'a',
    //   c: 'c'
    //   b: 'b',
    // }
    int order() default Integer.MAX_VALUE;
  }

  @Retention(RetentionPolicy.RUNTIME)
  public @interface SchemaPropertyGroup {
    String label();

    String[] properties();
  }

  @Inherited
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  public @interface SchemaPropertyGroups {
    SchemaPropertyGroup[] value();
  }
}
