/*
 * Plays the connector service in-process so that a test plugin can be driven through
 * DefaultConnectorClientManager. The in-process server offers a registry that answers every query
 * with one service, and a connector API that queues each stream's outbound observer and every
 * PluginCall it receives. Before each test the plugin is built from a temporary plugin.properties
 * and one stream is opened, its ConnectReq is taken and a successful ConnectRes is sent back.
 * Tests then push ApiCalls through toPlugin and read the replies from the shared queue, matched by
 * request id. After each test the manager stops the plugin type, and the channel and server are
 * shut down.
 */
package com.ixsadex.fusion.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.FetcherProperties;
import com.ixsadex.fusion.connector.plugin.api.config.InvalidConnectorConfigException;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItem;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItemResults;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItemsComponent;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.DefaultPreFetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StartContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StopContext;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Content;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Delete;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Document;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.ItemUpdate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Skip;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPlugin;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPluginModule;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilter;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilterComponent;
import com.ixsadex.fusion.connector.plugin.api.security.Subject;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConfigSuggesterComponent;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConnectorConfigSuggestion;
import com.ixsadex.fusion.connector.plugin.api.validation.ValidationComponent;
import com.ixsadex.fusion.plugin.handler.ConnectorPluginModuleHandler;
import com.ixsadex.fusion.schema.SchemaAnnotations.Property;
import com.ixsadex.fusion.schema.ValidationError;
import com.ixsadex.fusion.service.client.channel.impl.DiscoveryChannelFactory;
import com.ixsadex.fusion.service.client.connectors.ConfigConverter;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.ApiCall;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.ConnectRes;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.ConnectStatus;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.PluginCall;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto.PluginInfoRes;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto;
import com.ixsadex.fusion.service.proto.connector.ConnectorApiServiceGrpc;
import com.ixsadex.fusion.service.proto.connector.ConnectorCommonProto;
import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryResponse;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;

import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pf4j.FusionPluginDescriptorFinder;
import org.pf4j.PluginWrapper;

/**
 * The server calls as the program answers them: a test plugin's streams opened through
 * DefaultConnectorClientManager to a connector service played in-process by this test.
 */
public class ConnectorClientCallsTest {

  /**
   * The plugin's config type; the Property titles go into the JSON schema sent with the plugin
   * info, which the first test checks for the Name title.
   */
  public interface TestConfig extends ConnectorConfig<TestConfig.Properties> {
    @Override
    @Property(title = "Properties")
    Properties getProperties();

    interface Properties extends FetcherProperties {
      /**
       * The name decides how the components behave: null fails validation, "unstartable" makes
       * start throw, and any other value is copied into the fetched document.
       */
      @Property(title = "Name")
      String getName();
    }
  }

  /**
   * One phase; a pre-fetch emits a candidate, a fetch one message of each kind.
   */
  public static class TestFetcher implements Fetcher {
    private final TestConfig config;

    @Inject
    public TestFetcher(TestConfig config) {
      this.config = config;
    }

    @Override
    public StartResult start(StartContext context) {
      // A start that throws is what aConfigWhoseStartFailedStartsAgain relies on to produce an
      // error status for a config id.
      if ("unstartable".equals(config.getProperties().getName())) {
        throw new IllegalStateException("cannot start");
      }
      // The single phase "one" is what the start reply lists and what the fetch and pre-fetch
      // calls name.
      return StartResult.builder().withPhases(List.of(Phase.builder("one").build())).build();
    }

    @Override
    public StopResult stop(StopContext context) {
      return StopResult.builder().build();
    }

    @Override
    public PreFetchResult preFetch(DefaultPreFetchContext context) {
      // The candidate targets the context's phase, so a pre-fetch of phase "one" sends a candidate
      // whose target phase is "one".
      context.emit(Candidate.builder("pre").withTargetPhase(context.getPhase().getName()).build());
      return PreFetchResult.builder().build();
    }

    @Override
    public FetchResult fetch(FetchContext context) {
      // Every emitted id derives from the input id, so an input "doc" gives "doc/child",
      // "doc/gone" and so on, which the fetch test checks by position.
      String id = context.getFetchInput().getId();
      context.emit(Document.builder().withId(id).withFields(ImmutableMap.of("name_s", config.getProperties().getName())).build());
      context.emit(Candidate.builder(id + "/child").build());
      context.emit(Delete.builder().withId(id + "/gone").build());
      context.emit(Skip.builder().withId(id + "/skipped").build());
      context.emit(Error.builder().withId(id + "/bad").withError("unreadable").build());
      // The content stream holds the two bytes "hi". With a parserId it reaches the service as a
      // start, chunk and stop message; without one the fetch test expects a single ERROR in its
      // place.
      context.emit(Content.builder(() -> new ByteArrayInputStream("hi".getBytes())).withId(id).build());
      context.emit(ItemUpdate.builder(id).build());
      return FetchResult.builder().build();
    }
  }

  /**
   * Security filter by user, directories a, b, c paged by index, valid when the config has a name.
   */
  public static class TestComponents implements SecurityFilterComponent, DirectoryItemsComponent, ValidationComponent {
    private final TestConfig config;

    @Inject
    public TestComponents(TestConfig config) {
      this.config = config;
    }

    @Override
    public SecurityFilter buildSecurityFilter(Subject subject) {
      // The user id becomes the filter and the realm's name the one nested clause: user "alice" in
      // realm "native" gives "user:alice" with realm=native.
      return new SecurityFilter("user:" + subject.getUserId(), ImmutableMap.of("realm", subject.getRealm().getName()));
    }

    @Override
    public DirectoryItemResults getDirectoryItems(String pageStart, int limit, long maxWaitTimeMs, String path) {
      // An empty pageStart means the first page; any other value is the index that the previous
      // page returned as its next page.
      int from = pageStart.isEmpty() ? 0 : Integer.parseInt(pageStart);
      // The list has three items, so the page ends at 3 at most: a limit of 2 from index 0 gives a
      // and b, and from index 2 gives only c.
      int to = Math.min(3, from + limit);
      // The next page is the end index as text, or null once c has been returned; the last-page
      // reply shows null as an empty next page.
      return new DirectoryItemResults(List.of("a", "b", "c").subList(from, to).stream()
          .map(name -> new DirectoryItem(path + "/" + name, name)).collect(Collectors.toList()),
          to < 3 ? String.valueOf(to) : null);
    }

    @Override
    public ConnectorConfig validateConfig() throws InvalidConnectorConfigException {
      // A missing name is the only failure: one ValidationError on properties.name with the
      // message "required". Any other config is returned unchanged as the valid one.
      if (config.getProperties().getName() == null) {
        throw new InvalidConnectorConfigException("no name", List.of(new ValidationError("properties.name", null, "required")));
      }
      return config;
    }
  }

  public static class TestSuggester implements ConfigSuggesterComponent {
    @Override
    public ConnectorConfigSuggestion suggest(String input) {
      // Empty input yields null, which the reply flags as a null suggestion. Input "docs" yields a
      // config with properties.name = "docs", type test-connector and title "Test docs".
      return input.isEmpty() ? null
          : new ConnectorConfigSuggestion(ImmutableMap.of("properties", ImmutableMap.of("name", input)), "test-connector", "Test " + input);
    }
  }

  public static class TestPlugin extends ConnectorPluginModule {
    public TestPlugin(PluginWrapper wrapper) {
      super(wrapper);
    }

    @Override
    public ConnectorPlugin getConnectorPlugin() {
      // One TestComponents class is registered for three roles: security filter, directory items
      // and validation.
      return builder(TestConfig.class).withFetcher(TestFetcher.class).withSecurityFilter(TestComponents.class)
          .withDirectoryItems(TestComponents.class).withValidator(TestComponents.class)
          .withConfigSuggester(TestSuggester.class).build();
    }
  }

  /**
   * Holds the plugin.properties file that the descriptor finder reads in connect.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Every PluginCall from every stream lands here in arrival order; tests tell replies apart only
   * by request id and message kind.
   */
  private final BlockingQueue<PluginCall> received = new LinkedBlockingQueue<>();
  /**
   * Each stream's outbound observer is queued in the order the streams connect, so taking one
   * after a ConnectReq gives the observer of that stream.
   */
  private final BlockingQueue<StreamObserver<ApiCall>> streams = new LinkedBlockingQueue<>();
  /**
   * A random server name keeps each test's in-process server and channels apart.
   */
  private final String name = UUID.randomUUID().toString();
  private Server server;
  private ManagedChannel channel;
  private TestPlugin plugin;
  private DefaultConnectorClientManager manager = new DefaultConnectorClientManager();
  /**
   * The stream that calls are sent on; tests that open more streams point it at the newest one.
   */
  private StreamObserver<ApiCall> toPlugin;
  /**
   * The first message the stream sent, which the plugin-info test inspects.
   */
  private PluginCall connectReq;

  @Before
  public void connect() throws Exception {
    server = InProcessServerBuilder.forName(name).addService(new ServiceRegistryGrpc.ServiceRegistryImplBase() {
      @Override
      public void query(ServiceQueryRequest request, StreamObserver<ServiceQueryResponse> out) {
        // The registry ignores the request and always answers with one match, service-1.
        out.onNext(ServiceQueryResponse.newBuilder().addMatches(ServiceDescriptor.newBuilder().setId("service-1")).build());
        out.onCompleted();
      }
    }).addService(new ConnectorApiServiceGrpc.ConnectorApiServiceImplBase() {
      @Override
      public StreamObserver<PluginCall> connect(StreamObserver<ApiCall> out) {
        // The observer is queued before any call arrives, so a test can take it right after the
        // stream's ConnectReq.
        streams.add(out);
        return new StreamObserver<PluginCall>() {
          @Override
          public void onNext(PluginCall call) {
            received.add(call);
          }

          @Override
          public void onError(Throwable t) {
          }

          @Override
          public void onCompleted() {
            // Completing the server's half when the plugin completes its half lets the client
            // manager's stop close both directions of the stream.
            out.onCompleted();
          }
        };
      }
    }).build().start();
    channel = InProcessChannelBuilder.forName(name).build();

    // No plugin.fusionVersion and no plugin.startPriority are written, so the descriptor takes the
    // "5.0.0" given to the finder and the default priority 99.
    Files.writeString(tmp.getRoot().toPath().resolve("plugin.properties"),
        "plugin.id=test-connector\nplugin.class=" + TestPlugin.class.getName() + "\nplugin.version=1.2.3\n");
    plugin = new TestPlugin(new PluginWrapper(null, new FusionPluginDescriptorFinder("5.0.0").find(tmp.getRoot().toPath()),
        tmp.getRoot().toPath(), getClass().getClassLoader()));
    // The error and completion listeners are no-ops; the test reads the outcome from the queues
    // instead.
    manager.start(plugin, channel, (p, t) -> { }, p -> { });
    // The ConnectReq is awaited before the observer is taken, so the stream has connected and its
    // observer is already queued.
    connectReq = next();
    toPlugin = streams.take();
    // The connect response carries request id "c" and SUCCESS; tests send their calls only after
    // this reply.
    toPlugin.onNext(ApiCall.newBuilder().setRequestId("c").setConnectRes(ConnectRes.newBuilder().setStatus(ConnectStatus.SUCCESS)).build());
  }

  @After
  public void stop() throws InterruptedException {
    // Stops every stream opened for test-connector, including any extra ones a test opened with
    // the same plugin.
    manager.stop("test-connector");
    channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
    server.shutdownNow();
  }

  private PluginCall next() throws InterruptedException {
    // Waits up to ten seconds and fails the test with "no reply" rather than blocking forever.
    PluginCall call = received.poll(10, TimeUnit.SECONDS);
    assertNotNull("no reply", call);
    return call;
  }

  /**
   * Sends the call and returns its replies, up to the fetch or pre-fetch response for those.
   */
  private List<PluginCall> call(ApiCall.Builder call) throws InterruptedException {
    // The reply loop reads until the fetch or pre-fetch response for those calls and stops after
    // one reply for any other kind. It asserts that every reply carries the call's request id, so
    // a reply to another request fails the test.
    toPlugin.onNext(call.build());
    List<PluginCall> replies = new ArrayList<>();
    PluginCall reply;
    do {
      reply = next();
      assertEquals(call.getRequestId(), reply.getRequestId());
      replies.add(reply);
    } while (call.hasFetchReq() && !reply.hasFetchRes() || call.hasPreFetchReq() && !reply.hasPreFetchRes());
    return replies;
  }

  private PluginCall single(ApiCall.Builder call) throws InterruptedException {
    List<PluginCall> replies = call(call);
    // The count check only has force for fetch and pre-fetch calls, because call returns after one
    // reply for any other kind.
    assertEquals(1, replies.size());
    return replies.get(0);
  }

  private static ConnectorCommonProto.ConnectorConfig config(String id, String parserId, String name) throws Exception {
    // A mutable HashMap is used because Guava's ImmutableMap.of rejects null values, and parserId
    // may be null here.
    Map<String, Object> data = new HashMap<>(ImmutableMap.of("type", "test-connector"));
    data.put("id", id);
    data.put("parserId", parserId);
    // A null name leaves properties empty, which the validator rejects.
    data.put("properties", name == null ? ImmutableMap.of() : ImmutableMap.of("name", name));
    return ConfigConverter.mapToProtoConnectorConfig(data);
  }

  private PluginCall start(String id, String parserId) throws Exception {
    // Starts the config with name "n" under request id "start-" plus its id, and expects exactly
    // one reply.
    return single(ApiCall.newBuilder().setRequestId("start-" + id)
        .setStartReq(ConnApiProto.PluginStartReq.newBuilder().setConfig(config(id, parserId, "n"))));
  }

  private List<PluginCall> fetch(String configId) throws Exception {
    // The fetch config carries no parserId, so whether content is sent follows the parserId the
    // config was started with: c1 started with "parser" gets content, c2 does not.
    return call(ApiCall.newBuilder().setRequestId("fetch-" + configId).setFetchReq(ConnApiProto.PluginFetchReq.newBuilder()
        .setConfig(config(configId, null, "n")).setPhaseName("one")
        .setInput(ConnApiProto.PluginFetch.Input.newBuilder().setItem(ConnApiProto.PluginFetch.Item.newBuilder().setId("doc")))));
  }

  private static List<String> kinds(List<PluginCall> replies) {
    // Fetch items are named by their item case and every other reply by its message case, giving
    // names such as DOCUMENT, CONTENTCHUNK and FETCHRES.
    return replies.stream().map(r -> r.hasFetchItem() ? r.getFetchItem().getItemCase().name() : r.getMessageCase().name())
        .collect(Collectors.toList());
  }

  @Test
  public void eachStreamConnectsWithThePluginInfoThatInfoAlsoReturns() throws Exception {
    PluginInfoRes info = connectReq.getConnectReq().getInfo();
    assertEquals("test-connector", info.getType());
    assertEquals("1.2.3", info.getPluginVersion());
    assertEquals("5.0.0", info.getFusionVersion());
    assertTrue(info.getSchema(), info.getSchema().contains("\"title\":\"Name\""));

    // A second stream on the same plugin sends its own ConnectReq; it has the same schema but a
    // different id, so the id is per stream.
    manager.start(plugin, channel, (p, t) -> { }, p -> { });
    PluginInfoRes second = next().getConnectReq().getInfo();
    assertEquals(info.getSchema(), second.getSchema());
    assertNotEquals(info.getId(), second.getId());

    PluginInfoRes infoRes = single(ApiCall.newBuilder().setRequestId("i").setInfoReq(ConnApiProto.PluginInfoReq.getDefaultInstance())).getInfoRes();
    // An info request answers with the connect info minus its id.
    assertEquals(info.toBuilder().clearId().build(), infoRes);
  }

  @Test
  public void startReportsPhasesAndStateAndRefusesAConfigWithoutId() throws Exception {
    ConnApiProto.PluginStartRes started = start("c1", null).getStartRes();
    assertEquals(List.of("one"), started.getFetchPhasesList().stream().map(ConnApiProto.FetchPhase::getName).collect(Collectors.toList()));
    assertEquals(ConnectorCommonProto.JobState.RUNNING, started.getState());

    PluginCall refused = single(ApiCall.newBuilder().setRequestId("s")
        .setStartReq(ConnApiProto.PluginStartReq.newBuilder().setConfig(config("", null, "n"))));
    assertEquals(com.google.rpc.Code.UNKNOWN_VALUE, refused.getStatus().getCode());
    assertTrue(refused.getStatus().getMessage(), refused.getStatus().getMessage().contains("missing 'id'"));
  }

  @Test
  public void aConfigWhoseStartFailedStartsAgain() throws Exception {
    PluginCall failed = single(ApiCall.newBuilder().setRequestId("start-c1")
        .setStartReq(ConnApiProto.PluginStartReq.newBuilder().setConfig(config("c1", null, "unstartable"))));
    assertTrue(failed.hasStatus());
    // A failed start for c1 does not stop a later start of c1 from reaching RUNNING.
    assertEquals(ConnectorCommonProto.JobState.RUNNING, start("c1", null).getStartRes().getState());
  }

  @Test
  public void fetchSendsEveryEmittedMessageThenItsResponseAndContentNeedsAParserId() throws Exception {
    start("c1", "parser");
    List<PluginCall> replies = fetch("c1");
    // Expected order: the seven fetch messages as emitted, with content split into start, chunk
    // and stop, then the fetch response last.
    assertEquals(List.of("DOCUMENT", "CANDIDATE", "DELETE", "SKIP", "ERROR", "CONTENTCHUNKSTART", "CONTENTCHUNK",
        "CONTENTCHUNKSTOP", "ITEMMETADATAUPDATE", "FETCHRES"), kinds(replies));
    assertEquals("doc/gone", replies.get(2).getFetchItem().getDelete().getItem().getId());
    assertEquals("hi", replies.get(6).getFetchItem().getContentChunk().getBytes().toStringUtf8());

    start("c2", null);
    replies = fetch("c2");
    assertEquals(List.of("DOCUMENT", "CANDIDATE", "DELETE", "SKIP", "ERROR", "ERROR", "FETCHRES"), kinds(replies));
    // Without a parserId the content becomes a second ERROR whose text starts with "No parserId
    // set".
    assertTrue(replies.get(5).getFetchItem().getError().getError().startsWith("No parserId set"));
  }

  @Test
  public void preFetchSendsItsCandidatesThenItsResponse() throws Exception {
    start("c1", null);
    List<PluginCall> replies = call(ApiCall.newBuilder().setRequestId("p").setPreFetchReq(ConnApiProto.PluginPreFetchReq.newBuilder()
        .setConfig(config("c1", null, "n")).setPhaseName("one")));
    // One candidate plus the pre-fetch response make two replies.
    assertEquals(2, replies.size());
    assertEquals("pre", replies.get(0).getPreFetchItem().getCandidate().getItem().getId());
    assertEquals("one", replies.get(0).getPreFetchItem().getCandidate().getTargetPhase());
    assertTrue(replies.get(1).hasPreFetchRes());
  }

  @Test
  public void stopEndsTheConfigsFetching() throws Exception {
    start("c1", null);
    assertTrue(single(ApiCall.newBuilder().setRequestId("x").setStopReq(ConnApiProto.PluginStopReq.newBuilder().setConfigId("c1"))).hasStopRes());
    // After the stop, a fetch of c1 sends no emitted messages, only its response.
    assertEquals(List.of("FETCHRES"), kinds(fetch("c1")));
  }

  @Test
  public void aPluginStoppedAndStartedAgainGetsANewHandler() throws Exception {
    // Overriding the type makes the manager treat this as a second plugin, separate from
    // test-connector.
    TestPlugin typed = new TestPlugin(plugin.getWrapper()) {
      @Override
      public String getType() {
        return "test-connector-2";
      }
    };
    manager.start(typed, channel, (p, t) -> { }, p -> { });
    next();
    // toPlugin now points at the stream of test-connector-2, so the following calls go to it.
    toPlugin = streams.take();
    start("c1", null);
    manager.stop("test-connector-2");

    manager.start(typed, channel, (p, t) -> { }, p -> { });
    next();
    toPlugin = streams.take();
    // After the plugin type is stopped and started again, a fetch of c1 sends only its response,
    // so the start of c1 made before the stop no longer applies on the new stream.
    assertEquals(List.of("FETCHRES"), kinds(fetch("c1")));
    manager.stop("test-connector-2");
  }

  @Test
  public void aServiceWhoseStreamEndedIsConnectedAgainOnTheNextDiscoveryPass() throws Exception {
    BlockingQueue<ManagedChannel> opened = new LinkedBlockingQueue<>();
    // Each channel the handler opens by address and port is recorded, so the test can see when a
    // channel is opened again.
    new ConnectorPluginModuleHandler(manager, new DiscoveryChannelFactory(null) {
      @Override
      public Channel newChannel(String serviceName) {
        return InProcessChannelBuilder.forName(name).build();
      }

      @Override
      public Channel newChannel(String address, int port) {
        ManagedChannel serviceChannel = InProcessChannelBuilder.forName(name).build();
        opened.add(serviceChannel);
        return serviceChannel;
      }
    }).handleStart(plugin);
    ManagedChannel first = opened.poll(15, TimeUnit.SECONDS);
    awaitConnectReqs();
    // Completing one stream from the service side should lead the handler to shut down that
    // channel, which awaitTermination then confirms.
    streams.take().onCompleted();
    assertTrue(first.awaitTermination(5, TimeUnit.SECONDS));

    // A new channel within 15 seconds, followed by 20 fresh ConnectReqs, shows that the next
    // discovery pass connected again.
    assertNotNull("no new channel", opened.poll(15, TimeUnit.SECONDS));
    awaitConnectReqs();
  }

  /**
   * The handler opens 20 streams on a channel; each sends its ConnectReq.
   */
  private void awaitConnectReqs() throws InterruptedException {
    // Waits for 20 ConnectReqs, one for each stream opened on the channel.
    for (int i = 0; i < 20; i++) {
      assertTrue(next().hasConnectReq());
    }
  }

  @Test
  public void statusIsAnsweredAndACallWithoutRequestIdGetsAnErrorStatusWhileTheStreamGoesOn() throws Exception {
    // A call without a request id is answered with INVALID_ARGUMENT and an empty request id, which
    // matches the unset id in call.
    PluginCall refused = single(ApiCall.newBuilder().setStatusReq(ConnApiProto.PluginStatusReq.getDefaultInstance()));
    assertEquals(com.google.rpc.Code.INVALID_ARGUMENT_VALUE, refused.getStatus().getCode());
    // A status call with a request id on the same stream is still answered, with the connection
    // time set.
    assertTrue(single(ApiCall.newBuilder().setRequestId("st").setStatusReq(ConnApiProto.PluginStatusReq.getDefaultInstance())).getStatusRes().hasConnectedAt());
  }

  @Test
  public void securityFilterIsBuiltFromTheSubject() throws Exception {
    ConnApiProto.SecurityFilter filter = single(ApiCall.newBuilder().setRequestId("sf").setSecurityFilterReq(ConnApiProto.PluginSecurityFilterReq.newBuilder()
        .setConnectorConfig(config("c1", null, "n"))
        .setSecurityFilterReq(ConnApiProto.ApiBuildSecurityFilterFromSubjectReq.newBuilder().setSubject(ConnApiProto.Subject.newBuilder()
            .setUserId("alice").setRealm(ConnApiProto.Realm.newBuilder().setName("native")))))).getSecurityFilterRes().getSecurityFilter();
    assertEquals("user:alice", filter.getFilter());
    // The nested clauses arrive as a string map with the realm name under "realm".
    assertEquals(Map.of("realm", "native"), filter.getNestedClausesMap());
  }

  @Test
  public void directoryItemsArePaged() throws Exception {
    ConnApiProto.PluginDirectoryItemsReq.Builder req = ConnApiProto.PluginDirectoryItemsReq.newBuilder()
        .setConnectorConfig(config("c1", null, "n")).setPath("/root").setLimit(2);
    ConnApiProto.DirectoryItems first = single(ApiCall.newBuilder().setRequestId("d1").setDirectoryItemsReq(req)).getDirectoryItemsRes().getResults();
    assertEquals(List.of("/root/a", "/root/b"), first.getDirItemList().stream().map(ConnApiProto.DirectoryItem::getId).collect(Collectors.toList()));
    // The next page "2" is the index where c starts, and the limit is echoed back.
    assertEquals("2", first.getNextPage());
    assertEquals(2, first.getLimit());

    ConnApiProto.DirectoryItems last = single(ApiCall.newBuilder().setRequestId("d2")
        .setDirectoryItemsReq(req.setPageStart(first.getNextPage()))).getDirectoryItemsRes().getResults();
    assertEquals("c", last.getDirItem(0).getName());
    assertEquals(1, last.getDirItemCount());
    // The last page holds only c, and its null next page shows as an empty string.
    assertEquals("", last.getNextPage());
  }

  @Test
  public void suggestionIsSentAndNoSuggestionIsFlaggedNull() throws Exception {
    ConnApiProto.ConnectorConfigSuggestion suggestion = single(ApiCall.newBuilder().setRequestId("sg")
        .setSuggestConfigReq(ConnApiProto.SuggestConfigReq.newBuilder().setInput("docs"))).getSuggestConfigRes().getSuggestion();
    assertEquals("Test docs", suggestion.getTitle());
    assertEquals("test-connector", suggestion.getType());
    assertEquals("docs", suggestion.getConfig().getFieldsOrThrow("properties").getPropertyMapValue().getFieldsOrThrow("name").getStringValue());

    // An empty input makes the suggester return null, which the reply marks with its null flag.
    assertTrue(single(ApiCall.newBuilder().setRequestId("sg2").setSuggestConfigReq(ConnApiProto.SuggestConfigReq.newBuilder()))
        .getSuggestConfigRes().getSuggestion().getNull());
  }

  @Test
  public void validationReturnsTheValidConfigOrItsErrors() throws Exception {
    ConnApiProto.PluginValidateConfigRes valid = single(ApiCall.newBuilder().setRequestId("v1").setValidateConfigReq(
        ConnApiProto.PluginValidateConfigReq.newBuilder().setConnectorConfig(config("c1", null, "n")))).getValidateConfigRes();
    // The valid config comes back equal to the one sent.
    assertEquals(config("c1", null, "n"), valid.getConnectorConfig());
    assertEquals(0, valid.getErrorsCount());

    ConnApiProto.PluginValidateConfigRes invalid = single(ApiCall.newBuilder().setRequestId("v2").setValidateConfigReq(
        ConnApiProto.PluginValidateConfigReq.newBuilder().setConnectorConfig(config("c1", null, null)))).getValidateConfigRes();
    assertEquals("properties.name", invalid.getErrors(0).getField());
    assertEquals("required", invalid.getErrors(0).getErrorMessage());
    // An invalid config returns its errors and no config.
    assertFalse(invalid.hasConnectorConfig());
  }
}
