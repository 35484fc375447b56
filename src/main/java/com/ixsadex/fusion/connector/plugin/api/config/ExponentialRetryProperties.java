/*
 * Declares retry settings as a Model mixin that a plugin's properties can extend; these are values
 * only, read by the retry builder. Boxed types mean an unset value reads as null where the
 * defaults are not applied.
 */
package com.ixsadex.fusion.connector.plugin.api.config;

import com.ixsadex.fusion.schema.Model;
import com.ixsadex.fusion.schema.SchemaAnnotations;

/**
 * Properties a plugin adds to retry emitting content on IOException, with exponential waits (see
 * RetryHelper.exponentialRetryBuilder).
 */
public interface ExponentialRetryProperties extends Model {

  /**
   * Following the description, with the default of 100 the wait after attempt 3 is 100 × 2^3 = 800
   * ms.
   */
  @SchemaAnnotations.Property(title = "Retry multiplier (ms)", description = "The wait after attempt n is this times 2^n ms.")
  @SchemaAnnotations.IntegerSchema(defaultValue = 100)
  Long getRetryMultiplier();

  @SchemaAnnotations.Property(title = "Retry max sleep time (ms)")
  @SchemaAnnotations.IntegerSchema(defaultValue = 10000)
  Long getRetryMaxSleepTimeMs();

  @SchemaAnnotations.Property(title = "Stop retrying after (ms)", description = "Used when no max attempts is set.")
  @SchemaAnnotations.IntegerSchema(defaultValue = 60000)
  Long getRetryStopAfterTimeMs();

  /**
   * The description of the stop-after setting makes it the limit only when this count is unset.
   */
  @SchemaAnnotations.Property(title = "Retry max attempts")
  @SchemaAnnotations.IntegerSchema(defaultValue = 3)
  Integer getRetryMaxAttempts();

  @SchemaAnnotations.Property(title = "Do not retry exceptions matching", description = "Regexes separated by ';;;', matched against the exception's class name or message.")
  String getRetryIgnoreExceptionRegexList();
}
