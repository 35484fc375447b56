package com.ixsadex.fusion.schema;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Reflection helpers that build a model's ordered property-method list, merging in the methods of
 * extension interfaces.
 */
public class SchemaGeneratorUtils {
  /**
   * Matches on class identity, and only the first annotation per type counts.
   */
  public static Optional<SchemaAnnotations.Extension> getExtensionByType(List<SchemaAnnotations.Extension> exts, Class type) {
    return exts.stream().filter(ext -> ext.type() == type).findFirst();
  }
  public static List<SchemaAnnotations.Extension> getExtensionAnnotations(Class klass) {
    //noinspection unchecked
    return Arrays.asList((SchemaAnnotations.Extension[]) klass.getAnnotationsByType(SchemaAnnotations.Extension.class));
  }
  /**
   * True for strict subtypes of Model only. Model itself is excluded.
   */
  public static boolean isTypeOfConfigurable(Class type) {
    return Model.class.isAssignableFrom(type) && type != Model.class;
  }
  public static List<Class> getConfigurableExtensions(Class klass) {
    final List<SchemaAnnotations.Extension> exts = getExtensionAnnotations(klass);
    //noinspection unchecked
    return Arrays.stream(klass.getInterfaces())
                 .filter(SchemaGeneratorUtils::isTypeOfConfigurable)
                 .sorted((a, b) -> {
                   Optional<SchemaAnnotations.Extension> aExt = exts.stream().filter(ext -> a == ext.type()).findFirst();
                   Optional<SchemaAnnotations.Extension> bExt = exts.stream().filter(ext -> b == ext.type()).findFirst();
                   return Integer.compare(aExt.map(SchemaAnnotations.Extension::order).orElse(0), bExt.map(SchemaAnnotations.Extension::order).orElse(0));
                 })
                 .collect(Collectors.toList());
  }
  /**
   * Only methods declared on this class are included. Inherited methods enter through extension
   * handling.
   */
  public static List<Method> getSortedPropertyMethods(Class klass) {
    //noinspection ConstantConditions
    return Arrays.stream(klass.getDeclaredMethods())
                 .filter(m -> m.isAnnotationPresent(SchemaAnnotations.Property.class))
                 .sorted(Comparator.comparingInt(a -> a.getAnnotation(SchemaAnnotations.Property.class).order()))
                 .collect(Collectors.toList());
  }
  /**
   * Extension refers to an interface, whose Methods required for extension
   * will be copied transparently into this interface.
   *
   * The methods are injected into the new object one-by-one and one after another.
   * Every @Extension annotation can have an *order* attribute, which tells
   * on which position it should be injected into the object methods list.
   * Without such an attribute, the value defaults to Integer.MAX_VALUE
   * By default, the list of extension is from top to bottom. If there is
   * an "order" set, the individual semantics described above are applied
   * (compare the comment on SchemaAnnotations.Extension)
   */
  public static List<Method> extractMethodsInExtensionOrder(Class klass) {
    // The duplicate check runs first, so conflicting positions fail before any recursion.
    List<SchemaAnnotations.Extension> extAnnotations = getExtensionAnnotations(klass);
    ensureExtensionOrderUniqueness(klass, extAnnotations);

    List<Method> methods = getSortedPropertyMethods(klass);
    // Chained extensions can reference future/current/past extensions, so they carry their own methods with them....
    // a. `sub` contains the defined methods of a given class and the followed extensions
    List<Class> exts = getConfigurableExtensions(klass);
    // We need to reverse the order here in order for later interferences to work properly...
    Collections.reverse(exts);

    List<AbstractMap.SimpleEntry<Integer, List<Method>>> subMethods = exts.stream()
                                                                          .map(ext -> {
                                                                            Optional<SchemaAnnotations.Extension> e = getExtensionByType(extAnnotations, ext);
                                                                            // Recursion on each extension resolves its own
                                                                            // extensions first. A cycle among interfaces would
                                                                            // recurse without end.
                                                                            List<Method> sub = extractMethodsInExtensionOrder(ext);
                                                                            int order = Integer.MAX_VALUE;
                                                                            if (e.isPresent()) {
                                                                              order = e.get().order();
                                                                            }
                                                                            return new AbstractMap.SimpleEntry<>(order, sub);
                                                                          })
                                                                          .collect(Collectors.toList());
    // b. Now we must discard all methods, contained in `sub` from the class's [current] methods array
    methods.removeIf(method -> subMethods.stream()
        .anyMatch(entry -> entry.getValue()
            .stream()
            .anyMatch(subMethod -> subMethod.getName()
                .equals(method.getName()))));

    // c. Finally, we have to insert the contents of sub into the extending class's methods list.
    // By default, the extensions data should be injected one after another, but there is a caveat...
    subMethods.forEach(extendedMethodEntry -> {
      Integer position = extendedMethodEntry.getKey();
      // The order is clamped into [0, size]. For example, order 5 with 3 methods inserts at index
      // 3, after everything.
      if (position < 0) {
        position = 0;
      } else if (position > methods.size()) {
        position = methods.size();
      }

      // Copies are taken before clear(), because subList views become invalid once the backing
      // list is modified.
      List<Method> left = new ArrayList<>(methods.subList(0, position));
      List<Method> right = new ArrayList<>(methods.subList(position, methods.size()));
      methods.clear();
      methods.addAll(left);
      methods.addAll(extendedMethodEntry.getValue());
      methods.addAll(right);
    });
    return methods;
  }

  /**
   * Throws if two annotations on the class share the same explicit order. Unset (MAX_VALUE)
   * entries may repeat.
   */
  private static void ensureExtensionOrderUniqueness(Class klass, List<SchemaAnnotations.Extension> extAnnotations) {
    // Ensure extension positions are unique if present
    Map<Integer, List<String>> dupes = extAnnotations.stream()
                                                     .filter(e -> e.order() != Integer.MAX_VALUE)
                                                     .collect(Collectors.groupingBy(SchemaAnnotations.Extension::order))
                                                     .entrySet()
                                                     .stream()
                                                     .filter(e -> e.getValue().size() > 1)
                                                     .collect(Collectors.toMap(Map.Entry::getKey,
                                                                               e -> e.getValue().stream().map(ex -> ex.type().getSimpleName()).collect(Collectors.toList())));

    if (!dupes.isEmpty()) {
      String msgTpl = "Found duplicate values for @Extension.order() on the class [%s] -> [%s]";
      String msg = String.format(msgTpl, klass.getName(), dupes);
      throw new RuntimeException(msg);
    }
  }
}
