/*
 * Makes a new FetchContext for each fetch request, passing the request and consumer unchanged.
 * Connector binds it for the fetch controller.
 */
package com.ixsadex.fusion.connector.plugin.api.fetcher.context;

import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;

import java.util.function.BiConsumer;

public class DefaultFetchContextFactory implements FetchContextFactory {
  @Override
  public FetchContext create(FetchRequest fetchRequest, BiConsumer<Message.Outbound, FetchContext> consumer) {
    return new FetchContext(fetchRequest, consumer);
  }
}
