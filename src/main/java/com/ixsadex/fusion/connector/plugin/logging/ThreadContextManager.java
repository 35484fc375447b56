package com.ixsadex.fusion.connector.plugin.logging;

import java.util.Map;

import org.apache.logging.log4j.ThreadContext;

/**
 * <b>This is internal API. You should not use it outside the Connector Framework.</b>
 *
 * <p>This class manages ThreadContext values
 */
public class ThreadContextManager {

  /**
   * Keys that enrich log lines; removeThreadContextValues removes only these two and leaves other
   * context entries in place.
   */
  private static String CONNECTOR_TYPE = "connectorType";
  private static String DATASOURCE_ID = "datasourceId";

  /**
   * Adds a pair of logging-context values for log line enrichment
   *
   * @param type connector type
   * @param id datasource id
   */
  public static void addThreadContextValues(final String type, final String id) {
    ThreadContext.put(CONNECTOR_TYPE, type);
    ThreadContext.put(DATASOURCE_ID, id);
  }

  /** Removes the pair of logging-context values already added to the thread context */
  public static void removeThreadContextValues() {
    ThreadContext.remove(CONNECTOR_TYPE);
    ThreadContext.remove(DATASOURCE_ID);
  }

  /**
   * The ThreadContext map is used by the child thread. A Map should be created by the parent thread
   * (this method) and passed to the child thread, which can use it with {@link
   * ThreadContext#putAll(Map)}.
   *
   * @return A new Map that contains a snapshot of the current Thread Context.
   */
  public static Map<String, String> getThreadContext() {
    return ThreadContext.getContext();
  }

  /**
   * The ThreadContext Map will typically be created by a different thread and serialized.
   *
   * @param threadContextMap Map containing the ThreadContext to use for this thread.
   */
  public static void copyThreadContextValues(final Map<String, String> threadContextMap) {
    // Adds to this thread's context rather than replacing it; keys present in both take the values
    // from the map.
    ThreadContext.putAll(threadContextMap);
  }
}
