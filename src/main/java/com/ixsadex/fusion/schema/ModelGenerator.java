/*
 * Builds dynamic-proxy implementations of Model interfaces over a plain Map, so a getter reads a
 * map entry and a setter writes one. The schema, whether generated from the interface or supplied,
 * gives each property's type and default. Nested maps, and list or set elements that are maps, are
 * wrapped into new proxies on every read. Proxies over the same map share it, so writes through
 * one are seen by the others.
 */
package com.ixsadex.fusion.schema;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.reflect.TypeToken;
import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ArrayType;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class ModelGenerator {
  private static final Logger logger = LogManager.getLogger(ModelGenerator.class);

  public static <T> T generate(Class<T> iface, Map<String, Object> map) {
    ObjectType schema = SchemaGenerator.generate(iface);
    return generate(iface, schema, map);
  }

  /**
   * The cache is keyed by the name alone, so the prefix that first normalizes a name decides the
   * result for every later prefix. A method such as isActive keeps isActive as its key because it
   * lacks the get prefix.
   */
  final private static ConcurrentMap<String, String> normalizedNames = Maps.newConcurrentMap();
  static public String normalizeName(String prefix, String value) {
    return normalizedNames.computeIfAbsent(value, k -> _normalizeName(prefix, value));
  }

  static public String _normalizeName(String prefix, String value) {
  	// Only a name starting with the prefix has it stripped, e.g. "getName" becomes "name" while
  	// "budget" stays as it is. A name equal to the prefix throws on charAt(0).
    if (value.indexOf(prefix, 0) != 0)
      return value;

    String input = value.substring(prefix.length());
    return Character.toLowerCase(input.charAt(0)) + input.substring(1);
  }

  public static Model generate(ObjectType schema, Map<String, Object> map) {
    return generate(Model.class, schema, map);
  }

  @SuppressWarnings("unchecked")
  public static <T> T generate(Class<T> iface, ObjectType schema, Map<String, Object> map) {
    TypeToken<T> tt = TypeToken.of(iface);

    // Compile all the interfaces provided.
    List<Class> interfaces = Lists.newArrayList(iface);
    // Extra interface names from the schema are loaded by class name. Only Model subtypes that are
    // not already listed join the proxy, and a missing class is logged and skipped.
    schema.getInterfaces().forEach(i -> {
      try {
        Class k = Class.forName(i);
        if (!interfaces.contains(k) && Model.class.isAssignableFrom(k))
          interfaces.add(k);
      } catch (ClassNotFoundException e) {
        logger.debug("Interface for [{}] configuration not found: [{}]", iface, i);
      }
    });

    // TypeToken.getTypes covers all supertypes, so any interface extending Model qualifies; any
    // other class gets null instead of a proxy.
    if (tt.getTypes().contains(TypeToken.of(Model.class))) {
      return (T) Proxy.newProxyInstance(iface.getClassLoader(), interfaces.toArray(new Class[0]), new MapInvocationHandler<>(iface, schema, map));
    } else {
      return null;
    }
  }

  private static final ObjectMapper om = new ObjectMapper();
  /**
   * The new proxy wraps the same map that _data returns, not a copy, so changes made through
   * either proxy show in both.
   */
  public static <T extends Model> T regenerate(Model value, Class<T> klass) {
    return generate(klass, value._data() );
  }

  static public class MapInvocationHandler<T> implements InvocationHandler {
    private final Class<?> iface;
    private final Map<String, Object> map;
    private final ObjectType schema;

    MapInvocationHandler(Class<?> iface, ObjectType schema, Map<String, Object> map) {
      this.iface = iface;
      this.schema = schema;
      this.map = map;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      // Setters bypass the catch below, so their exceptions propagate directly. For other calls, a
      // NullPointerException becomes a null result and anything else is wrapped in a
      // RuntimeException.
      if (method.getName().equals("_type"))
        return iface;
      else if (method.getName().startsWith("set"))
        return _invoke(proxy, method, args);

      try {
        return _invoke(proxy, method, args);
      } catch (NullPointerException e) {
        return null;
      } catch (Throwable t) {
        throw new RuntimeException(t);
      }
    }

    public Object _invoke(Object proxy, Method method, Object[] args) throws Throwable {

      // equals compares the backing maps, matching hashCode.
      if (method.getName().equals("hashCode"))
        return map.hashCode();
      else if (method.getName().equals("equals"))
        return args[0] instanceof Model && map.equals(((Model) args[0])._data());
      else if (method.getName().equals("toString"))
        return iface.getSimpleName() + " " + map.toString();
      else if (method.getName().equals("getClass"))
        return iface;
      else if (method.getName().equals("_data"))
        return map;
      else if (method.isDefault()) {
        // Default interface methods are invoked through a private-access lookup on the declaring interface.
        final Class<?> declaringClass = method.getDeclaringClass();

        // Binding to the proxy means that any getters the default body calls come back through
        // this handler.
        return MethodHandles.privateLookupIn(declaringClass, MethodHandles.lookup()).
                unreflectSpecial(method, declaringClass).
                bindTo(proxy).
                invokeWithArguments(args);
      }

      Object defaultValue;

      // A setter stores under its normalized name, so setName writes the key name. It returns the
      // previous value, which the proxy discards for a void setter.
      if (method.getName().startsWith("set")) {
        String propertyName = normalizeName("set", method.getName());
        return map.put(propertyName, args[0]);
      } else {
        String propertyName = normalizeName("get", method.getName());

        AnyType subSchema = schema.getProperties().get(propertyName);

        // A property without a sub-schema is still served from the map when the method comes from
        // an extra interface, falling back to this schema's own default. On the main interface it
        // reaches the Missing @Property exception below.
        if (subSchema == null) {
          if (method.getDeclaringClass() != iface) {
            return map.getOrDefault(propertyName, schema.getDefaultValue());
          }
        }

        defaultValue = subSchema != null ? subSchema.getDefaultValue() : null;

        if (subSchema instanceof ArrayType) {
          // An absent key uses the default: null gives null, a Collection is copied, and a String
          // is parsed as JSON. A default of any other type falls through, finds no entry and
          // throws the invalid Set exception.
          if (method.getReturnType().equals(Set.class)) {
            if (!map.containsKey(propertyName))
              if (defaultValue == null)
                return null;
              else if (defaultValue instanceof Collection)
                return new HashSet<>((Collection)defaultValue);
              else if (defaultValue instanceof String) {
                try {
                  return om.readValue((String)defaultValue, HashSet.class);
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
              }

            Collection<?> rv = (Collection<?>) map.get(propertyName);

            Set rawValue;
            if (rv instanceof Set)
              rawValue = (Set)rv;
            else if (rv instanceof List)
              rawValue = new HashSet(rv);
            else
              throw new RuntimeException(String.format("invalid name for Set: %s", rv));

            // Each call builds a new Set, turning Map elements into proxies of the declared
            // element type, so changing the result never changes the backing map.
            return rawValue.stream().map(v -> {
              if (v instanceof Map) {
                Class cls = (Class) ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                return ModelGenerator.generate(cls, (Map<String, Object>) v);
              } else {
                return v;
              }
            }).collect(Collectors.toSet());
          } else if (method.getReturnType().equals(List.class)) {
            // Unlike the Set branch, a missing value with no default gives an empty list, and a
            // default that is not a Collection is cast to String and parsed as JSON.
            if (!map.containsKey(propertyName))
              if (defaultValue == null)
                return Collections.emptyList();
              else if (defaultValue instanceof Collection)
                return new ArrayList<>((Collection)defaultValue);

              else {
                try {
                  return om.readValue((String)defaultValue, ArrayList.class);
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
              }

            // The stored value must already be a List. A key present with a null value makes
            // stream() throw a NullPointerException, which invoke turns into a null result.
            List rawValue = (List) map.get(propertyName);

            return rawValue.stream().map(v -> {
              if (v instanceof Map) {
                Class cls = (Class) ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                return ModelGenerator.generate(cls, (Map<String, Object>) v);
              } else {
                return v;
              }
            }).collect(Collectors.toList());
          }
        }

        if (subSchema instanceof ObjectType) {
          // A Map-typed getter returns the stored value, or else a fresh empty HashMap that is
          // never put back, so writes to it are lost.
          if (TypeInf.isMapType(method.getReturnType()))
            return map.getOrDefault(propertyName, new HashMap<>());
          else {
            Class<?> type = method.getReturnType();
            // A missing nested object becomes a proxy over a new map that is not stored, so its
            // setters never reach this map. A String default is parsed as a JSON object first, and
            // any other default is returned as it is.
            if (!map.containsKey(propertyName)) {
              try {
                if (defaultValue == null)
                  return ModelGenerator.generate(type, (ObjectType)subSchema, new HashMap<>());
                else if (!(defaultValue instanceof String))
                  return defaultValue;
                return ModelGenerator.generate(type, (ObjectType)subSchema, om.readValue(String.valueOf(defaultValue), HashMap.class));
              } catch (IOException e) {
                throw new RuntimeException(e);
              }
            }

            Object v = map.get(propertyName);

            // A stored map is wrapped without copying, so setters on the nested proxy write into
            // this map's nested entry.
            if (v instanceof Map) {
              return ModelGenerator.generate(type, (ObjectType)subSchema, (Map<String, Object>) v);
            }

            return v;
          }
        } else if (subSchema == null) {
          throw new RuntimeException(String.format("Missing @Property annotation on method: %s", method.getName()));
        }

        // Scalars use the stored value or the sub-schema default, converted by
        // TypeInf.getTypedValue to the method's return type.
        return TypeInf.getTypedValue(method.getReturnType(), map.getOrDefault(propertyName, defaultValue));
      }
    }
  }
}
