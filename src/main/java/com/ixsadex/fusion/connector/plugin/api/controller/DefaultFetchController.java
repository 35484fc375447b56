/*
 * Runs a Fetcher inside a stateful service lifecycle. Startup calls the fetcher's start and stores
 * the result, run blocks on a latch until stop releases it, and shutdown stores the fetcher's stop
 * result. preFetch and fetch wrap the fetcher's calls: they copy captured thread-context values
 * onto the calling thread, count calls in flight so isWorking can report activity, and stamp a
 * check-in time on every emitted message. Emitted Content is split into a start message, numbered
 * byte chunks and a stop message before it reaches the outbound consumer; other messages pass
 * through unchanged.
 */
package com.ixsadex.fusion.connector.plugin.api.controller;

import com.google.common.base.Strings;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.ExponentialRetryProperties;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.DefaultPreFetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetchContextFactory;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StartContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StopContext;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.PreFetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkItem;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkStart;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkStop;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Content;
import com.ixsadex.fusion.connector.plugin.api.state.AbstractStatefulService;
import com.ixsadex.fusion.connector.plugin.api.state.StopParams;
import com.ixsadex.fusion.connector.plugin.logging.ThreadContextManager;
import com.ixsadex.fusion.connector.plugin.retryer.RetryHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.Logger;

public class DefaultFetchController extends AbstractStatefulService implements FetchController {
  private final Logger logger;
  private final Fetcher fetcher;
  private final FetchContextFactory fetchContextFactory;
  /**
   * Captured from the constructing thread. Each preFetch and fetch copies these values onto the
   * calling thread and removes them again in finally.
   */
  private final Map threadContextValues;
  private final ConnectorConfig connectorConfig;
  /**
   * Single-count latch. run() blocks on it, and stop() releases it so the run phase can end.
   */
  private final CountDownLatch stopping = new CountDownLatch(1);
  /**
   * Stays null until startup has run, so getStartResult returns an empty Optional before then.
   */
  private final AtomicReference<Fetcher.StartResult> startResult = new AtomicReference<>();
  private final AtomicReference<Fetcher.StopResult> stopResult = new AtomicReference<>();

  @Inject
  public DefaultFetchController(Fetcher fetcher, FetchContextFactory fetchContextFactory, ConnectorConfig connectorConfig, Logger logger) {
    // The three lambdas route the lifecycle phases to this instance's private startup, run and
    // shutdown methods; each cast assumes self is this controller.
    super(DefaultFetchController.class.getSimpleName(),
      self -> ((DefaultFetchController) self).startup(), self -> ((DefaultFetchController) self).run(), self -> ((DefaultFetchController) self).shutdown());

    this.fetcher = fetcher;
    this.fetchContextFactory = fetchContextFactory;
    this.connectorConfig = connectorConfig;
    this.logger = logger;
    this.threadContextValues = ThreadContextManager.getThreadContext();
  }

  @Override
  public void stop(StopParams params) {
    // Counting down before delegating lets a run phase blocked in await return.
    stopping.countDown();
    super.stop(params);
  }

  private void startup() {
    startResult.set(fetcher.start(StartContext.DEFAULT));
  }

  private void run() {
    try {
      stopping.await();
    } catch (InterruptedException e) {
      // Restores the interrupt flag so code further up can see it; run then returns as though
      // stopped.
      Thread.currentThread().interrupt();
    }
  }

  private void shutdown() {
    stopResult.set(fetcher.stop(StopContext.DEFAULT));
  }

  @Override
  public Fetcher.PreFetchResult preFetch(PreFetchRequest request, Consumer<Message.Outbound> consumer) {
    try {
      // The counter rises before any work and falls in finally, so it returns to its prior value
      // even when the fetcher throws.
      pendingPreFetchCalls.incrementAndGet();
      ThreadContextManager.copyThreadContextValues(threadContextValues);
      return fetcher.preFetch(new DefaultPreFetchContext(
        request,
        msg -> {
          // Every outbound message refreshes the check-in time in epoch milliseconds before it is
          // forwarded.
          lastCheckinTime.set(System.currentTimeMillis());
          consumer.accept(msg);
        })
      );
    } finally {
      pendingPreFetchCalls.decrementAndGet();
      ThreadContextManager.removeThreadContextValues();
    }
  }

  /**
   * Stays 0 until the first message is emitted through preFetch or fetch.
   */
  private final AtomicLong lastCheckinTime = new AtomicLong();
  private final AtomicLong pendingPreFetchCalls = new AtomicLong();
  private final AtomicLong pendingFetchCalls = new AtomicLong();

  @Override
  public Fetcher.FetchResult fetch(FetchRequest fetchRequest, Consumer<Message.Outbound> emitConsumer) {

    Fetcher.FetchResult result;

    try {
      pendingFetchCalls.incrementAndGet();
      ThreadContextManager.copyThreadContextValues(threadContextValues);

      FetchContext context = fetchContextFactory.create(
        fetchRequest,
        newResultConsumer(
          fetchRequest,
          msg -> {
            lastCheckinTime.set(System.currentTimeMillis());
            emitConsumer.accept(msg);
          }
        )
      );

      /*
       * run the fetcher
       */
      try {
        // Any fetcher exception is wrapped with its cause. The outer finally still clears the
        // thread context and decrements the counter.
        result = fetcher.fetch(context);
      } catch (Exception e) {
        throw new RuntimeException("Problem while calling fetch()", e);
      }

    } finally {
      ThreadContextManager.removeThreadContextValues();
      pendingFetchCalls.decrementAndGet();
    }

    return result;
  }

  @Override
  public Optional<Fetcher.StartResult> getStartResult() {
    return Optional.ofNullable(startResult.get());
  }

  @Override
  public Optional<Fetcher.StopResult> getStopResult() {
    return Optional.ofNullable(stopResult.get());
  }

  @Override
  public long getLastCheckinTime() {
    return lastCheckinTime.get();
  }

  @Override
  public long getPendingFetchCount() {
    return pendingFetchCalls.get();
  }

  @Override
  public long getPendingPreFetchCount() {
    return pendingPreFetchCalls.get();
  }

  @Override
  public boolean isWorking() {
    // True while at least one fetch or pre-fetch call is in flight.
    return getPendingFetchCount() > 0 || getPendingPreFetchCount() > 0;
  }

  /**
   * Messages arriving after the service stops running are dropped silently. Content needs a
   * non-empty parser id; without one the consumer throws instead of emitting.
   */
  BiConsumer<Message.Outbound, FetchContext> newResultConsumer(FetchRequest fetchRequest, Consumer<Message.Outbound> emitConsumer) {
    return (item, ctx) -> {
      if (!isRunning()) {
        return;
      }

      if (item instanceof Content) {
        if (Strings.isNullOrEmpty(connectorConfig.getParserId())) {
          throw new RuntimeException("No parserId set - either set a parserId or parse this data directly");
        }
        // We need to decompose the Content object into its ContentChunkStart, ContentChunkItem[], ContentChunkStop constituents
        emitChunks((Content) item, emitConsumer);
      } else {
        emitConsumer.accept(item);
      }
    };
  }

  /**
   * Returns byte array size of chunks
   * <p>
   * Protected so specific connectors can override this method (e.g., set to 32KB when connector may emit lots of
   * content streams).
   *
   * @return number of bytes for byte array size
   */
  protected int chunkSize() {
    // 3 * 1024 * 1000 = 3,072,000 bytes, slightly under 3 MiB (3,145,728).
    return 3 * 1024 * 1000;  // default to 3MB
  }

  private void emitChunks(Content content, Consumer<Message.Outbound> emitConsumer) {
    final Supplier<InputStream> iss = content.getInputStreamSupplier();
    // A Content without an input-stream supplier emits nothing at all, not even a start or stop
    // message.
    if (iss != null) {
      // Only properties implementing ExponentialRetryProperties get retries on IOException. A final
      // failure is logged and rethrown, as in the plain branch below.
      if (connectorConfig.getProperties() instanceof ExponentialRetryProperties) {
        try {
          ExponentialRetryProperties expoProps = (ExponentialRetryProperties) connectorConfig.getProperties();
          RetryHelper.exponentialRetryBuilder("emitChunks for contentID=" + content.getId(),
            expoProps.getRetryMultiplier(),
            expoProps.getRetryMaxSleepTimeMs(),
            expoProps.getRetryStopAfterTimeMs(),
            expoProps.getRetryMaxAttempts(),
            expoProps.getRetryIgnoreExceptionRegexList(), null, null, null, Arrays.asList(IOException.class)
          ).call(() -> {
            // Each attempt takes a fresh random stream id. A failed attempt's chunks are closed by
            // that attempt's own stop message and never share an id with the retry's chunks.
            emitChunksImpl(UUID.randomUUID().toString(), content, emitConsumer, iss);
            return null;
          });
        } catch (Exception e) {
          logger.error("Retries exceeded or execution failed.", e);
          // Retries exhausted or a non-retried failure: the error is logged, then rethrown
          // wrapped, so the fetch call fails.
          throw new RuntimeException(e);
        }
      } else {
        try {
          emitChunksImpl(UUID.randomUUID().toString(), content, emitConsumer, iss);
        } catch (IOException e) {
          logger.error("Can't emit chunk ", e);
          throw new RuntimeException(e);
        }
      }
    }
  }

  private void emitChunksImpl(String streamId, Content content, Consumer<Message.Outbound> emitConsumer, Supplier<InputStream> iss) throws IOException {
    // Guards the finally block: a stop message goes out only after a start, so a null stream
    // yields neither.
    boolean startSent = false;
    long num = 0;
    long byteCount = 0;

    // try-with-resources closes the stream however the loop ends.
    try (InputStream is = iss.get()) {
      if (is == null) {
        throw new IOException("Could not get input stream from supplier.");
      }

      emitConsumer.accept(ContentChunkStart.builder(content.getId())
        .withFields(content.getFields())
        .withStreamId(streamId)
        .withMetadata(content.getMetadata())
        .build());
      startSent = true;

      byte[] data = new byte[chunkSize()];
      int nRead;

      // IOUtils.read keeps reading until the buffer is full or the stream ends, so every chunk but
      // the last is full-sized. For example, 7,000,000 bytes at the default size gives chunks of
      // 3,072,000, 3,072,000 and 856,000 bytes, numbered 0 to 2. The loop ends when read returns
      // 0.
      while ((nRead = IOUtils.read(is, data, 0, data.length)) > 0) {
        // stop reading once the service is no longer running; the chunk stop is still sent
        if (!isRunning()) {
          logger.warn("Content stream closing due to current state = {}", getState());
          // The chunk just read is discarded, not emitted; the stop message still reports only
          // earlier chunks.
          is.close();
          break;
        }
        // copy only the bytes that were read
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(data, 0, nRead);
        buffer.flush();
        buffer.close();
        byte[] resultByteArray = buffer.toByteArray();
        emitConsumer.accept(ContentChunkItem.builder(resultByteArray).withStreamId(streamId).withNumber(num++).build());
        data = new byte[chunkSize()];
        // byteCount and num cover only emitted chunks, so the stop message matches what the
        // receiver actually got.
        byteCount += nRead;
      }
    } finally {
      if (startSent) {
        // Also runs when reading throws or stops early. Any exception still propagates after the
        // stop message is sent.
        emitConsumer.accept(ContentChunkStop.builder()
          .withStreamId(streamId)
          .withByteCount(byteCount)
          .withItemCount(num)
          .withId(content.getId())
          .withMetadata(content.getMetadata())
          .build());
      }
    }
  }
}
