package com.ixsadex.fusion.connector.plugin.api.controller;

import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.PreFetchDone;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.PreFetchRequest;
import com.ixsadex.fusion.connector.plugin.api.state.StateManager;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Controls fetching for one connector configuration and reports its progress through check-in time
 * and pending-call counts.
 */
public interface FetchController extends StateManager {

  /**
   * Controller for pre-fetch operations. By default this only reports the pre-fetch phase as done.
   *
   * @param change   incoming pre-fetch request
   * @param consumer outbound sink for messages
   * @return an empty pre-fetch result
   */
  default Fetcher.PreFetchResult preFetch(PreFetchRequest change, Consumer<Message.Outbound> consumer) {
    // send a PreFetchDone for the request's phase
    consumer.accept(PreFetchDone.builder(change.getPhase().getName()).build());
    // The default preFetch only reports the request's phase as done. DefaultFetchController
    // overrides it to delegate to the Fetcher.
    return Fetcher.PreFetchResult.builder().build();
  }

  Fetcher.FetchResult fetch(FetchRequest fetchRequest, Consumer<Message.Outbound> emitConsumer);

  Optional<Fetcher.StartResult> getStartResult();

  Optional<Fetcher.StopResult> getStopResult();

  long getLastCheckinTime();

  long getPendingFetchCount();

  long getPendingPreFetchCount();

  /**
   * True while any fetch or preFetch call is in progress.
   */
  boolean isWorking();
}
