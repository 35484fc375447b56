package com.ixsadex.fusion.connector.plugin.api.fetcher.context;

/**
 * Passed to Fetcher.start; the fetch controller passes DEFAULT.
 */
public interface StartContext {
  /**
   * A stateless instance; it has no members to read.
   */
  StartContext DEFAULT = new StartContext() {
  };
}
