package com.ixsadex.fusion.connector.plugin.api;

/**
 * Lets handlers follow a job's events; a job registers and unregisters them for its callers.
 */
public interface EventBus {

  /**
   * Marker for an event handler; its events arrive through its Guava {@code @Subscribe} methods.
   */
  interface Handler {
  }

  /**
   * Handlers are registered and unregistered by the job on behalf of its callers.
   */
  void register(Handler handler);

  /**
   * Unregistering a handler that was never registered can throw, as DefaultEventBus does.
   */
  void unregister(Handler handler);
}
