/*
 * Runs one fetch end to end. A plugin is built from a config interface and a fetcher class, then
 * wrapped in a Connector, and a fetch controller is made from a raw settings map converted into a
 * config. The helper starts the controller and sends one request for input "doc" in phase "crawl".
 * It collects every outbound message and stops the controller in a finally block. One test checks
 * the order and chunking of the emitted messages; the other checks that content whose stream
 * always fails makes the fetch throw with the read error at its root.
 */
package com.ixsadex.fusion.connector.plugin.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.ExponentialRetryProperties;
import com.ixsadex.fusion.connector.plugin.api.config.FetcherProperties;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchController;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.DefaultPreFetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StartContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StopContext;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkItem;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkStart;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkStop;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Content;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Document;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPlugin;
import com.ixsadex.fusion.connector.plugin.api.state.StartParams;
import com.ixsadex.fusion.connector.plugin.api.state.StopParams;
import com.ixsadex.fusion.plugin.PluginMetadata;
import com.ixsadex.fusion.schema.SchemaAnnotations;
import com.ixsadex.fusion.service.client.connectors.ConfigConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.logging.log4j.Logger;
import org.junit.Test;

/**
 * A fetch through the fetch controller that Connector's factory makes for a plugin's fetcher.
 */
public class ConnectorFetchTest {

  /**
   * Typed config whose properties add a greeting, filled from the "greeting" entry of the settings
   * map in the helper.
   */
  public interface TestConfig extends ConnectorConfig<TestConfig.Properties> {
    @Override
    @SchemaAnnotations.Property(title = "Properties")
    Properties getProperties();

    interface Properties extends FetcherProperties {
      @SchemaAnnotations.Property(title = "Greeting")
      String getGreeting();
    }
  }

  /**
   * Config whose properties also take the exponential retry settings; the failing-content test
   * uses it, and the settings map gives no retry values.
   */
  public interface RetryConfig extends ConnectorConfig<RetryConfig.Properties> {
    @Override
    @SchemaAnnotations.Property(title = "Properties")
    Properties getProperties();

    interface Properties extends FetcherProperties, ExponentialRetryProperties {
    }
  }

  /**
   * Emits a document carrying the typed config's greeting, a candidate, a content and another
   * document.
   */
  public static class TestFetcher implements Fetcher {
    /**
     * Read in fetch for the greeting it puts into the first document.
     */
    private final TestConfig config;

    /**
     * The logger is accepted for injection and not kept.
     */
    @Inject
    public TestFetcher(TestConfig config, Logger logger) {
      this.config = config;
    }

    @Override
    public StartResult start(StartContext context) {
      return StartResult.builder().build();
    }

    @Override
    public StopResult stop(StopContext context) {
      return StopResult.builder().build();
    }

    @Override
    public PreFetchResult preFetch(DefaultPreFetchContext context) {
      return PreFetchResult.builder().build();
    }

    @Override
    public FetchResult fetch(FetchContext context) {
      // Each emitted id is the input id plus a suffix, so input "doc" yields doc-1 through doc-4
      // in emit order.
      String id = context.getFetchInput().getId();
      // The phase name comes from the request's current phase, "crawl" here.
      context.emit(Document.builder().withId(id + "-1")
          .withFields(ImmutableMap.of("greeting", config.getProperties().getGreeting(), "phase", context.getPhase().getName()))
          .build());
      context.emit(Candidate.builder(id + "-2").build());
      // The content gives its bytes through a stream supplier; the test expects it to arrive as
      // chunk start, item and stop messages instead of a single message.
      context.emit(Content.builder(() -> new ByteArrayInputStream("hello".getBytes())).withId(id + "-3").build());
      context.emit(Document.builder().withId(id + "-4").build());
      return FetchResult.builder().build();
    }
  }

  /** Emits a content whose stream fails on every read. */
  public static class FailingContentFetcher extends TestFetcher {
    /**
     * Passes null for both config and logger; this fetcher's fetch never reads the config.
     */
    @Inject
    public FailingContentFetcher() {
      super(null, null);
    }

    @Override
    public FetchResult fetch(FetchContext context) {
      // read() throws on every call, so every attempt to read the content fails with the same
      // "disk" error.
      context.emit(Content.builder(() -> new InputStream() {
        @Override
        public int read() throws IOException {
          throw new IOException("disk");
        }
      }).withId("broken").build());
      return FetchResult.builder().build();
    }
  }

  private static List<Message.Outbound> fetch(Class<? extends ConnectorConfig<?>> configClass, Class<? extends Fetcher> fetcherClass) {
    // The plugin type "test-connector" matches the "type" entry of the settings map below.
    ConnectorPlugin plugin = ConnectorPlugin.builder(PluginMetadata.createMetadata("test-connector", "1.0.0", "5.0.0"), configClass)
        .withFetcher(fetcherClass)
        .build();
    Connector connector = Connector.builder(plugin).build();

    // The settings give id, type, parser id and nested properties; greeting "hi" is what
    // TestFetcher writes into its first document.
    Map<String, Object> data = new HashMap<>(ImmutableMap.of("id", "c1", "type", "test-connector", "parserId", "parser-1",
        "properties", ImmutableMap.of("greeting", "hi")));
    // Converts the raw map into a ConnectorConfig and asks the connector's factory for a
    // controller over it.
    FetchController controller = connector.getFactory().newFetchController(ConfigConverter.toConnectorConfig(data));
    controller.start(StartParams.builder().build());
    // Blocks until the controller is running, so the fetch is not sent while it is still starting.
    controller.awaitRunning();
    try {
      // Synchronized, so concurrent adds from the emit callback cannot corrupt the list.
      List<Message.Outbound> emitted = Collections.synchronizedList(new ArrayList<>());
      // The list is returned as soon as fetch comes back, so the assertions rely on fetch
      // returning only after every message has gone to emitted::add.
      controller.fetch(FetchRequest.builder()
          .withFetchInput(FetchInput.builder().withId("doc").build())
          .withCurrentPhase(Phase.builder("crawl").build())
          .build(), emitted::add);
      return emitted;
    } finally {
      // Runs even when fetch throws, so a failed fetch does not leave the controller running.
      controller.stop(StopParams.builder().build());
      controller.awaitTerminated();
    }
  }

  @Test
  public void emittedMessagesArriveInOrderWithContentInChunks() {
    List<Message.Outbound> emitted = fetch(TestConfig.class, TestFetcher.class);

    // The first message is TestFetcher's first document, holding the configured greeting and the
    // request's phase.
    assertEquals(ImmutableMap.of("greeting", "hi", "phase", "crawl"), ((Document) emitted.get(0)).getFields());
    // The content becomes three messages between the candidate and the last document: a chunk
    // start and stop carrying the content id, and one item with a null id.
    assertEquals(
        List.of("Document:doc-1", "Candidate:doc-2", "ContentChunkStart:doc-3", "ContentChunkItem:null",
            "ContentChunkStop:doc-3", "Document:doc-4"),
        emitted.stream().map(m -> m.getClass().getSimpleName() + ":" + m.getId()).collect(Collectors.toList()));

    // All three chunk messages must share the stream id given by the start message.
    String streamId = ((ContentChunkStart) emitted.get(2)).getStreamId();
    ContentChunkItem item = (ContentChunkItem) emitted.get(3);
    ContentChunkStop stop = (ContentChunkStop) emitted.get(4);
    assertArrayEquals("hello".getBytes(), item.getBytes());
    assertEquals(streamId, item.getStreamId());
    assertEquals(streamId, stop.getStreamId());
    // "hello" is 5 bytes sent in a single item, hence byte count 5 and item count 1.
    assertEquals(5, stop.getByteCount());
    assertEquals(1, stop.getItemCount());
  }

  @Test
  public void contentFailingOnEveryRetryFailsTheFetch() {
    try {
      // The failure comes out of fetch as a RuntimeException, and the helper's finally still stops
      // the controller.
      fetch(RetryConfig.class, FailingContentFetcher.class);
      fail();
    } catch (RuntimeException e) {
      // The root cause is checked instead of the thrown type, because the IOException from read()
      // reaches the test wrapped.
      assertEquals("disk", Throwables.getRootCause(e).getMessage());
    }
  }
}
