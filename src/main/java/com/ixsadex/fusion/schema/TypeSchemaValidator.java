package com.ixsadex.fusion.schema;

import java.util.List;

/**
 * A validator for one kind of schema node; it collects the errors of the nodes it visits.
 */
public interface TypeSchemaValidator {
  List<ValidationError> getErrors();

  /**
   * True once any visited node has added an error.
   */
  boolean hasErrors();
}
