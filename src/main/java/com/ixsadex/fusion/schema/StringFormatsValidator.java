/*
 * Maps string format names to constants and flags which formats have a check here. Only URI and
 * URL are flagged, matching the two validate methods that parse with the java.net classes.
 */
package com.ixsadex.fusion.schema;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum StringFormatsValidator {

  DATE_TIME(false,"date-time"),

  EMAIL(false,"email"),

  HOSTNAME(false,"hostname"),

  IPV4(false,"ipv4"),

  IPv6(false,"ipv6"),

  URI(true,"uri"),

  URL(true,"url"),

  REGEX(false,"regex");

  /**
   * Filled once in the static block from every constant's formatName; lookups are exact and
   * case-sensitive.
   */
  static Map<String,StringFormatsValidator> formatToTypeMap = new HashMap<>();

  static {
    for (StringFormatsValidator validator : StringFormatsValidator.values()) {
      formatToTypeMap.put(validator.formatName,validator);
    }
  }

  final boolean isValidationSupported;
  final String formatName;

  StringFormatsValidator(boolean isSupported, String name) {
    this.isValidationSupported = isSupported;
    this.formatName = name;
  }

  /**
   * Builds a new list on each call, in declaration order: URI then URL.
   */
  public static List<StringFormatsValidator> getSupportedFormats() {
    List<StringFormatsValidator> supportedList = new ArrayList<>();
    for (StringFormatsValidator stringFormatsValidator : StringFormatsValidator.values()) {
      if (stringFormatsValidator.isValidationSupported) {
        supportedList.add(stringFormatsValidator);
      }
    }
    return supportedList;
  }


  /**
   * Returns null for an unknown or null name.
   */
  public static StringFormatsValidator getFormat(String name) {
    if (formatToTypeMap.containsKey(name)) {
      return formatToTypeMap.get(name);
    }

    return null;
  }

  /**
   * Returns the parse exception instead of throwing it, and null when the string parses.
   */
  public Exception validateURL(String url) {
    try {
      new URL(url);
    } catch (MalformedURLException e) {
      return e;
    }
    return null;
  }

  public Exception validateURI(String uri) {
    try {
      // A null string makes the URI constructor throw NullPointerException, which is not caught
      // here.
      new URI(uri);
    } catch (URISyntaxException e) {
      return e;
    }
    return null;
  }
}
