/*
 * Turns a config class into a map of default values: suggestConfig generates the class's schema,
 * then processSchemaToConfig walks the object's properties, recursing into nested objects.
 */
package com.ixsadex.fusion.connector.plugin.api.suggester;

import com.ixsadex.fusion.schema.SchemaGenerator;
import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a configuration map of default values from the schema generated for a config class.
 */
public class SuggesterHelper {


  private static Map<String, Object> processSchemaToConfig(ObjectType objectType) {
    Map<String, Object> config = new HashMap<>();
    objectType.getProperties().entrySet().stream().forEach(entry -> {
      AnyType anyType = entry.getValue();
      // A nested object always gets an entry, even an empty map, while other properties get one
      // only when they have a default, so a property without a default is absent rather than null.
      if (anyType instanceof ObjectType) {
        Map<String, Object> data = processSchemaToConfig((ObjectType) anyType);
        config.put(entry.getKey(), data);
      } else {
        if (anyType.getDefaultValue() != null) {
          config.put(entry.getKey(), anyType.getDefaultValue());
        }
      }
    });
    return config;

  }

  public static Map<String, Object> suggestConfig(Class<?> configClass) {
    ObjectType objectType = SchemaGenerator.generate(configClass);
    return processSchemaToConfig(objectType);
  }


}
