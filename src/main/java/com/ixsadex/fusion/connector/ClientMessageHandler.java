/*
 * Receives gRPC ApiCall messages from the server, dispatches them by message case, and answers
 * each one through an output consumer of PluginCall messages that carries the caller's requestId.
 * The plugin's side of the handshake is sent by connect, which reports the JSON schema serialized
 * once at construction. Start and stop requests create and remove fetch controllers in a registry
 * keyed by config id, and both hold a shared lock while they do. Fetch and pre-fetch requests look
 * up that registry without the lock: they stream converted items and then send a final result
 * message, or reply empty when the controller is gone.
 */
package com.ixsadex.fusion.connector;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.protobuf.Timestamp;
import com.ixsadex.fusion.connector.plugin.api.Connector;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.InvalidConnectorConfigException;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchController;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchControllerRegistry;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItemResults;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItemsComponent;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.PreFetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkItem;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkStart;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkStop;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Delete;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Document;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.ItemUpdate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Skip;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPluginModule;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilter;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilterComponent;
import com.ixsadex.fusion.connector.plugin.api.security.Subject;
import com.ixsadex.fusion.connector.plugin.api.state.StartParams;
import com.ixsadex.fusion.connector.plugin.api.state.StopParams;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConfigSuggesterComponent;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConnectorConfigSuggestion;
import com.ixsadex.fusion.connector.plugin.api.validation.ValidationComponent;
import com.ixsadex.fusion.service.client.connectors.ConfigConverter;
import com.ixsadex.fusion.service.client.connectors.ErrorConverter;
import com.ixsadex.fusion.service.client.connectors.SecurityFilterConverter;
import com.ixsadex.fusion.service.exception.GrpcServiceException;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto;
import com.ixsadex.fusion.service.proto.connector.ConnectorCommonProto;

import io.grpc.Status;

import java.io.IOException;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Handler for all inbound client messages from the stream interface
 */
public class ClientMessageHandler {
  private static final Logger logger = LogManager.getLogger(ClientMessageHandler.class);
  /**
   * Jackson mapper shared by all instances; it turns the connector's schema object into the JSON
   * string sent to the server.
   */
  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

  /**
   * Supplies the connector plus the type and version strings reported in connect and info replies.
   */
  private final ConnectorPluginModule pluginModule;
  /**
   * Private monitor that serializes the start and stop cases, so the check-then-register and
   * stop-then-unregister sequences on the registry never interleave.
   */
  private final Object startStopLock;
  /**
   * Maps config ids to live fetch controllers; start registers, stop unregisters, fetch and
   * pre-fetch only read.
   */
  private final FetchControllerRegistry fetchControllerRegistry;
  private final Connector connector;
  /**
   * Schema JSON computed once in the constructor and reused by every connect call.
   */
  private final String schema;
  private final String tag;

  /**
   * Takes the connector from the plugin module once, and serializes its schema eagerly so that a
   * schema that cannot be written fails construction rather than a later handshake.
   */
  public ClientMessageHandler(String tag, ConnectorPluginModule pluginModule,
                              FetchControllerRegistry fetchControllerRegistry) {
    this.tag = tag;
    this.pluginModule = pluginModule;
    this.startStopLock = new Object();
    this.fetchControllerRegistry = fetchControllerRegistry;
    this.connector = pluginModule.getConnector();

    try {
      // writeValueAsString throws the checked IOException, so it is logged and rethrown unchecked;
      // no handler object exists after such a failure.
      this.schema = OBJECT_MAPPER.writeValueAsString(connector.getSchema());
    } catch (IOException e) {
      logger.error("Error serializing schema", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Sends this plugin's info to the server over the output stream.
   */
  public void connect(Consumer<ConnApiProto.PluginCall> output) {
    // Generate a connection id for this client.
    String connectionId = UUID.randomUUID().toString();

    // Sends a ConnectReq with a fresh random requestId, because this message starts an exchange
    // rather than answering one; the connection id is a second, independent UUID.
    output.accept(ConnApiProto.PluginCall
            .newBuilder()
            .setRequestId(UUID.randomUUID().toString())
            .setConnectReq(ConnApiProto.ConnectReq
                    .newBuilder()
                    .setInfo(ConnApiProto.PluginInfoRes.newBuilder()
                            .setSchema(schema)
                            .setId(connectionId)
                            .setFusionVersion(pluginModule.getFusionVersion())
                            .setPluginVersion(pluginModule.getVersion())
                            .setType(pluginModule.getType())
                            .build())
                    .build())
            .build());
  }

  /**
   * Every reply echoes value.getRequestId() so the server can pair it with its call. Exceptions
   * from the start, stop, connect, info, security, directory, suggest and validate cases reach the
   * caller; fetch and pre-fetch catch their own and reply anyway.
   */
  public void handleServerCall(ConnApiProto.ApiCall value,
                               Consumer<ConnApiProto.PluginCall> output) throws Exception {
    // A call without a requestId cannot be answered, so it is rejected before dispatch; for
    // example, an empty id on a fetch call yields INVALID_ARGUMENT with "FETCHREQ message is
    // missing a 'requestId'".
    if (Strings.isNullOrEmpty(value.getRequestId())) {
      throw GrpcServiceException.createException(Status.INVALID_ARGUMENT,
              String.format("%s message is missing a 'requestId'", value.getMessageCase()));
    }

    switch (value.getMessageCase()) {
      case CONNECTRES:
        // Only a SUCCESS status is accepted and it only logs; any other status throws UNKNOWN, and
        // no reply is sent in either branch.
        if (value.getConnectRes().getStatus().equals(ConnApiProto.ConnectStatus.SUCCESS)) {
          String connectionId = "";
          logger.debug("Client for plugin {}/{} is now connected to Fusion", pluginModule.getType(), connectionId);
        } else {
          throw GrpcServiceException.createException(Status.UNKNOWN,
                  String.format("Client connect() error for plugin '%s'", pluginModule.getType()));
        }
        break;
      case INFOREQ:
        // Serializes the schema again on each info request, into a local that hides the field, so
        // the reply reflects what getSchema returns now rather than at construction.
        String schema = OBJECT_MAPPER.writeValueAsString(connector.getSchema());
        output.accept(ConnApiProto.PluginCall
                .newBuilder()
                .setRequestId(value.getRequestId())
                .setInfoRes(ConnApiProto.PluginInfoRes.newBuilder()
                        .setType(pluginModule.getType())
                        .setSchema(schema)
                        .setFusionVersion(pluginModule.getFusionVersion())
                        .setPluginVersion(pluginModule.getVersion()).build())
                .build());
        break;
      case FETCHREQ:
        handleFetchReq(value, output);
        break;

      // Stops, waits for and unregisters the controller for the config id while holding the lock;
      // an unknown id skips this and still gets a stop reply, so repeated stops are harmless.
      case STOPREQ:
        synchronized (startStopLock) {
          String fetchConfigId = value.getStopReq().getConfigId();
          FetchController fetchController = fetchControllerRegistry.getInstance(fetchConfigId);
          if (fetchController != null) {
            fetchController.stop(StopParams.builder().build());
            // Blocks until the controller has terminated before it is unregistered, so a start for
            // the same id waiting on the lock finds either no controller or none still running.
            fetchController.awaitTerminated();
            fetchControllerRegistry.unregisterInstance(fetchConfigId);
          }
        }

        // The stop reply is sent after the lock is released, whether or not a controller existed.
        output.accept(ConnApiProto.PluginCall.newBuilder()
                .setRequestId(value.getRequestId())
                .setStopRes(ConnApiProto.PluginStopRes.newBuilder().build())
                .build());
        break;
      // A start for an id that already has a controller reuses it instead of starting a second
      // one, so a repeated start only reports the current phases and state.
      case STARTREQ:
        synchronized (startStopLock) {
          String configId = value.getStartReq().getConfig().getId();
          // Rejected before the registry is touched, so a config with no id never creates a
          // controller.
          if (Strings.isNullOrEmpty(configId)) {
            throw new RuntimeException("Invalid 'config' property - missing 'id' field");
          }

          FetchController fetchController = fetchControllerRegistry.getInstance(configId);
          if (fetchController == null) {
            fetchController = doStart(value);
          }

          // The reply takes its fetch phases from the controller's start result, and its job state
          // is mapped by enum name, so each controller state needs a JobState constant with the
          // same name.
          Optional<Fetcher.StartResult> startResult = fetchController.getStartResult();
          output.accept(ConnApiProto.PluginCall.newBuilder()
                  .setRequestId(value.getRequestId())
                  .setStartRes(ConnApiProto.PluginStartRes.newBuilder()
                          .addAllFetchPhases(ConfigConverter.toProtoPhases(startResult.get().getPhases()))
                          .setState(ConnectorCommonProto.JobState.valueOf(fetchController.getState().name())).build())
                  .build());
        }
        break;

      case STATUSREQ:
        // The status reply carries only a connectedAt Timestamp built with no fields set.
        output.accept(ConnApiProto.PluginCall.newBuilder()
                .setRequestId(value.getRequestId())
                .setStatusRes(
                        ConnApiProto.PluginStatusRes.newBuilder()
                                .setConnectedAt(Timestamp.newBuilder().build()).build())
                .build());
        break;

      case PREFETCHREQ:
        handlePreFetchReq(value, output);
        break;
      case SECURITYFILTERREQ:
        // Converts the request's subject and connector config, then asks the connector's factory
        // for a security filter component built for that config.
        logger.info("Building security filter for user: [{}]", value.getSecurityFilterReq().getSecurityFilterReq().getSubject().getUserId());

        ConnApiProto.Subject grpcSubject = value.getSecurityFilterReq().getSecurityFilterReq().getSubject();
        Subject subject = SecurityFilterConverter.fromGrpcSubject(grpcSubject);
        ConnectorConfig connectorConfig = ConfigConverter.toConnectorConfig(value.getSecurityFilterReq().getConnectorConfig());
        // A new component is made per request from the config in the request, not from any running
        // controller.
        Optional<SecurityFilterComponent> securityFilterComponent = connector.getFactory().newSecurityFilterComponent(connectorConfig);
        if (securityFilterComponent.isPresent()) {
          SecurityFilterComponent sc = securityFilterComponent.get();
          SecurityFilter securityFilter = sc.buildSecurityFilter(subject);
          // The reply carries the filter string together with the map of nested clauses from the
          // built filter.
          output.accept(ConnApiProto.PluginCall
                  .newBuilder()
                  .setRequestId(value.getRequestId())
                  .setSecurityFilterRes(ConnApiProto.PluginSecurityFilterRes.
                          newBuilder()
                          .setSecurityFilter(ConnApiProto.SecurityFilter.newBuilder()
                                  .setFilter(securityFilter.getFilter())
                                  .putAllNestedClauses(securityFilter.getNestedClauses()))
                          .build())
                  .build());
        } else {
          logger.debug("Component has no security filter");
          // With no component, the reply holds only the requestId, so the server still gets an
          // answer but with no payload set.
          output.accept(ConnApiProto.PluginCall.newBuilder()
                  .setRequestId(value.getRequestId())
                  .build());
        }
        break;
      case DIRECTORYITEMSREQ:
        // Passes the request's page start token, limit, max wait time and path to a directory
        // component created for this request's config.
        logger.info("Getting directory using path: {}", value.getDirectoryItemsReq().getPath());

        DirectoryItemResults directoryItemsResults = null;
        String pageToken = value.getDirectoryItemsReq().getPageStart();
        ConnectorConfig dirItemsConnectorConfig = ConfigConverter.toConnectorConfig(value.getDirectoryItemsReq().getConnectorConfig());
        Optional<DirectoryItemsComponent> dirItemsComponent = connector.getFactory().newDirectoryItemsComponent(dirItemsConnectorConfig);

        if(dirItemsComponent.isPresent()) {
          DirectoryItemsComponent directoryItemsComponent = dirItemsComponent.get();
          directoryItemsResults = directoryItemsComponent
                  .getDirectoryItems(pageToken, value.getDirectoryItemsReq().getLimit(),
                          value.getDirectoryItemsReq().getMaxWaitTimeMs(), value.getDirectoryItemsReq().getPath());
          // A null result from the component gets a reply holding only the requestId, and the
          // break skips the conversion below.
          if(directoryItemsResults == null) {
            output.accept(ConnApiProto.PluginCall
                  .newBuilder()
                  .setRequestId(value.getRequestId())
                  .build());
            break;
          } else {
            ConnApiProto.DirectoryItems.Builder directoryItemsBuilder
                    = ConnApiProto.DirectoryItems.newBuilder();
            // Each returned item is copied by id and name, and every one is marked as DIRECTORY.
            for (int i = 0; i < directoryItemsResults.getItems().size(); i++) {
              directoryItemsBuilder = directoryItemsBuilder.addDirItem(ConnApiProto.DirectoryItem.newBuilder()
                      .setId(directoryItemsResults.getItems().get(i).getId())
                      .setName(directoryItemsResults.getItems().get(i).getName())
                      .setDirType(ConnApiProto.DirectoryItem.DirectoryType.DIRECTORY));
            }
            // The limit echoed back is the one from the request, not the number of items returned.
            directoryItemsBuilder.setLimit(value.getDirectoryItemsReq().getLimit());
            // nextPage is set only when non-empty, so its absence tells the server there are no
            // further pages.
            if(!Strings.isNullOrEmpty(directoryItemsResults.getNextPage())) {
              directoryItemsBuilder.setNextPage(directoryItemsResults.getNextPage());
            }
            ConnApiProto.DirectoryItems grpcDirectoryItems = directoryItemsBuilder.build();

            // setResults is given the builder itself, and protobuf builds it while building the
            // reply.
            output.accept(ConnApiProto.PluginCall
                    .newBuilder()
                    .setRequestId(value.getRequestId())
                    .setDirectoryItemsRes(ConnApiProto.PluginDirectoryItemsRes.
                            newBuilder()
                            .setResults(directoryItemsBuilder)
                            .build())
                    .build());
          }
        } else {
          // No directory component for this config: a reply with only the requestId.
          output.accept(ConnApiProto.PluginCall
                  .newBuilder()
                  .setRequestId(value.getRequestId())
                  .build());
        }
        break;

      case SUGGESTCONFIGREQ:
        Optional<ConfigSuggesterComponent> suggesterComponent = connector.getFactory().newConfigSuggester();
        ConnApiProto.PluginSuggestConfigRes.Builder builder = ConnApiProto.PluginSuggestConfigRes.newBuilder();
        // Suggestions are marked valid and installed as sent; when no suggester exists, or it
        // does not recognise the input (null), a suggestion flagged null is returned.
        ConnectorConfigSuggestion suggestion = suggesterComponent.isPresent()
            ? suggesterComponent.get().suggest(value.getSuggestConfigReq().getInput()) : null;
        if (suggestion != null) {
          output.accept(ConnApiProto.PluginCall.newBuilder()
                  .setRequestId(value.getRequestId())
                  .setSuggestConfigRes(builder
                          .setSuggestion(ConnApiProto.ConnectorConfigSuggestion.newBuilder()
                                  .setConfig(ConfigConverter.convert(suggestion.getConfig()))
                                  .setTitle(suggestion.getTitle())
                                  .setType(suggestion.getType())
                                  .setValid(true)
                                  .setInstalled(true)
                                  .build()).build()).build());
        } else {
          // The null-flagged suggestion lets the server tell "nothing to suggest" apart from a
          // real suggestion.
          output.accept(ConnApiProto.PluginCall
                  .newBuilder()
                  .setRequestId(value.getRequestId())
                  .setSuggestConfigRes(builder
                          .setSuggestion(
                          ConnApiProto.ConnectorConfigSuggestion.newBuilder().setNull(true).build()
                  ).build()).build());
        }
        break;

      case VALIDATECONFIGREQ:
        // Validation builds and sends its own reply; exceptions other than invalid-config errors
        // propagate from here.
        doValidate(value, output);
        break;

      case DISCONNECTRES:
        // The server's answer to a disconnect is only logged; nothing is sent back.
        ConnApiProto.ConnectStatus disconnectStatus = value.getDisconnectRes().getStatus();
        logger.info("Server disconnect response: {}", disconnectStatus.name());
        break;

      // Unknown or empty calls are logged and dropped without a reply or an exception, so the
      // stream keeps being processed.
      case MESSAGE_NOT_SET:
      default:
        logger.error("Unhandled ApiCall: " + value);
        break;
    }
  }

  /**
   * Items that the controller hands to the consumer during fetch are sent as PluginFetchItem
   * messages, and a single PluginFetchRes follows when fetch returns. On any exception the server
   * gets an Error item and then an empty PluginFetchRes, so the same item-then-result order holds
   * on both paths.
   */
  public void handleFetchReq(ConnApiProto.ApiCall value, Consumer<ConnApiProto.PluginCall> output) {
    try {
      String configId = value.getFetchReq().getConfig().getId();

      // Maps each outbound message to the matching PluginFetchItem field by type, converting it
      // with the ConfigConverter.mapToGrpc overload for that type.
      Consumer<Message.Outbound> consumer = resultItem -> {
        // A fresh builder per item, so no field set for an earlier item carries into the next one.
        ConnApiProto.PluginFetchItem.Builder builder = ConnApiProto.PluginFetchItem.newBuilder();
        try {
          // Null items are dropped without a message or a log line.
          if (resultItem == null) {
            // just toss these
          } else if (resultItem instanceof Candidate) {
            ConnApiProto.PluginFetch.Candidate candidate = ConfigConverter.mapToGrpc((Candidate)resultItem, ConnApiProto.PluginFetch.Candidate.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setCandidate(candidate)
                            .build())
                    .build());
          } else if (resultItem instanceof Document) {
            ConnApiProto.PluginFetch.Document document = ConfigConverter.mapToGrpc((Document)resultItem, ConnApiProto.PluginFetch.Document.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setDocument(document)
                            .build())
                    .build());
          } else if (resultItem instanceof Delete) {
            ConnApiProto.PluginFetch.Delete delete = ConfigConverter.mapToGrpc((Delete)resultItem, ConnApiProto.PluginFetch.Delete.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setDelete(delete)
                            .build())
                    .build());
          } else if (resultItem instanceof Skip) {
            ConnApiProto.PluginFetch.Skip skip = ConfigConverter.mapToGrpc((Skip) resultItem, ConnApiProto.PluginFetch.Skip.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setSkip(skip)
                            .build())
                    .build());
          } else if (resultItem instanceof com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error) {
            ConnApiProto.PluginFetch.Error error =
                ConfigConverter.mapToGrpc((com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error) resultItem, ConnApiProto.PluginFetch.Error.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setError(error)
                            .build())
                    .build());
          } else if (resultItem instanceof ContentChunkStart) {
            ConnApiProto.PluginFetch.ContentChunkStart contentChunkStart = ConfigConverter.mapToGrpc((ContentChunkStart)resultItem, ConnApiProto.PluginFetch.ContentChunkStart.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setContentChunkStart(contentChunkStart)
                            .build())
                    .build());
          } else if (resultItem instanceof ContentChunkItem) {
            // Chunk items go into the contentChunk field, between the start and stop messages of
            // the same chunk sequence.
            ConnApiProto.PluginFetch.ContentChunkItem contentChunkItem = ConfigConverter.mapToGrpc((ContentChunkItem)resultItem, ConnApiProto.PluginFetch.ContentChunkItem.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setContentChunk(contentChunkItem)
                            .build())
                    .build());
          } else if (resultItem instanceof ContentChunkStop) {
            ConnApiProto.PluginFetch.ContentChunkStop contentChunkStop = ConfigConverter.mapToGrpc((ContentChunkStop)resultItem, ConnApiProto.PluginFetch.ContentChunkStop.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setContentChunkStop(contentChunkStop)
                            .build())
                    .build());
          } else if (resultItem instanceof ItemUpdate) {
            ConnApiProto.PluginFetch.ItemMetadataUpdate itemMetadataUpdate = ConfigConverter.mapToGrpc((ItemUpdate)resultItem, ConnApiProto.PluginFetch.ItemMetadataUpdate.newBuilder());

            output.accept(ConnApiProto.PluginCall.newBuilder()
                    .setRequestId(value.getRequestId())
                    .setFetchItem(builder.setItemMetadataUpdate(itemMetadataUpdate)
                            .build())
                    .build());
          } else {
            // Types outside this chain are logged and not sent to the server.
            logger.warn("Unknown message type received during fetch: {}", resultItem.getClass());
          }
        } catch (Exception e) {
          // Rethrown unchecked because Consumer.accept cannot throw checked exceptions; it
          // propagates back into whatever invoked the consumer.
          logger.error("Problem while fetching", e);
          throw new RuntimeException(e);
        }
      };

      ConnApiProto.PluginFetchRes.Builder fetchRes;

      // A missing controller usually means the config was stopped; the request is logged and
      // answered with an empty fetch result instead of an error.
      FetchController controller = fetchControllerRegistry.getInstance(configId);
      if (controller == null) {
        logNoController("fetch()", value, configId);
        fetchRes = ConnApiProto.PluginFetchRes.newBuilder();
      } else {
        // The proto request is converted to the plugin's fetch request, and the controller's
        // returned result is converted back into the reply builder.
        Fetcher.FetchResult fetchResult = controller.fetch(ConfigConverter.toFetchRequest(value.getFetchReq()), consumer);
        fetchRes = ConfigConverter.toProtoFetchRes(fetchResult);
      }

      output.accept(ConnApiProto.PluginCall.newBuilder()
              .setRequestId(value.getRequestId())
              .setFetchRes(fetchRes).build());
    } catch (Exception e) {
      // The error item is keyed by the request's input item id, and its text is the root cause
      // message, with a null message sent as an empty string.
      logger.error("Problem while calling client fetch()", e);
      output.accept(ConnApiProto.PluginCall.newBuilder()
              .setRequestId(value.getRequestId())
              .setFetchItem(ConnApiProto.PluginFetchItem.newBuilder()
                              .setError(ConnApiProto.PluginFetch.Error.newBuilder()
                                              .setItem(ConnApiProto.PluginFetch.Item.newBuilder().setId(value.getFetchReq().getInput().getItem().getId()))
                                              .setError(Strings.nullToEmpty(Throwables.getRootCause(e).getMessage()))
                                              .build()
                              )
                              .build()
              )
              .build());
      // An empty fetch result closes the exchange so the server does not wait for one after the
      // error item.
      output.accept(ConnApiProto.PluginCall.newBuilder()
              .setRequestId(value.getRequestId())
              .setFetchRes(ConnApiProto.PluginFetchRes.newBuilder().build())
              .build());
    }
  }

  /**
   * Shared by fetch and pre-fetch to record a request whose config id has no registered
   * controller.
   */
  public void logNoController(String label, ConnApiProto.ApiCall value, String configId) {
    logger.error("{} controller no longer exists for configId={} (was likely stopped). Ignoring server request {}", label, configId, value);
  }

  /**
   * Runs the controller's pre-fetch for the phase named in the request and forwards only Candidate
   * results as PluginPreFetchItem messages; other result types are ignored. The PluginPreFetchRes
   * is sent last, and on any exception an empty one is sent with no error item.
   */
  public void handlePreFetchReq(ConnApiProto.ApiCall value, Consumer<ConnApiProto.PluginCall> output) {
    try {
      String preFetchConfigId = value.getPreFetchReq().getConfig().getId();

      ConnApiProto.PluginPreFetchRes.Builder preFetchRes;

      FetchController preFetchController = fetchControllerRegistry.getInstance(preFetchConfigId);
      if (preFetchController == null) {
        logNoController("preFetch()", value, preFetchConfigId);
        preFetchRes = ConnApiProto.PluginPreFetchRes.newBuilder();
      } else {
        Fetcher.PreFetchResult preFetchResult =
            preFetchController.preFetch(
                PreFetchRequest.builder()
                    .withPhase(Phase.builder(value.getPreFetchReq().getPhaseName()).build())
                    .build(), result -> {

                  if (result instanceof Candidate) {
                    Candidate candidateResult = (Candidate) result;
                    // The candidate is copied by its fields, metadata and id into the proto item.
                    ConnApiProto.PluginFetch.Candidate.Builder candidateBuilder = ConnApiProto.PluginFetch.Candidate.newBuilder()
                            .setFields(ConfigConverter.convert(candidateResult.getFields()))
                            .setItem(ConnApiProto.PluginFetch.Item.newBuilder()
                                    .setMetadata(ConfigConverter.convert(result.getMetadata())).setId(result.getId()));
                    // Source and target phases are set only when present, since generated protobuf
                    // setters throw NullPointerException on null.
                    if (candidateResult.getTargetPhase() != null) {
                      candidateBuilder = candidateBuilder.setTargetPhase(candidateResult.getTargetPhase());
                    }
                    if (candidateResult.getSourcePhase() != null) {
                      candidateBuilder = candidateBuilder.setSourcePhase(candidateResult.getSourcePhase());
                    }
                    output.accept(ConnApiProto.PluginCall.newBuilder()
                            .setRequestId(value.getRequestId())
                            .setPreFetchItem(ConnApiProto.PluginPreFetchItem.newBuilder().setCandidate(
                                    candidateBuilder.build()
                            ).build())
                            .build());
                  }
                });
        // Converted after pre-fetch returns, so any candidate items have already been passed to
        // output.
        preFetchRes = ConfigConverter.toProtoPreFetchRes(preFetchResult);
      }
      output.accept(ConnApiProto.PluginCall.newBuilder()
          .setRequestId(value.getRequestId())
          .setPreFetchRes(preFetchRes)
          .build());
    } catch (Exception e) {
      logger.error("Problem while handling pre-fetch call", e);
      // Unlike fetch, failures produce just an empty pre-fetch result.
      output.accept(ConnApiProto.PluginCall.newBuilder()
          .setRequestId(value.getRequestId())
          .setPreFetchRes(ConnApiProto.PluginPreFetchRes.newBuilder().build())
          .build());
    }
  }

  /**
   * Creates and starts a fetch controller for a given config
   * @param value grpc message
   * @return the fetch controller created
   */
  private FetchController doStart(ConnApiProto.ApiCall value) throws Exception {
    // The config must convert to a non-null value with both type and id set, otherwise
    // INVALID_ARGUMENT is thrown before registration.
    ConnectorConfig config = ConfigConverter.toConnectorConfig(value.getStartReq().getConfig());
    if (config == null
            || Strings.isNullOrEmpty(config.getType())
            || Strings.isNullOrEmpty(config.getId())) {
      throw GrpcServiceException.createException(Status.INVALID_ARGUMENT, "Invalid 'config' property");
    }

    // Registering before starting makes the controller visible to fetch and pre-fetch lookups,
    // which do not take the lock, while it is still starting.
    FetchController controller = fetchControllerRegistry.registerInstance(config);
    if (controller == null) {
      throw GrpcServiceException.createException(Status.INTERNAL,
              String.format("Connector could not be started, registry returned null for config type '%s' and id '%s'",
                      config.getType(), config.getId()));
    }

    // The connector type is logged, not the config id.
    logger.info("Starting plugin {}", this.connector.getType());

    // Blocks until the controller is running, so the start response sent by the caller reports a
    // started controller and its start result. A controller that fails to start is unregistered,
    // so a later start request creates a new one.
    try {
      controller.start(StartParams.builder().build());
      controller.awaitRunning();
    } catch (RuntimeException e) {
      fetchControllerRegistry.unregisterInstance(config.getId());
      throw e;
    }

    // Returned in the running state, which the start case relies on when reading its start result.
    return controller;
  }

  /**
   * Validates a connector configuration.
   * @param output consumer that receives the validation response
   * @throws Exception any exception
   */
  private void doValidate(ConnApiProto.ApiCall request, Consumer<ConnApiProto.PluginCall> output) throws Exception {
    // Converts the request's config and asks the connector's factory for a validation component
    // bound to it; one reply is sent per request in every branch.
    ConnectorCommonProto.ConnectorConfig protoConfig = request.getValidateConfigReq().getConnectorConfig();
    ConnectorConfig config = ConfigConverter.toConnectorConfig(protoConfig);

    // The connector is fetched from the plugin module again here rather than taken from the field.
    Connector pluginConnector = pluginModule.getConnector();
    Optional<ValidationComponent> comp = pluginConnector.getFactory().newValidationComponent(config);

    logger.info("validating configuration: [{},{}]", config.getId(), config.getType());

    if (comp.isPresent()) {
      ValidationComponent validationComponent = comp.get();
      ConnApiProto.PluginCall.Builder builder = ConnApiProto.PluginCall.newBuilder();

      builder.setRequestId(request.getRequestId());
      try {
        // The component already holds the config, and the config it returns is what the server
        // receives back.
        ConnectorConfig validatedConfig = validationComponent.validateConfig();
        ConnectorCommonProto.ConnectorConfig responseProtoConfig = ConfigConverter.toProtoConnectorConfig(validatedConfig);
        builder.setValidateConfigRes(ConnApiProto.PluginValidateConfigRes.
                newBuilder()
                .setConnectorConfig(responseProtoConfig)
                .build());
      } catch (InvalidConnectorConfigException e) {
        // Invalid-config errors become a response listing every validation error; other exceptions
        // leave this method without a reply.
        logger.error("Problem with {}", request, e);
        ConnApiProto.PluginValidateConfigRes.Builder errorBuilder = ConnApiProto.PluginValidateConfigRes.newBuilder();
        // Each validation error is converted separately, keeping the order in which the exception
        // lists them.
        e.getErrors().forEach(
                validationError -> errorBuilder.addErrors(
                        ErrorConverter.fromValidationError(validationError)
                ));
        builder.setValidateConfigRes(errorBuilder.build());
      }
      output.accept(builder.build());
    } else {
      // With no validation component, the reply holds only the requestId and no validation result.
      logger.debug("Component has no validation component");
      output.accept(ConnApiProto.PluginCall.newBuilder()
              .setRequestId(request.getRequestId())
              .build());
    }
  }

}
