/*
 * String constants naming values for the JSON Schema "format" keyword, usable with
 * StringType.withFormat.
 */
package com.ixsadex.fusion.schema.types;

public class StringFormats {

    // add other formats as needed
    public static final String DATETIME = "date-time";
    public static final String EMAIL = "email";
    public static final String HOSTNAME = "hostname";
    public static final String IPv4 = "ipv4";
    public static final String IPv6 = "ipv6";
    public static final String URI = "uri";
    public static final String URL = "url";
    public static final String REGEX = "regex";
}
