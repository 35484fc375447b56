/*
 * Holds the context of one pre-fetch call. Unlike FetchContext, its consumer receives only the
 * message.
 */
package com.ixsadex.fusion.connector.plugin.api.fetcher.context;

import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.PreFetchRequest;

import java.util.function.Consumer;

/**
 * What a fetcher sees of one pre-fetch request: its phase, and emit for its messages.
 */
public class DefaultPreFetchContext {
  private final PreFetchRequest request;
  private final Consumer<Message.Outbound> consumer;

  public DefaultPreFetchContext(PreFetchRequest request, Consumer<Message.Outbound> consumer) {
    this.request = request;
    this.consumer = consumer;
  }

  public Phase getPhase() {
    return request.getPhase();
  }

  /**
   * Passes the message synchronously to the consumer, so anything the consumer throws reaches the
   * fetcher's preFetch.
   */
  public void emit(Message.Outbound message) {
    consumer.accept(message);
  }
}
