/*
 * Lists the built-in connectors that can be suggested for an input, each with a type, title,
 * priority and a predicate deciding whether the input fits. test just runs that predicate, so
 * several constants can accept one input: "/data" passes both FS and FILEUPLOAD. Choosing between
 * matches by getPriority is left to the caller. Input must be non-null, since every predicate
 * calls methods on it.
 */
package com.ixsadex.fusion.connector.plugin.api.suggester;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Very basic suggestion logic for connector configuration.
 */
public enum ConnectorConfigSuggestionChecker implements SuggestionChecker {

  FS("fs", "Local Filesystem", 190, input ->
    isValidURL(input, "file") || input.startsWith("/") || SuggesterUtils.WINDOWS_PATH_PATTERN.matcher(input).matches()
  ),
  FILEUPLOAD("fileupload", "File Upload", 190, input ->
    isValidURL(input, "file") || input.startsWith("/") || SuggesterUtils.WINDOWS_PATH_PATTERN.matcher(input).matches()
  ),
  /**
   * && binds tighter than ||, so the input matches if it starts with "http" and contains a Drive
   * or Docs host, or if it starts with one of those hosts bare, e.g. "docs.google.com/d/x".
   */
  GOOGLE_DRIVE("google-drive", "Google Drive", 202, input -> {
    return input.startsWith("http") && (input.contains(SuggesterUtils.DRIVE_URL) || input.contains(SuggesterUtils.DOCS_URL)) || input.startsWith(SuggesterUtils.DRIVE_URL) || input.startsWith(SuggesterUtils.DOCS_URL);
  }),
  WEB("web", "Web", 200, input ->
    isValidURL(input, "http", "https") || SuggesterUtils.WEB_PATTERN.matcher(input).matches()
  );

  private final String connectorType;
  private final String connectorTitle;
  private final int priority;
  private final Predicate<String> checker;

  private ConnectorConfigSuggestionChecker(String connectorType, String connectorTitle, int priority, Predicate<String> checker) {
    this.connectorType = connectorType;
    this.connectorTitle = connectorTitle;
    this.priority = priority;
    this.checker = checker;
  }

  public String getType() {
    return this.connectorType;
  }

  /**
   * @return The enum field of form `ixsadex.{connectorName}`.
   */
  public String getFullType() {
    // For example, "fs" becomes "ixsadex.fs".
    return String.format("ixsadex.%s", this.connectorType);
  }

  public String getTitle() {
    return this.connectorTitle;
  }

  public int getPriority() {
    return this.priority;
  }

  public boolean test(String input) {
    return this.checker.test(input);
  }

  /**
   * Relative strings parse too: "/tmp" gives a null scheme and so false. A string with illegal
   * characters, such as a space, throws URISyntaxException and also gives false.
   */
  public static boolean isValidURL(String input, String... validURLProtocols) {
    try {
      URI uri = new URI(input);
      return Stream.of(validURLProtocols).anyMatch(protocol -> protocol.equals(uri.getScheme()));
    } catch (URISyntaxException e) {
      return false;
    }
  }
}
