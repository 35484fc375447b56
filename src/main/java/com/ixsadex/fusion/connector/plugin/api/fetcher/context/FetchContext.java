package com.ixsadex.fusion.connector.plugin.api.fetcher.context;

import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;

import java.util.function.BiConsumer;

/**
 * What a fetcher sees of one fetch request: its input and phase, and emit for its messages.
 */
public class FetchContext {
  private final FetchRequest fetchRequest;
  /**
   * The consumer also receives the context, so it knows which request each message came from.
   */
  private final BiConsumer<Message.Outbound, FetchContext> consumer;

  public FetchContext(FetchRequest fetchRequest, BiConsumer<Message.Outbound, FetchContext> consumer) {
    this.fetchRequest = fetchRequest;
    this.consumer = consumer;
  }

  public FetchInput getFetchInput() {
    // Reads the request on each call; nothing is cached.
    return fetchRequest.getFetchInput();
  }

  public Phase getPhase() {
    return fetchRequest.getPhase();
  }

  /**
   * Hands the message, with this context, to the consumer; what the consumer throws reaches the
   * caller.
   */
  public void emit(Message.Outbound message) {
    consumer.accept(message, this);
  }
}
