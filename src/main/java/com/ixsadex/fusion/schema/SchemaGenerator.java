/*
 * Builds a schema tree of type objects by reflection over an annotated class or interface. The
 * static generate methods create a Generator, which walks the public methods that carry a Property
 * annotation, merges each with same-named methods of the direct interfaces, and turns each return
 * type into a string, integer, number, boolean, array, map or nested object schema. Arrays and
 * maps recurse through processArrayType and processMapType, which read ArraySchema and MapSchema
 * settings by depth through two counters that are reset for each property. Root metadata and
 * property groups come from class-level annotations.
 */
package com.ixsadex.fusion.schema;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixsadex.fusion.schema.SchemaAnnotations.ArraySchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.BooleanSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.IntegerSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.MapSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.NumberSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.ObjectSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.Property;
import com.ixsadex.fusion.schema.SchemaAnnotations.RepeatableArraySchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.RepeatableObjectSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.RootSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.SchemaPropertyGroup;
import com.ixsadex.fusion.schema.SchemaAnnotations.SchemaPropertyGroups;
import com.ixsadex.fusion.schema.SchemaAnnotations.StringSchema;
import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ArrayType;
import com.ixsadex.fusion.schema.types.BooleanType;
import com.ixsadex.fusion.schema.types.IntegerType;
import com.ixsadex.fusion.schema.types.MapType;
import com.ixsadex.fusion.schema.types.NumberType;
import com.ixsadex.fusion.schema.types.ObjectType;
import com.ixsadex.fusion.schema.types.RootSchemaType;
import com.ixsadex.fusion.schema.types.StringType;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.CollectionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchemaGenerator {
  private static final Logger logger = LoggerFactory.getLogger(SchemaGenerator.class);
  // whitelist of the "processable" annotations.
  private static final Set<Class> TYPES = Stream.of(
      StringSchema.class,
      NumberSchema.class,
      IntegerSchema.class,
      BooleanSchema.class,
      MapSchema.class,
      ObjectSchema.class,
      RepeatableObjectSchema.class,
      ArraySchema.class,
      RepeatableArraySchema.class).collect(Collectors.toCollection(HashSet::new));

  /**
   * Same as the two-argument form with no suffix, so the title is used unchanged.
   */
  public static RootSchemaType generate(Class<?> klass) {
    return generate(klass, null);
  }

  /**
   * Builds the object schema into a fresh RootSchemaType and adds the class's property groups.
   * When the class carries RootSchema, its name, category, description and suffixed title are
   * copied onto the root; without it the root keeps only what the generator derived.
   */
  public static RootSchemaType generate(Class<?> klass, String suffix) {
    Generator generator = new Generator();
    RootSchemaType root = (RootSchemaType) generator.generate(RootSchemaType.create(), klass);
    generator.addPropertyGroups(klass, root);

    RootSchema rootSchema = klass.getAnnotation(RootSchema.class);
    if (rootSchema != null) {
      return (RootSchemaType) root.withName(rootSchema.name())
          .withCategory(rootSchema.category())
          .withTitle(addTitleSuffix(rootSchema.title(), suffix))
          .withDescription(rootSchema.description());
    }

    return root;
  }

  /**
   * Appends the suffix in parentheses, e.g. title "Sales" and suffix "copy" give "Sales (copy)"; a
   * null or empty suffix leaves the title as is.
   */
  private static String addTitleSuffix(String title, String suffix) {
    if (!Strings.isNullOrEmpty(suffix)) {
      return String.format("%s (%s)", title, suffix);
    }
    return title;
  }

  /**
   * Stateful worker: the depth fields below change while a property is processed, so an instance
   * carries state from call to call.
   */
  static class Generator {
    /**
     * Jackson mapper used only to parse JSON default values for array properties.
     */
    private final ObjectMapper om = new ObjectMapper();

    /**
     * Starts from a new empty ObjectType; used for nested object types found as array items and
     * map values.
     */
    public ObjectType generate(Class<?> klass) {
      return generate(ObjectType.create(), klass);
    }

    /**
     * Starts from inputSchema with the interface list attached, gathers Property methods by name,
     * emits each property in extension order, then adds property groups. Nested object return
     * types come back here through processMethod, so the recursion follows the type graph.
     */
    public ObjectType generate(ObjectType inputSchema, Class<?> klass) {
      List<String> interfaces = Lists.newArrayList();

      // The Model base type itself is never listed as an interface of the schema.
      if (klass != Model.class) {
        interfaces.add(klass.getName());
      }

      // Only direct interfaces that extend Model are listed.
      Arrays.stream(klass.getInterfaces()).filter(i -> i != Model.class).filter(Model.class::isAssignableFrom)
          .map(Class::getName)
          .forEach(interfaces::add);

      ObjectType schema = inputSchema.withInterfaces(interfaces);
      Map<String, List<Method>> propertyMethods = Maps.newHashMap();
      // Methods are visited in ascending Property order, so the first visit for a name decides how
      // its list starts.
      Arrays.stream(klass.getMethods()).filter(m -> m.isAnnotationPresent(Property.class))
          .sorted(Comparator.comparingInt(method -> method.getAnnotation(Property.class).order()))
          .forEach(m -> {
            // Collects same-named methods declared on the direct interfaces so their Property
            // annotations can fill gaps left by the class method.
            List<Method> methodsFromInterfaces = Arrays.stream(klass.getInterfaces())
                .flatMap(i -> Arrays.stream(i.getDeclaredMethods()))
                .filter(declared -> m.getName().equals(declared.getName()))
                .collect(Collectors.toList());
            // The class method is put first, ahead of interface methods, because
            // generatePropertyAnnotation takes the first non-empty value; if the method is already
            // one of the interface methods the list is kept as found. Example: a class method with
            // an empty title and an interface method of the same name titled "A" yield title "A".
            propertyMethods.compute(m.getName(), (k, current) -> {
              List<Method> methods = current == null ? methodsFromInterfaces : current;
              if (!methods.contains(m)) {
                ArrayList<Method> withOwnMethod = Lists.newArrayList(m);
                withOwnMethod.addAll(methods);
                return withOwnMethod;
              } else {
                return methods;
              }
            });
          });

      // The emitted property order comes from extractMethodsInExtensionOrder, not from the sort
      // above; that sort only shapes the per-name method lists.
      List<String> methodNameOrder =
          SchemaGeneratorUtils.extractMethodsInExtensionOrder(klass).stream().map(Method::getName)
              .collect(Collectors.toList());

      methodNameOrder.forEach(mname -> processMethod(schema, klass, propertyMethods.get(mname)));

      // Runs after the properties, so groups are attached to the filled schema.
      addPropertyGroups(klass, schema);

      return schema;
    }

    /**
     * Each SchemaPropertyGroup becomes one labelled group of property names; with no
     * SchemaPropertyGroups annotation nothing is added.
     */
    private void addPropertyGroups(Class<?> klass, ObjectType objectType) {
      SchemaPropertyGroups groups = klass.getAnnotation(SchemaPropertyGroups.class);
      if (groups != null) {
        for (SchemaPropertyGroup group : groups.value()) {
          objectType.withPropertyGroup(group.label(), group.properties());
        }
      }
    }

    // repeatable annotations representations
    class MethodAnnotations {
      /**
       * Only annotations whose type is in TYPES, in the order getAnnotations returns them.
       */
      private final List<Annotation> annotations;
      /**
       * Array settings by nesting depth: index 0 is the outermost collection.
       */
      private final List<ArraySchema> arrayAnnotations = new ArrayList<>();
      /**
       * Map settings by nesting depth, filled from MapSchema and from the values of
       * RepeatableObjectSchema.
       */
      private final List<MapSchema> mapAnnotations = new ArrayList<>();
      private final Method method;

      MethodAnnotations(Method method) {
        this.method = method;
        annotations = Arrays.stream(method.getAnnotations()).filter(a -> TYPES.contains(a.annotationType()))
            .collect(Collectors.toList());
        // A repeatable container contributes all its values in order, so two entries describe the
        // outer and the inner collection of a nested type.
        annotations.forEach(a -> {
          if (a instanceof ArraySchema) {
            arrayAnnotations.add((ArraySchema) a);
          } else if (a instanceof RepeatableArraySchema) {
            arrayAnnotations.addAll(Arrays.asList(((RepeatableArraySchema) a).value()));
          } else if (a instanceof MapSchema) {
            mapAnnotations.add((MapSchema) a);
          } else if (a instanceof RepeatableObjectSchema) {
            mapAnnotations.addAll(Arrays.asList(((RepeatableObjectSchema) a).value()));
          }
        });
      }

      public int arraySize() {
        return arrayAnnotations.size();
      }

      public int mapSize() {
        return mapAnnotations.size();
      }

      <T> T getAnnotationByClass(Class annotationClass) {
        // Returns the first kept annotation that is an instance of the class, or null when none;
        // the cast to T is unchecked, so the caller's expected type must match.
        Optional<Annotation> result = annotations.stream().filter(annotationClass::isInstance).findFirst();
        return (T) result.orElse(null);
      }

      ArraySchema getArrayAnnotationAt(int index) {
        // Returns null for an index past the end, e.g. with one ArraySchema on a
        // List<List<String>> property the inner list at depth 1 gets no annotation.
        return arrayAnnotations.size() - 1 >= index ? arrayAnnotations.get(index) : null;
      }

      MapSchema getMapAnnotationAt(int index) {
        return mapAnnotations.size() - 1 >= index ? mapAnnotations.get(index) : null;
      }
    }

    /**
     * Adds one property to schema from a group of same-named methods. The first method's name is
     * looked up again on klass, so the property method must be public and take no arguments; a
     * missing method surfaces as a RuntimeException.
     */
    private void processMethod(ObjectType schema, Class klass, List<Method> methods) {
      Method method = null;

      try {
        method = klass.getMethod(methods.get(0).getName());
      } catch (NoSuchMethodException e) {
        throw new RuntimeException(e);
      }
      // Merges the Property annotations of all methods in the group into one view.
      Property propertyAnnotation = generatePropertyAnnotation(methods);

      if (propertyAnnotation == null) {
        return;
      }

      // Resets both depths so the outermost array or map of this property reads annotation index
      // 0.
      mapTypeDepth = -1;
      arrayTypeDepth = -1;
      MethodAnnotations annotations = new MethodAnnotations(method);
      // An empty Property name falls back to a name derived from the method name by
      // ModelGenerator.normalizeName.
      String propertyName = Strings.isNullOrEmpty(propertyAnnotation.name())
          ? ModelGenerator.normalizeName("get", method.getName())
          : propertyAnnotation.name();

      if (propertyAnnotation.required()) {
        schema.withRequired(propertyName);
      }

      Class<?> returnType = method.getReturnType();

      // The first matching check decides the schema kind; a return type matched by none of them
      // becomes a nested object schema.
      if (TypeInf.isArrayType(returnType)) {
        // Array and map return types must be declared with generic parameters, since the generic
        // return type is cast to ParameterizedType.
        schema.withProperty(propertyName,
            processArrayType(propertyAnnotation, (ParameterizedType) method.getGenericReturnType(),
                annotations));
      } else if (TypeInf.isMapType(returnType)) {
        schema.withProperty(propertyName,
            processMapType(propertyAnnotation, (ParameterizedType) method.getGenericReturnType(),
                annotations));
      } else if (TypeInf.isStringType(returnType)) {
        schema.withProperty(propertyName,
            createStringType(propertyAnnotation, annotations.getAnnotationByClass(StringSchema.class)));
      } else if (TypeInf.isIntegerType(returnType)) {
        schema.withProperty(propertyName,
            createIntegerType(propertyAnnotation, annotations.getAnnotationByClass(IntegerSchema.class)));
      } else if (TypeInf.isNumberType(returnType)) {
        schema.withProperty(propertyName,
            createNumberType(propertyAnnotation, annotations.getAnnotationByClass(NumberSchema.class)));
      } else if (TypeInf.isBooleanType(returnType)) {
        schema.withProperty(propertyName,
            createBooleanType(propertyAnnotation, annotations.getAnnotationByClass(BooleanSchema.class)));
      } else {
        // A nested object takes title, description, hints and order from the merged Property and a
        // default from ObjectSchema, then is filled from the return type's own Property methods.
        ObjectType subSchema = createObjectType(propertyAnnotation, annotations.getAnnotationByClass(ObjectSchema.class));

        subSchema.withOrder(propertyAnnotation.order());
        schema.withProperty(propertyName, generate(subSchema, returnType));
      }
    }

    /**
     * Builds a synthetic Property whose attributes are each the first non-empty value among the
     * annotated methods, in list order. Empty strings, empty hint arrays and order 0 count as
     * unset. The returned object is never null.
     */
    private Property generatePropertyAnnotation(List<Method> methods) {
      List<Method> annotatedMethods = methods.stream().filter(m -> m.getAnnotation(Property.class) != null).collect(Collectors.toList());
      List<Property> properties = annotatedMethods.stream().map(m -> m.getAnnotation(Property.class)).collect(Collectors.toList());

      return new Property() {
        @Override
        public Class<? extends Annotation> annotationType() {
          return Property.class;
        }

        @Override
        public String name() {
          // Each attribute is recomputed from the stream on every call rather than stored.
          return properties.stream().map(Property::name).filter(n -> !Strings.isNullOrEmpty(n)).findFirst().orElse("");
        }

        @Override
        public String title() {
          return properties.stream().map(Property::title).filter(n -> !Strings.isNullOrEmpty(n)).findFirst().orElse("");
        }

        @Override
        public String description() {
          return properties.stream().map(Property::description).filter(n -> !Strings.isNullOrEmpty(n)).findFirst().orElse("");
        }

        @Override
        public String[] hints() {
          return properties.stream().map(Property::hints).filter(h -> h.length > 0).findFirst().orElse(new String[0]);
        }

        @Override
        public boolean required() {
          // No filter here: the first annotation's required value wins even when it is false and a
          // later one is true; with no annotations it is false.
          return properties.stream().map(Property::required).findFirst().orElse(false);
        }

        @Override
        public int order() {
          // Example: orders 0 then 5 give 5; orders 3 then 5 give 3.
          return properties.stream().map(Property::order).filter(o -> o != 0).findFirst().orElse(0);
        }
      };
    }

    /**
     * Current map nesting level for the property being processed; starts at -1 and is incremented
     * before each map reads its settings, so it indexes the MapSchema list.
     */
    private int mapTypeDepth;

    /**
     * Current array nesting level, used the same way for ArraySchema settings; array and map
     * levels count independently.
     */
    private int arrayTypeDepth;

    /**
     * Builds an array schema for a collection type with exactly one type parameter, recursing into
     * nested collections and maps. The counter is advanced before the recursion, so the outer
     * array reads annotation index 0 and its inner array index 1.
     */
    private ArrayType<?> processArrayType(Property propertyAnnotation, ParameterizedType collectionType,
                                          MethodAnnotations annotations) {

      Type[] typeParams = collectionType.getActualTypeArguments();
      if (typeParams.length != 1) {
        throw new IllegalStateException("Expected one type param for an array type, saw " + typeParams.length);
      }

      Type itemTypeParam = collectionType.getActualTypeArguments()[0];
      ArrayType<?> arraySchema;

      // Not decremented within this property, so each deeper collection level gets the next index.
      arrayTypeDepth++;

      // Only the outermost array takes the Property title and description below.
      boolean isFirstArrayAnnotation = arrayTypeDepth == 0;
      ArraySchema arrayAnnotation = annotations.getArrayAnnotationAt(arrayTypeDepth);

      if (itemTypeParam instanceof ParameterizedType) {
        Type itemRawType = ((ParameterizedType) itemTypeParam).getRawType();
        // The raw type of a parameterized item is taken to be a Class.
        Class<?> arrayItemRawClass = (Class<?>) itemRawType;
        if (TypeInf.isArrayType(arrayItemRawClass)) {
          // List of lists: the inner array is built first, then wrapped, and this level's
          // annotation supplies default and item limits.
          arraySchema = createArrayArraySchema(propertyAnnotation, arrayAnnotation,
              ArrayType.createArrayArray(processArrayType(propertyAnnotation,
                  (ParameterizedType) itemTypeParam, annotations)));
        } else if (TypeInf.isMapType(arrayItemRawClass)) {
          arraySchema = ArrayType.createMapArray(processMapType(propertyAnnotation, (ParameterizedType) itemTypeParam, annotations));
        } else {
          // Parameterized items other than collections and maps are rejected.
          throw new UnsupportedOperationException();
        }
      } else {
        // A non-parameterized item must be a concrete class; a wildcard or type variable would
        // fail this cast.
        Class<?> clazz = (Class<?>) itemTypeParam;

        if (TypeInf.isStringType(clazz)) {
          // String and integer items get no Property, so the element schema carries only its
          // StringSchema or IntegerSchema settings while the array itself gets the description.
          arraySchema = createStringArray(propertyAnnotation, arrayAnnotation,
              createStringType(null, annotations.getAnnotationByClass(StringSchema.class)));
        } else if (TypeInf.isIntegerType(clazz)) {
          IntegerSchema integerSchema = annotations.getAnnotationByClass(IntegerSchema.class);
          arraySchema = createIntegerArray(propertyAnnotation, arrayAnnotation,
              createIntegerType(null, integerSchema));
        } else if (TypeInf.isNumberType(clazz)) {
          arraySchema = ArrayType.createNumberArray(createNumberType(propertyAnnotation,
              annotations.getAnnotationByClass(NumberSchema.class)));
        } else if (TypeInf.isBooleanType(clazz)) {
          arraySchema = ArrayType.createBooleanArray(createBooleanType(propertyAnnotation,
              annotations.getAnnotationByClass(BooleanSchema.class)));
        } else {
          // Any other item class becomes an object schema generated from that class's own Property
          // methods.
          arraySchema = ArrayType.createObjectArray(generate(clazz));
        }
      }

      if (arrayAnnotation != null) {
        if (isFirstArrayAnnotation) {
          if (!Strings.isNullOrEmpty(propertyAnnotation.title())) {
            arraySchema.withTitle(propertyAnnotation.title());
          }

          if (!Strings.isNullOrEmpty(propertyAnnotation.description())) {
            arraySchema.withDescription(propertyAnnotation.description());
          }
        }

        // minItems and maxItems are applied whenever this depth has an ArraySchema, after any
        // values the create helpers set.
        arraySchema.withMinItems(arrayAnnotation.minItems())
            .withMaxItems(arrayAnnotation.maxItems());
      }

      return arraySchema;
    }

    /**
     * Builds a map schema for a Map with exactly two type parameters whose key is exactly String;
     * the value type picks the map kind, recursing for collection and map values.
     */
    private MapType processMapType(Property propertyAnnotation, ParameterizedType type,
                                   MethodAnnotations annotations) {
      Type[] typeParams = type.getActualTypeArguments();
      if (typeParams.length != 2) {
        throw new IllegalStateException("Expected 2 type params for a Map, saw " + typeParams.length);
      }

      // Compared by identity with String.class, so a wildcard or any other key type is rejected
      // with IllegalStateException.
      if (typeParams[0] != String.class) {
        throw new IllegalStateException("Only String keys are allowed for Maps, not " + typeParams[0]);
      }

      // Same counter pattern as arrays: the outermost map of the property reads MapSchema index 0.
      mapTypeDepth++;

      MapSchema mapAnnotation = annotations.getMapAnnotationAt(mapTypeDepth);
      AnyType mapValueSchema;
      Type valueType = typeParams[1];

      if (valueType instanceof ParameterizedType) {
        Type mapValueRawType = ((ParameterizedType) valueType).getRawType();
        Class<?> mapValueRawClass = (Class<?>) mapValueRawType;

        if (TypeInf.isArrayType(mapValueRawClass)) {
          mapValueSchema = processArrayType(propertyAnnotation, (ParameterizedType) valueType, annotations);
        } else if (TypeInf.isMapType(mapValueRawClass)) {
          mapValueSchema = processMapType(propertyAnnotation, (ParameterizedType) valueType, annotations);
        } else {
          throw new UnsupportedOperationException();
        }
      } else {
        final Class<?> clazz = (Class<?>) valueType;

        if (TypeInf.isStringType(clazz)) {
          mapValueSchema = createStringType(null, annotations.getAnnotationByClass(StringSchema.class));
        } else if (TypeInf.isIntegerType(clazz)) {
          mapValueSchema = createIntegerType(null, annotations.getAnnotationByClass(IntegerSchema.class));
        } else if (TypeInf.isNumberType(clazz)) {
          mapValueSchema = createNumberType(propertyAnnotation,
              annotations.getAnnotationByClass(NumberSchema.class));
        } else if (TypeInf.isBooleanType(clazz)) {
          mapValueSchema = createBooleanType(propertyAnnotation,
              annotations.getAnnotationByClass(BooleanSchema.class));
        } else {
          // Value classes not matched above are generated as object schemas.
          mapValueSchema = generate(clazz);
        }
      }

      // Only the kind of the value schema reaches createMapType.
      return createMapType(mapValueSchema, mapAnnotation);
    }

    /**
     * Chooses the map factory by the class of the value schema; array, map and object value
     * schemas all fall through to an object map. Each map is created from a new empty HashMap, and
     * MapSchema property limits are applied when present.
     */
    private MapType createMapType(AnyType mapValueType, MapSchema annotation) {
      MapType<?> schema = null;

      if (mapValueType instanceof BooleanType) {
        schema = MapType.createBooleanMap(new HashMap<>());
      } else if (mapValueType instanceof NumberType) {
        schema = MapType.createNumberMap(new HashMap<>());
      } else if (mapValueType instanceof StringType) {
        schema = MapType.createStringMap(new HashMap<>());
      } else if (mapValueType instanceof IntegerType) {
        schema = MapType.createIntegerMap(new HashMap<>());
      } else {
        schema = MapType.createObjectMap(new HashMap<>());
      }

      if (annotation != null) {
        schema.withMaxProperties(annotation.maxProperties());
        schema.withMinProperties(annotation.minProperties());
      }

      return schema;
    }

    /**
     * Both arguments may be null; an empty title becomes null.
     */
    private ObjectType createObjectType(Property property, ObjectSchema annotation) {
      ObjectType objectType = ObjectType.create();
      if (annotation != null) {
        // An empty default stands for no default.
        objectType.withDefaultValue(Strings.isNullOrEmpty(annotation.defaultValue()) ? null : annotation.defaultValue());
      }
      if (property != null) {
        objectType.withDescription(property.description())
            .withTitle(Strings.isNullOrEmpty(property.title()) ? null : property.title())
            .withHints(property.hints())
            .withOrder(property.order());
      }

      return objectType;
    }

    /**
     * Property settings are applied only together with a BooleanSchema, and then property must not
     * be null since it is dereferenced.
     */
    private BooleanType createBooleanType(Property property, BooleanSchema annotation) {
      BooleanType schema = BooleanType.create();

      if (annotation != null) {
        schema.withDefaultValue(annotation.defaultValue())
            .withDescription(property.description())
            .withTitle(Strings.isNullOrEmpty(property.title()) ? null : property.title())
            .withHints(property.hints())
            .withOrder(property.order());
      }

      return schema;
    }

    /**
     * Both arguments are optional. allowedValues is collected into a set, so duplicates collapse,
     * e.g. {1, 1, 2} becomes {1, 2}; the default is boxed to Long.
     */
    private IntegerType createIntegerType(Property property, IntegerSchema annotation) {
      IntegerType integerType = IntegerType.create();

      if (annotation != null) {
        integerType.withMinimum(annotation.minimum(), annotation.exclusiveMinimum());
        integerType.withMaximum(annotation.maximum(), annotation.exclusiveMaximum());
        // A multipleOf of 0 means no constraint.
        integerType.withMultipleOf(annotation.multipleOf() != 0 ? annotation.multipleOf() : null);
        integerType.withAllowedValues(Arrays.stream(annotation.allowedValues())
            .boxed().collect(Collectors.toSet()));
        integerType.withDefaultValue(Long.valueOf(annotation.defaultValue()));
      }

      if (property != null) {
        integerType
            .withTitle(Strings.isNullOrEmpty(property.title()) ? null : property.title())
            .withHints(property.hints())
            .withDescription(property.description())
            .withOrder(property.order());
      }

      return integerType;
    }

    /**
     * Unlike the integer and string builders, the title is passed through even when empty. Allowed
     * values, bounds and multipleOf follow the integer builder, with a Double default.
     */
    private NumberType createNumberType(Property property, NumberSchema annotation) {
      NumberType numberType = NumberType.create();
      if (property != null) {
        numberType.withTitle(property.title())
            .withDescription(property.description())
            .withHints(property.hints())
            .withOrder(property.order());
      }

      if (annotation != null) {
        numberType.withAllowedValues(Arrays.stream(annotation.allowedValues()).boxed().collect(Collectors.toSet()))
            .withDefaultValue(Double.valueOf(annotation.defaultValue()))
            .withMaximum(annotation.maximum(), annotation.exclusiveMaximum())
            .withMinimum(annotation.minimum(), annotation.exclusiveMinimum())
            .withMultipleOf(annotation.multipleOf() != 0 ? annotation.multipleOf() : null);
      }

      return numberType;
    }

    /**
     * Variant taking a plain Annotation, which must be an IntegerSchema since it is cast; the
     * title is passed through even when empty.
     */
    private IntegerType createIntegerType(Property property, Annotation annotation) {
      IntegerType schema = IntegerType.create();

      if (property != null) {
        schema.withTitle(property.title())
            .withDescription(property.description())
            .withHints(property.hints())
            .withOrder(property.order());
      }

      if (annotation != null) {
        final IntegerSchema i = (IntegerSchema) annotation;
        schema.withAllowedValues(Arrays.stream(i.allowedValues()).boxed().collect(Collectors.toSet()))
            .withDefaultValue(Long.valueOf(i.defaultValue()))
            .withMaximum(i.maximum(), i.exclusiveMaximum())
            .withMinimum(i.minimum(), i.exclusiveMinimum())
            .withMultipleOf(i.multipleOf() != 0 ? i.multipleOf() : null);
      }

      return schema;
    }

    /**
     * Empty default, pattern and format strings become null, so an empty value sets no constraint;
     * allowed values, lengths and the encrypted flag are copied as given.
     */
    private StringType createStringType(Property property, Annotation annotation) {
      StringType schema = StringType.create();

      if (property != null) {
        schema
            .withTitle(Strings.isNullOrEmpty(property.title()) ? null : property.title())
            .withDescription(property.description())
            .withHints(property.hints())
            .withOrder(property.order());
      }

      if (annotation != null) {
        StringSchema a = (StringSchema) annotation;
        schema.withDefaultValue(Strings.isNullOrEmpty(a.defaultValue()) ? null : a.defaultValue())
            .withAllowedValues(a.allowedValues())
            .withMinLength(a.minLength())
            .withMaxLength(a.maxLength())
            .withEncrypted(a.encrypted())
            .withPattern(Strings.isNullOrEmpty(a.pattern()) ? null : a.pattern())
            .withFormat(Strings.isNullOrEmpty(a.format()) ? null : a.format());
      }

      return schema;
    }

    /**
     * Applies an ArraySchema to an array-of-arrays schema. A non-empty defaultValue is parsed as
     * JSON into a list of lists, e.g. "[[1,2],[3]]"; otherwise the defaultValueSupplier class is
     * instantiated through its no-argument constructor and its result used. Parse and
     * instantiation failures become RuntimeException, and property must be non-null when an
     * annotation is given.
     */
    private ArrayType<? extends Collection<?>> createArrayArraySchema(Property property, ArraySchema arrayAnnotation,
                                                                      ArrayType<? extends Collection<?>> arrayArraySchema) {
      if (arrayAnnotation != null) {
        CollectionType collType = om.getTypeFactory().constructCollectionType(ArrayList.class, List.class);

        try {
          Collection def = null;

          if (!Strings.isNullOrEmpty(arrayAnnotation.defaultValue())) {
            def = om.readValue(arrayAnnotation.defaultValue(), collType);
          } else {
            Class<? extends Supplier<Collection>> supplier = arrayAnnotation.defaultValueSupplier();
            try {
              def = supplier.newInstance().get();
            } catch (InstantiationException | IllegalAccessException e) {
              throw new RuntimeException(e);
            }
          }

          arrayArraySchema.withDescription(property.description())
              .withDefaultValue(def)
              .withMinItems(arrayAnnotation.minItems())
              .withMaxItems(arrayAnnotation.maxItems());
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }

      return arrayArraySchema;
    }

    /**
     * Same default handling as createArrayArraySchema, with JSON parsed into a list of strings,
     * e.g. "[\"a\",\"b\"]" gives a and b; the Property description is set on the array.
     */
    private ArrayType<String> createStringArray(Property property, Annotation arrayAnnotation,
                                                StringType stringSchema) {
      ArrayType<String> arraySchema = ArrayType.createStringArray(stringSchema);

      if (arrayAnnotation != null) {
        ArraySchema a = (ArraySchema) arrayAnnotation;
        CollectionType collType = om.getTypeFactory().constructCollectionType(ArrayList.class, String.class);


        try {
          Collection<String> def = null;

          if (!Strings.isNullOrEmpty(a.defaultValue())) {
            def = om.readValue(a.defaultValue(), collType);
          } else {
            Class<? extends Supplier<Collection>> supplier = a.defaultValueSupplier();
            try {
              def = supplier.newInstance().get();
            } catch (InstantiationException | IllegalAccessException e) {
              throw new RuntimeException(e);
            }
          }

          arraySchema.withDescription(property.description())
              .withDefaultValue(def)
              .withMinItems(a.minItems())
              .withMaxItems(a.maxItems());

        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }

      return arraySchema;
    }

    /**
     * Default handling like the other array builders; the JSON default is parsed with Long
     * elements, e.g. "[1,2]".
     */
    private ArrayType createNumberArray(Property property, ArraySchema arrayAnnotation,
                                        NumberType numberType) {
      ArrayType<Double> arraySchema = ArrayType.createNumberArray(numberType);

      if (arrayAnnotation != null) {
        ArraySchema a = arrayAnnotation;
        CollectionType collType = om.getTypeFactory().constructCollectionType(ArrayList.class, Long.class);

        try {
          Collection<Double> def = null;

          if (!Strings.isNullOrEmpty(a.defaultValue())) {
            def = om.readValue(a.defaultValue(), collType);
          } else {
            Class<? extends Supplier<Collection>> supplier = a.defaultValueSupplier();
            try {
              def = supplier.newInstance().get();
            } catch (InstantiationException | IllegalAccessException e) {
              throw new RuntimeException(e);
            }
          }

          arraySchema.withDescription(property.description())
              .withDefaultValue(def)
              .withMinItems(a.minItems())
              .withMaxItems(a.maxItems());
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }

      return arraySchema;
    }

    /**
     * Like createStringArray but with JSON defaults parsed into Long values and no description
     * copied from the Property.
     */
    private ArrayType<Long> createIntegerArray(Property propertyAnnotation, ArraySchema arrayAnnotation,
                                               IntegerType integerType) {
      ArrayType<Long> arraySchema = ArrayType.createIntegerArray(integerType);

      if (arrayAnnotation != null) {
        CollectionType collType = om.getTypeFactory().constructCollectionType(ArrayList.class, Long.class);

        try {
          Collection<Long> def = null;

          if (!Strings.isNullOrEmpty(arrayAnnotation.defaultValue())) {
            def = om.readValue(arrayAnnotation.defaultValue(), collType);
          } else {
            Class<? extends Supplier<Collection>> supplier = arrayAnnotation.defaultValueSupplier();
            try {
              def = supplier.newInstance().get();
            } catch (InstantiationException | IllegalAccessException e) {
              throw new RuntimeException(e);
            }
          }

          arraySchema.withDefaultValue(def)
              .withMinItems(arrayAnnotation.minItems())
              .withMaxItems(arrayAnnotation.maxItems());
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }

      return arraySchema;
    }
  }
}
