/*
 * Turns protobuf property maps into plain Java values: maps become HashMaps with the message's
 * keys, lists become Lists, and scalars become their boxed Java counterparts, with bytes as byte[]
 * and timestamps as UTC LocalDateTime. The three convert overloads call each other recursively, so
 * nesting of any depth is mirrored in the result.
 */
package com.ixsadex.fusion.service.client.connectors;

import com.ixsadex.fusion.service.proto.propertymap.PropertyMapProto;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertyMapConverter {

  private static final Logger logger = LogManager.getLogger(PropertyMapConverter.class);

  /**
   * Example: fields a = int 1 and b = list of string x and null give a map with a=1 and b=[x,
   * null]; a NULL_VALUE field is stored as a key with a null value.
   */
  public static Map<String, Object> convert(PropertyMapProto.Map value) {

    Map<String, Object> pm = new HashMap<>();
    value
        .getFieldsMap()
        .forEach(
            (k, v) -> {
              // Nested maps and lists are converted here directly; every other kind goes through
              // applyKey and convert(Value), which would give the same result for these two kinds
              // as well.
              switch (v.getKindCase()) {
                case PROPERTYMAP_VALUE:
                  pm.put(k, convert(v.getPropertyMapValue()));
                  break;
                case LIST_VALUE:
                  pm.put(k, convert(v.getListValue()));
                  break;
                default:
                  applyKey(k, v, pm);
              }
            });

    return pm;
  }

  public static List<Object> convert(PropertyMapProto.ListValue listValue) {
    return listValue
        .getValuesList()
        .stream()
        .map(
            v -> {
              // Any exception from an element, including one that is already unchecked, is
              // rethrown wrapped in a new RuntimeException.
              try {
                return convert(v);
              } catch (Exception e) {
                throw new RuntimeException(e);
              }
            })
        .collect(Collectors.toList());
  }

  private static void applyKey(String k, PropertyMapProto.Value v, Map<String, Object> pm) {

    pm.put(k, convert(v));
  }

  public static Object convert(PropertyMapProto.Value v) {
    switch (v.getKindCase()) {
      case INT_VALUE:
        return v.getIntValue();
      case LONG_VALUE:
        return v.getLongValue();
      case DOUBLE_VALUE:
        return v.getDoubleValue();
      case FLOAT_VALUE:
        return v.getFloatValue();
      case BYTE_VALUE:
        return v.getByteValue().toByteArray();
      case STRING_VALUE:
        return v.getStringValue();
      case BOOL_VALUE:
        return v.getBoolValue();
      case PROPERTYMAP_VALUE:
        return convert(v.getPropertyMapValue());
      case LIST_VALUE:
        return convert(v.getListValue());
      case NULL_VALUE:
        return null;
      case TIMESTAMP_VALUE:
        // Seconds and nanos become a LocalDateTime at UTC with no zone attached; for example 90
        // seconds and 5 nanos give one minute, thirty seconds and five nanoseconds after the
        // epoch.
        return LocalDateTime.ofEpochSecond(
            v.getTimestampValue().getSeconds(),
            v.getTimestampValue().getNanos(),
            ZoneOffset.UTC);
      default:
        // Any other kind is logged and kept as the Value's protobuf text form, so the conversion
        // goes on instead of failing.
        logger.warn("unrecognized type for Value: {}", v.getKindCase());
        return v.toString();
    }
  }
}
