package com.ixsadex.fusion.connector.plugin.api.config;

import com.ixsadex.fusion.schema.ValidationError;

import java.util.List;

/**
 * Thrown by a validation component for a config that is not valid; carries its errors.
 */
public class InvalidConnectorConfigException extends Exception {
  /**
   * This is the list as given by the thrower; it is not copied.
   */
  private final List<ValidationError> errors;

  public InvalidConnectorConfigException(String message, List<ValidationError> errors) {
    super(message);
    // This is a checked exception, so validateConfig has to declare it.
    this.errors = errors;
  }

  public List<ValidationError> getErrors() {
    return errors;
  }
}
