package com.ixsadex.fusion.connector.plugin.api;

/**
 * Keeps the handlers on a Guava event bus.
 */
public class DefaultEventBus implements EventBus {

  /**
   * Guava's bus delivers events synchronously on the thread that posts them.
   */
  private final com.google.common.eventbus.EventBus eventBus = new com.google.common.eventbus.EventBus();

  @Override
  public void register(Handler handler) {
    // Guava registers every @Subscribe method the handler has.
    eventBus.register(handler);
  }

  /**
   * Guava throws IllegalArgumentException for a handler with subscriber methods that was never
   * registered.
   */
  @Override
  public void unregister(Handler handler) {
    eventBus.unregister(handler);
  }
}
