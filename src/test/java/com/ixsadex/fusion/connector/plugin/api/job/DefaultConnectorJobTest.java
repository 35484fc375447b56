/*
 * Runs whole connector jobs built by DefaultConnectorJobFactory and checks their end state, the
 * fetches made and the status counters. A shared Crawl object is bound into the fetcher's
 * injector. Each test sets failures or blocking on it before building the job, then reads the
 * recorded fetches back afterwards. Most tests call start and then awaitTerminated; one calls stop
 * while a doc fetch is held on a latch. A separate test builds the data processors directly to
 * check that the content processor gets the settings of the config it is given.
 */
package com.ixsadex.fusion.connector.plugin.api.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Provider;
import com.ixsadex.fusion.connector.plugin.api.Connector;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.FetcherProperties;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.DefaultPreFetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StartContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StopContext;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Document;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPlugin;
import com.ixsadex.fusion.connector.plugin.api.processor.DefaultDataProcessorFactory;
import com.ixsadex.fusion.connector.plugin.api.processor.EmitItemProcessor;
import com.ixsadex.fusion.connector.plugin.api.processor.config.ContentProcessorProperties;
import com.ixsadex.fusion.connector.plugin.api.processor.config.ProcessorConfigs;
import com.ixsadex.fusion.connector.plugin.api.state.StartParams;
import com.ixsadex.fusion.connector.plugin.api.state.StopParams;
import com.ixsadex.fusion.plugin.PluginMetadata;
import com.ixsadex.fusion.schema.ModelGenerator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.junit.Test;

/**
 * Jobs built by DefaultConnectorJobFactory over a two-phase fetcher. The seed (phase "list")
 * emits a directory for "list" and three docs for "fetch"; the directory emits two more docs.
 */
public class DefaultConnectorJobTest {

  public interface TestConfig extends ConnectorConfig<TestConfig.Properties> {
    interface Properties extends FetcherProperties {
    }
  }

  /** What a test's fetcher does, and the fetches it saw ("id@phase"). */
  static class Crawl {
    /**
     * When set, start throws it, so the job fails before any fetch.
     */
    RuntimeException startFailure;
    /**
     * When set, preFetch throws it; the tests expect the fetches to go on regardless.
     */
    RuntimeException preFetchFailure;
    /**
     * When true, each doc fetch signals fetchingDoc and then waits until the fetcher's stop is
     * called.
     */
    boolean blockDocs;
    /**
     * Copy-on-write, so adds from fetch calls on any thread and the test's later read need no
     * locking.
     */
    final List<String> fetched = new CopyOnWriteArrayList<>();
    /**
     * Released when the first doc fetch begins, so the test knows a fetch is in progress before it
     * stops the job.
     */
    final CountDownLatch fetchingDoc = new CountDownLatch(1);
    /**
     * Counted down by the fetcher's stop; blocked doc fetches wait on it and end only once the
     * fetcher is stopped.
     */
    final CountDownLatch stopped = new CountDownLatch(1);
  }

  public static class TwoPhaseFetcher implements Fetcher {
    private final Crawl crawl;

    @Inject
    public TwoPhaseFetcher(Crawl crawl) {
      this.crawl = crawl;
    }

    @Override
    public StartResult start(StartContext context) {
      if (crawl.startFailure != null) {
        throw crawl.startFailure;
      }
      // The two phases in order; "dir", emitted with no target phase, is expected to be fetched in
      // "list".
      return StartResult.builder().withPhases(Arrays.asList(Phase.builder("list").build(), Phase.builder("fetch").build())).build();
    }

    @Override
    public StopResult stop(StopContext context) {
      crawl.stopped.countDown();
      return StopResult.builder().build();
    }

    @Override
    public PreFetchResult preFetch(DefaultPreFetchContext context) {
      if (crawl.preFetchFailure != null) {
        throw crawl.preFetchFailure;
      }
      return PreFetchResult.builder().build();
    }

    @Override
    public FetchResult fetch(FetchContext context) throws Exception {
      String id = context.getFetchInput().getId();
      // A null id marks the seed input, which emits candidates without being recorded, so fetched
      // holds only the six candidates.
      if (id == null) {
        context.emit(Candidate.builder("dir").build());
        for (int i = 0; i < 3; i++) {
          context.emit(Candidate.builder("doc-" + i).withTargetPhase("fetch").build());
        }
        return FetchResult.builder().build();
      }
      // Recorded before any blocking, so a stopped crawl still shows which fetches began.
      crawl.fetched.add(id + "@" + context.getPhase().getName());
      if (id.equals("dir")) {
        // dir adds doc-3 and doc-4, bringing the docs for "fetch" to five.
        context.emit(Candidate.builder("doc-3").withTargetPhase("fetch").build());
        context.emit(Candidate.builder("doc-4").withTargetPhase("fetch").build());
      } else {
        if (crawl.blockDocs) {
          crawl.fetchingDoc.countDown();
          // Holds the fetch until the fetcher's stop counts down stopped; no document is emitted
          // before that.
          crawl.stopped.await();
        }
        // Only docs emit a document: five documents for six fetched candidates.
        context.emit(Document.builder().withId(id).build());
      }
      return FetchResult.builder().build();
    }
  }

  /**
   * Returns each emit result unchanged and reports itself as never working and always finished.
   */
  public static class PassThrough implements EmitItemProcessor<ContentProcessorProperties> {
    @Override public EmitResult process(EmitResult input, ContentProcessorProperties properties) { return input; }
    @Override public boolean isWorking() { return false; }
    @Override public void finish() { }
    @Override public void finish(long timeout, TimeUnit timeUnit) { }
    @Override public boolean isFinished() { return true; }
    @Override public boolean isFinishing() { return false; }
  }

  private ConnectorJob build(Crawl crawl) {
    // The binder puts this test's own Crawl instance into the fetcher's injector, so the fetcher
    // and the test share it.
    ConnectorPlugin plugin = ConnectorPlugin.builder(PluginMetadata.createMetadata("test-plugin", "1.0", "5.0"), TestConfig.class)
        .withFetcher(TwoPhaseFetcher.class, binder -> binder.bind(Crawl.class).toInstance(crawl))
        .build();
    // Only "content-processor" is given; each provider call makes a new PassThrough.
    Map<String, Provider<EmitItemProcessor>> processors = ImmutableMap.of("content-processor", PassThrough::new);
    // ModelGenerator builds the typed config from a plain map whose type matches the plugin name
    // "test-plugin".
    TestConfig config = ModelGenerator.generate(TestConfig.class,
        ImmutableMap.of("id", "job-test", "type", "test-plugin", "properties", Collections.emptyMap()));
    return new DefaultConnectorJobFactory(Connector.builder(plugin).build(), processors).build(config);
  }

  private static long counter(ConnectorJobStatus status, String name) {
    // Gives 0 for a counter the status never created, so a test can assert zero without the key
    // existing.
    return status.getCounters().containsKey(name) ? status.getCounters().get(name).getCount() : 0;
  }

  @Test(timeout = 120_000)
  public void crawlFinishesWithEveryCandidateFetchedInItsPhase() {
    Crawl crawl = new Crawl();
    ConnectorJob job = build(crawl);
    job.start(StartParams.builder().build());
    job.awaitTerminated();

    ConnectorJobStatus status = job.getStatus();
    assertEquals(ConnectorJobStatus.State.FINISHED, status.getState());
    // Sorted because the fetches can finish in any order.
    List<String> fetched = crawl.fetched.stream().sorted().collect(java.util.stream.Collectors.toList());
    assertEquals(Arrays.asList("dir@list", "doc-0@fetch", "doc-1@fetch", "doc-2@fetch", "doc-3@fetch", "doc-4@fetch"), fetched);
    // NEW and PROCESSING count all six candidates, dir included; SUCCESS is 5, matching the five
    // docs that emit a document.
    assertEquals(6, counter(status, "NEW"));
    assertEquals(6, counter(status, "PROCESSING"));
    assertEquals(5, counter(status, "SUCCESS"));
    // Both times must be set, with the end no earlier than the start.
    assertTrue(status.getEndTime() >= status.getStartTime() && status.getStartTime() > 0);
  }

  @Test(timeout = 120_000)
  public void failingPreFetchDoesNotHoldUpThePhases() {
    Crawl crawl = new Crawl();
    crawl.preFetchFailure = new IllegalStateException("no index");
    ConnectorJob job = build(crawl);
    long start = System.currentTimeMillis();
    job.start(StartParams.builder().build());
    job.awaitTerminated();

    // each phase waits up to 30 s for the pre-fetch's first result before it fetches
    assertTrue(System.currentTimeMillis() - start < 30_000);
    assertEquals(ConnectorJobStatus.State.FINISHED, job.getStatus().getState());
    // All five docs still succeed despite the pre-fetch failure.
    assertEquals(5, counter(job.getStatus(), "SUCCESS"));
  }

  @Test
  public void processorsGetTheSettingsOfTheGivenConfig() {
    List<Map<String, Object>> settings = new CopyOnWriteArrayList<>();
    // The anonymous PassThrough records the properties' raw data on each process call.
    Map<String, Provider<EmitItemProcessor>> processors = ImmutableMap.<String, Provider<EmitItemProcessor>>of(
        "content-processor", () -> new PassThrough() {
          @Override public EmitResult process(EmitResult input, ContentProcessorProperties properties) {
            settings.add(properties._data());
            return input;
          }
        });
    // The config holds contentProperties with batchSize 5, and the processor must receive exactly
    // that map.
    ProcessorConfigs config = ModelGenerator.generate(ProcessorConfigs.class,
        ImmutableMap.of("properties", ImmutableMap.of("contentProperties", ImmutableMap.of("batchSize", 5))));
    // The first processor that create returns is expected to be the content processor.
    new DefaultDataProcessorFactory(processors, LogManager.getLogger(DefaultConnectorJobTest.class))
        .create(config).get(0).process(EmitResult.builder().build());
    assertEquals(ImmutableMap.of("batchSize", 5), settings.get(0));
  }

  @Test(timeout = 60_000)
  public void failingStartFailsTheJobWithItsCause() {
    Crawl crawl = new Crawl();
    crawl.startFailure = new IllegalStateException("no source");
    ConnectorJob job = build(crawl);
    job.start(StartParams.builder().build());
    job.awaitTerminated();

    ConnectorJobStatus status = job.getStatus();
    assertEquals(ConnectorJobStatus.State.FAILED, status.getState());
    // assertSame: the job must keep the exact exception thrown by start as its failure cause, not
    // a wrapper.
    assertSame(crawl.startFailure, status.getFailureCause());
  }

  @Test(timeout = 120_000)
  public void stopMidCrawlEndsStopped() throws Exception {
    Crawl crawl = new Crawl();
    crawl.blockDocs = true;
    ConnectorJob job = build(crawl);
    job.start(StartParams.builder().build());
    // Waits until a doc fetch is blocked, so stop arrives mid-crawl; the 60 s wait fits inside the
    // 120 s test timeout.
    assertTrue(crawl.fetchingDoc.await(60, TimeUnit.SECONDS));
    job.stop(StopParams.builder().build());
    // The blocked doc fetches end only when the fetcher's stop counts down stopped.
    job.awaitTerminated();

    ConnectorJobStatus status = job.getStatus();
    assertEquals(ConnectorJobStatus.State.STOPPED, status.getState());
    // No doc emitted its document before the stop, so no SUCCESS is counted.
    assertEquals(0, counter(status, "SUCCESS"));
  }
}
