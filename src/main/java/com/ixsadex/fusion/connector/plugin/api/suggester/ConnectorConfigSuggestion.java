/*
 * Holds one suggested connector: its type and title, a config map, and flags for whether it is
 * installed and valid, plus any validation errors. The two constructors give two shapes. With a
 * config, it starts installed and valid with no errors. Without one, it starts not installed, and
 * config, validity and errors are all null, so isValid and getErrors can return null. Type, title
 * and config are fixed after construction, while the setters change the other three.
 */
package com.ixsadex.fusion.connector.plugin.api.suggester;

import com.ixsadex.fusion.schema.ValidationError;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Convenience wrapper class representing a suggested connector configuration.
 */
public class ConnectorConfigSuggestion {

  private final String type;
  private final String title;
  private Boolean isInstalled;
  private final Map<String, Object> config;
  private Boolean valid;
  private List<ValidationError> errors;

  public ConnectorConfigSuggestion(Map<String, Object> config, String type, String title) {
    this.config = config;
    valid = true;
    // Collections.emptyList is immutable, so callers must pass a new list to setErrors rather than
    // add to this one.
    errors = Collections.emptyList();
    isInstalled = true;
    this.type = type;
    this.title = title;
  }

  public ConnectorConfigSuggestion(String type, String title) {
    this.type = type;
    this.title = title;
    isInstalled = false;
    valid = null;
    errors = null;
    config = null;
  }

  @Override
  public String toString() {
    // The config map is left out of this text.
    return "ConnectorConfigSuggestion{type='" + this.type + "'" + ", title=" + this.title + ", isInstalled=" + this.isInstalled + ", valid=" + this.valid + ", errors=" + this.errors + "}";
  }

  public String getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public Boolean isInstalled() {
    return isInstalled;
  }

  public Boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public List<ValidationError> getErrors() {
    return errors;
  }

  public void setErrors(List<ValidationError> errors) {
    this.errors = errors;
  }

  public Map<String, Object> getConfig() {
    return config;
  }

  public void setInstalled(boolean installed) {
    isInstalled = installed;
  }
}
