/*
 * Runs one pre-fetch or fetch call through a FetchController and turns every outbound message the
 * fetcher emits into EmitResults for the context's consumer. Each call wraps that consumer in a
 * closure that stamps the last check-in time and routes messages through handleEmitResult, which
 * runs the item processors and then forwards, drops or extends the result. The fetcher's return
 * value goes through the same closure after the call; if the call throws, an Error message and an
 * empty final result are sent instead. Errors raised inside the closure are recorded on the
 * DataProcessor and rethrown.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchController;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.job.ConnectorJob;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.PreFetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkItem;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.ItemUpdate;

import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataProcessorEventHandler {

  private static final Logger logger = LogManager.getLogger(DataProcessorEventHandler.class);

  private final FetchController fetchController;
  private final ItemProcessorController<EmitResult> itemProcessorController;
  private final ConnectorJob job;

  public DataProcessorEventHandler(FetchController fetchController, ItemProcessorController<EmitResult> itemProcessorController, ConnectorJob job) {
    this.fetchController = fetchController;
    this.itemProcessorController = itemProcessorController;
    this.job = job;
  }

  public void preFetch(DataProcessor.PreFetchEventContext context) {

    final Phase phase = context.getPhase();
    final Consumer<EmitResult> resultConsumer = context.getResultConsumer();
    final FetchInput fetchInput = context.getFetchInput();
    // Taken before the fetcher runs and stamped on every EmitResult of this call as its fetch
    // time.
    final long startTime = Instant.now().toEpochMilli();

    final Consumer<Message.Outbound> outboundConsumer = result -> {
      // Updated before handling, so a message whose processing fails still counts as activity.
      lastCheckinTime.set(System.currentTimeMillis());
      try {
        handleEmitResult(fetchInput, result, resultConsumer, phase, startTime);
      } catch (Exception e) {
        logger.warn("PreFetch result error: {}", Throwables.getRootCause(e).getMessage());
        logger.debug("PreFetch result error", e);
        context.getDataProcessor().setProcessingFailure(context, e);
        // Rethrown so the fetcher's own emit call fails as well; if this happens for the final
        // result, the catch below sends an Error and an empty result through this same closure,
        // and a failure there escapes preFetch.
        throw e;
      }
    };

    try {
      // The fetcher may emit messages through outboundConsumer while it runs; its returned result
      // is accepted last.
      final Fetcher.PreFetchResult preFetchResult = fetchController.preFetch(PreFetchRequest.builder().withPhase(phase).build(), outboundConsumer);
      outboundConsumer.accept(preFetchResult);
    } catch (Exception e) {
      logger.error("PreFetch error", e);
      // On failure, an error message and then an empty PreFetchResult are still sent, so downstream
      // always receives a terminal result.
      outboundConsumer.accept(com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error.builder().withError(Throwables.getRootCause(e).getMessage()).build());
      outboundConsumer.accept(Fetcher.PreFetchResult.builder().build());
    }
  }

  public void finish(long timeout, TimeUnit timeUnit) {
    itemProcessorController.finish(timeout, timeUnit);
  }

  public void finish() {
    itemProcessorController.finish();
  }

  public void fetch(DataProcessor.DoFetchContext context) {

    final FetchRequest fetchRequest = context.getFetchRequest();
    final FetchInput fetchInput = fetchRequest.getFetchInput();
    final Consumer<EmitResult> resultConsumer = context.getResultConsumer();
    final Phase phase = context.getPhase();
    final long startTime = Instant.now().toEpochMilli();

    final Consumer<Message.Outbound> outboundConsumer = result -> {
      lastCheckinTime.set(System.currentTimeMillis());
      try {
        handleEmitResult(fetchInput, result, resultConsumer, phase, startTime);
      } catch (Exception e) {
        logger.warn("Fetch result error: {}", Throwables.getRootCause(e).getMessage());
        logger.debug("Fetch result error", e);
        context.getDataProcessor().setProcessingFailure(context, e);
        throw e;
      }
    };

    try {
      final Fetcher.FetchResult fetchResult = fetchController.fetch(context.getFetchRequest(), outboundConsumer);
      outboundConsumer.accept(fetchResult);
    } catch (Exception e) {
      logger.error("Fetch error for item : {}", context.getFetchRequest().getId(), e);
      // Unlike the pre-fetch error, this Error carries the request id so the failure can be tied
      // to the item.
      outboundConsumer.accept(com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error.builder().withId(context.getFetchRequest().getId()).withError(Throwables.getRootCause(e).getMessage()).build());
      outboundConsumer.accept(Fetcher.FetchResult.builder().build());
    }
  }

  boolean isWorking() {
    return itemProcessorController.isWorking();
  }

  /**
   * Written by every closure, possibly from several threads, so an AtomicLong lets it be updated
   * without locking; it reads 0 until the first message arrives.
   */
  private final AtomicLong lastCheckinTime = new AtomicLong();

  public long getLastCheckinTime() {
    return lastCheckinTime.get();
  }

  /**
   * Three paths: a PreFetchResult is forwarded directly, a FetchResult is dropped, and any other
   * message goes through the item processors before the id checks.
   */
  void handleEmitResult(FetchInput fetchInput, Message.Outbound msg, Consumer<EmitResult> emitResultHandler, Phase phase, long startTime) {

    if (msg instanceof Fetcher.PreFetchResult) {
      // Wrapped without an id or error handler and without running the item processors.
      emitResultHandler.accept(EmitResult.builder()
          .withFetchTime(startTime)
          .withFetchInput(fetchInput)
          .withEmitTime(Instant.now().toEpochMilli())
          .withResult(msg)
          .build());
      return;
    }

    logger.debug("Emit item -> {}", msg);

    // A fetch's final result never reaches the consumer; receiving it only refreshes the check-in
    // time.
    if (msg instanceof Fetcher.FetchResult) {
      //Don't need to do anything here right now
      return;
    }

    // A random UUID per emission gives each EmitResult a distinct id even when one item is emitted
    // twice. The error handler sends a new result with the original message plus an Error keyed by
    // the fetch input's id, and it has no fetch or emit time.
    EmitResult initialResult =
        EmitResult.builder()
            .withId(UUID.randomUUID().toString())
            .withFetchTime(startTime)
            .withEmitTime(Instant.now().toEpochMilli())
            .withFetchInput(fetchInput)
            .withResult(msg)
            .withErrorHandler(t -> emitResultHandler.accept(EmitResult.builder()
                .withFetchInput(fetchInput)
                .withResult(msg)
                .withAdditionalResult(com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error.builder()
                    .withId(fetchInput.getId())
                    .withError(Throwables.getRootCause(t).getMessage()).build()).build()))
            .build();

    // A processing failure propagates, so the calling consumer records it.
    EmitResult result = itemProcessorController.process(initialResult);

    // This branch runs before the null-id check, so updates are forwarded even when the processed
    // value has no id.
    if (msg instanceof ItemUpdate) {
      // Item updates are passed on without ID checks
      emitResultHandler.accept(result);
      return;
    }

    // Checks the processed value; an item whose processors produced a null id is logged and
    // dropped.
    if (result.getFinalValue().getId() == null) {
      logger.warn("Processed EmitResult item with null ID: {}", result.getFinalValue());
      return;
    }

    // Checks the original message's id, not the processed one; content chunks pass even without an
    // id, and any other message with an empty id is logged and dropped.
    if (!Strings.isNullOrEmpty(msg.getId()) || msg instanceof ContentChunkItem) {
      // Missing phases default to the current phase; for example, in phase "content" a candidate
      // with no target phase yields a FetchInput whose source and target are both "content".
      if (result.getFinalValue() instanceof Candidate) {
        Candidate candidate = (Candidate) result.getFinalValue();
        EmitResult newResult = EmitResult.builder(result).withAdditionalResult(FetchInput.builder()
            .withId(candidate.getId())
            .withParentId(candidate.getParentId())
            .withSourcePhase(Strings.isNullOrEmpty(candidate.getSourcePhase()) ?
                phase.getName() : candidate.getSourcePhase())
            .withTargetPhase(Strings.isNullOrEmpty(candidate.getTargetPhase()) ?
                phase.getName() : candidate.getTargetPhase())
            .withMetadata(candidate.getMetadata())
            .withFields(candidate.getFields()).build()).build();
        //Send the whole result that contains the candidate, with a fetch input built from it as an additional result
        emitResultHandler.accept(newResult);
        return;
      }
      // Results that are not candidates are forwarded unchanged.
      emitResultHandler.accept(result);
    } else {
      logger.warn("Received item with null ID: {}", msg);
    }

  }
}
