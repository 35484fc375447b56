package com.ixsadex.fusion.connector.plugin.api.suggester;

/**
 * Constrains behavior of instances used to evaluate a given string input associated for suggested connector configuration.
 */
public interface SuggestionChecker {

  /**
   * @return The short name of the connector to suggest.
   */
  String getType();

  /**
   * @return The title of the connector to suggest.
   */
  String getTitle();

  /**
   * @return The priority of the suggestion.
   */
  int getPriority();

  /**
   * @return The fully-qualified connector name. E.g., `ixsadex.fs`
   */
  String getFullType();

  /**
   * @param input The input object, E.g. a URL string.
   * @return True if the input matches the associated connector and should be suggested, false otherwise.
   */
  boolean test(String input);
}
