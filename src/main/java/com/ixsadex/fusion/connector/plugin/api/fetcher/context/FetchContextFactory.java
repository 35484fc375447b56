package com.ixsadex.fusion.connector.plugin.api.fetcher.context;

import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;

import java.util.function.BiConsumer;

/**
 * Makes the context of each fetch call; every message the fetcher emits goes to the consumer.
 */
public interface FetchContextFactory {
  /**
   * Called once per fetch request, so each context is tied to exactly one request.
   */
  FetchContext create(FetchRequest fetchRequest, BiConsumer<Message.Outbound, FetchContext> consumer);
}
