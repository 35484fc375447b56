package com.ixsadex.fusion.connector.plugin.api.fetcher.context;

/**
 * Passed to Fetcher.stop; the fetch controller passes DEFAULT.
 */
public interface StopContext {
  /**
   * A stateless instance; it has no members to read.
   */
  StopContext DEFAULT = new StopContext() {
  };
}
