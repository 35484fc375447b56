/*
 * Converts connector configurations, fetch inputs, emitted fetch messages, content chunks and
 * fetch phases between the connector plugin API objects and the proto messages exchanged with
 * plugins. Configurations pass through a plain Map<String, Object>: a proto is printed to JSON by
 * JsonFormat and read into a map by the shared Jackson mapper, and the reverse writes the map to
 * JSON and merges it into a proto builder. The "properties" entry takes a separate route in both
 * directions, through PropertyMapConverter one way and convert/toValue the other, because it is a
 * property-map message rather than plain JSON. The to* methods turn inbound proto fetch messages
 * into API objects, and the mapToGrpc overloads go the other way. Those overloads take either API
 * objects or raw maps that ModelGenerator first builds into API objects, and buildItem supplies
 * the shared item id and metadata. Every method is static, and the only shared state is the mapper
 * and the logger.
 */
package com.ixsadex.fusion.service.client.connectors;

import com.google.common.base.Strings;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.util.JsonFormat;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.message.Message;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkItem;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkStart;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.content.ContentChunkStop;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Delete;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Document;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.ItemUpdate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Skip;
import com.ixsadex.fusion.connector.plugin.api.state.StartParams;
import com.ixsadex.fusion.connector.plugin.api.state.StopParams;
import com.ixsadex.fusion.schema.ModelGenerator;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto;
import com.ixsadex.fusion.service.proto.connector.ConnectorCommonProto;
import com.ixsadex.fusion.service.proto.propertymap.PropertyMapProto;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Conversion utilities between connector plugin API objects and their proto messages.
 */
public class ConfigConverter {

  /**
   * Map key for the property map inside a config map. protoConnectorConfigToMap writes it, and
   * mapToProtoConnectorConfig removes it before the JSON merge so the remaining keys can go
   * through JsonFormat.
   */
  public static final String PROPERTIES = "properties";

  private static final ObjectMapper objectMapper = new ObjectMapper();
  private static final Logger logger = LogManager.getLogger(ConfigConverter.class);

  /**
   * Reads the JSON into a HashMap<String, Object> and then follows the same path as
   * mapToProtoConnectorConfig. Malformed JSON fails in readValue with an IOException before any
   * proto work starts.
   */
  public static ConnectorCommonProto.ConnectorConfig stringToProtoConfig(String jsonString) throws IOException {
    Map<String, Object> data = objectMapper.readValue(
      jsonString,
      objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, Object.class));

    return mapToProtoConnectorConfig(data);
  }


  /**
   * Turns the property-map proto into a plain Java map first, so the JSON holds ordinary values
   * rather than the proto's typed value wrappers.
   */
  public static String propertyMapToJsonString(PropertyMapProto.Map pm) throws IOException {
    Map<String, Object> map = PropertyMapConverter.convert(pm);
    return objectMapper.writeValueAsString(map);
  }

  /**
   * A null or empty input yields an empty map, so callers may pass a missing field map. Entries
   * whose value is null are skipped without logging. For example {"a": 1, "b": null} becomes a
   * single field "a" holding intValue 1.
   */
  public static PropertyMapProto.Map convert(Map<String, Object> fields) {
    PropertyMapProto.Map.Builder sb = PropertyMapProto.Map.newBuilder();
    if (fields != null && !fields.isEmpty()) {
      fields.forEach((k, v) -> {
        if (v != null) {
          PropertyMapProto.Value value = toValue(v);
          if (value != null) {
            // A null result is logged and the key is skipped, so unmappable values never reach the
            // builder.
            sb.putFields(k, value);
          } else {
            logger.warn("Null value from field '{}'", k);
          }
        }
      });
    }
    return sb.build();
  }

  /**
   * Dispatches on the runtime type and returns null for anything it cannot map, which lets convert
   * and the list branch drop that entry. Only Double, Long, Float, Integer and Short are mapped
   * among numbers. A Short is widened into the int slot, so Short 7 becomes intValue 7. Any other
   * Number subtype, such as Byte or BigDecimal, falls out of the inner chain and reaches the
   * warning below.
   */
  public static PropertyMapProto.Value toValue(Object v) {
    if (v instanceof Number) {
      Number num = (Number) v;
      if (v instanceof Double) {
        return PropertyMapProto.Value.newBuilder().setDoubleValue(num.doubleValue()).build();
      } else if (v instanceof Long) {
        return PropertyMapProto.Value.newBuilder().setLongValue(num.longValue()).build();
      } else if (v instanceof Float) {
        return PropertyMapProto.Value.newBuilder().setFloatValue(num.floatValue()).build();
      } else if (v instanceof Integer) {
        return PropertyMapProto.Value.newBuilder().setIntValue(num.intValue()).build();
      } else if (v instanceof Short) {
        return PropertyMapProto.Value.newBuilder().setIntValue(num.shortValue()).build();
      }

    } else if (v instanceof String) {
      return PropertyMapProto.Value.newBuilder().setStringValue((String) v).build();
    } else if (v instanceof Boolean) {
      return PropertyMapProto.Value.newBuilder().setBoolValue((Boolean) v).build();
    } else if (v instanceof Map) {
      // Nested maps recurse through convert, so they can nest to any depth, and their keys are
      // expected to be strings.
      return PropertyMapProto.Value.newBuilder().setPropertyMapValue(convert((Map) v)).build();
    } else if (v instanceof byte[]) {
      // ByteString.copyFrom copies the array, so later changes to the caller's array do not reach
      // the built value.
      return PropertyMapProto.Value.newBuilder().setByteValue(ByteString.copyFrom((byte[]) v)).build();
    } else if (v instanceof Collection) {

      // An element that cannot be mapped comes back as null from toValue and, like a null element,
      // is left out of the list, as convert does for map entries.
      return PropertyMapProto.Value.newBuilder().setListValue(PropertyMapProto.ListValue.newBuilder()
        .addAllValues(((Collection<?>) v).stream().map(ConfigConverter::toValue).filter(Objects::nonNull).collect(Collectors.toList()))).build();
    }

    // Reached by unsupported types and by Number subtypes not listed above. Callers treat the null
    // result as "leave this entry out".
    logger.warn("Unable to map to Value: {}", v);
    return null;
  }

  /**
   * Goes through protoConnectorConfigToMap so that "properties" is already a plain map when
   * ModelGenerator builds the typed object.
   */
  public static ConnectorConfig toConnectorConfig(ConnectorCommonProto.ConnectorConfig config)
    throws IOException {
    return ModelGenerator
      .generate(ConnectorConfig.class, protoConnectorConfigToMap(config));
  }

  /**
   * Each config is converted on its own. A failure is logged with the config id and the config is
   * dropped, so the result can be shorter than the input while keeping the order of the configs
   * that succeeded.
   */
  public static List<ConnectorConfig> toConnectorConfigs(Collection<ConnectorCommonProto.ConnectorConfig> config) {
    return config.stream().map((c) -> {
      try {
        return toConnectorConfig(c);
      } catch (IOException e) {
        logger.warn(String.format("Error while converting configuration: '%s'", c.getId()), e);
        return null;
      }
    }).filter(Objects::nonNull).collect(Collectors.toList());
  }

  public static Map<String, Object> protoConnectorConfigToMap(ConnectorCommonProto.ConnectorConfig config) throws IOException {
    // The printer omits fields that hold default values, so unset proto fields are simply absent
    // from the resulting map.
    String jsonString = JsonFormat.printer().print(config);
    Map<String, Object> configData = objectMapper.readValue(jsonString, Map.class);
    Map<String, Object> propertiesMap = PropertyMapConverter.convert(config.getProperties());
    // Overwrites the printer's proto-shaped rendering of the property map with the plain map from
    // PropertyMapConverter. Because put is unconditional, the "properties" key is present even
    // when the proto left it empty.
    configData.put(PROPERTIES, propertiesMap);

    return configData;
  }

  public static ConnectorCommonProto.ConnectorConfig toProtoConnectorConfig(
    ConnectorConfig configData) throws IOException {
    // Converts the typed config from its backing _data() map, which must hold a Map under
    // "properties" if that key is set.
    return mapToProtoConnectorConfig(configData._data());
  }

  public static List<ConnectorCommonProto.ConnectorConfig> toProtoConnectorConfigs(
          List<ConnectorConfig> configData) {
    // As in toConnectorConfigs, a failed conversion is logged and the item is dropped.
    return configData.stream().map((c) -> {
      try {
        return toProtoConnectorConfig(c);
      } catch (IOException e) {
        logger.warn(String.format("Error while converting configuration: '%s'", c.getId()), e);
      }
      return null;
    }).filter(Objects::nonNull).collect(Collectors.toList());
  }

  /**
   * Example: {"id": "c1", "properties": {"x": 1}, "extra": true} gives a proto with id "c1" and
   * property x = intValue 1. "extra" is dropped silently by the lenient parser when the proto has
   * no field of that name.
   */
  public static ConnectorCommonProto.ConnectorConfig mapToProtoConnectorConfig(Map<String, Object> configData) throws IOException {
    ConnectorCommonProto.ConnectorConfig.Builder builder = ConnectorCommonProto.ConnectorConfig.newBuilder();

    // Works on a copy because the next step removes a key, and the caller's map must not change.
    Map<String, Object> configDataCopy = new HashMap<>(configData);

    // A "properties" value must be a Map; convert receives it through an unchecked cast.
    Object properties = configDataCopy.remove(PROPERTIES);
    if (properties != null) {
      builder.setProperties(convert((Map) properties));
    }
    String jsonString = objectMapper.writeValueAsString(configDataCopy);
    // ignoringUnknownFields makes keys without a matching proto field get dropped instead of
    // failing the whole parse. Because "properties" was already removed, the merge cannot
    // overwrite the builder's properties.
    JsonFormat.parser().ignoringUnknownFields().merge(jsonString, builder);

    return builder.build();
  }

  public static String protoConfigToJsonString(ConnectorCommonProto.ConnectorConfig config)
          throws IOException {
    // Going through the map form writes properties as plain JSON values rather than proto value
    // wrappers.
    return objectMapper.writeValueAsString(protoConnectorConfigToMap(config));
  }

  public static ConnectorConfig toConnectorConfig(Map<String, Object> configData) {
    return ModelGenerator.generate(ConnectorConfig.class, configData);
  }

  public static ConnectorConfig toConnectorConfig(String configJsonString) throws IOException {
    // The JSON must have an object at its top level, since it is read as a Map.
    Map pm = objectMapper.readValue(configJsonString, Map.class);
    return ModelGenerator.generate(ConnectorConfig.class, pm);
  }

  /**
   * Returns whatever _data() returns; the config is not copied here.
   */
  public static Map<String, Object> toMap(ConnectorConfig connectorConfig) {
    return connectorConfig._data();
  }

  public static String toJsonString(ConnectorConfig configData) throws IOException {
    return objectMapper.writeValueAsString(toMap(configData));
  }

  public static StartParams toStartParams(ConnApiProto.PluginStartReq request) {
    return StartParams.builder().build();
  }

  public static StopParams toStopParams(ConnApiProto.PluginStopReq request) {
    return StopParams.builder().build();
  }

  /**
   * Id, parent id and metadata come from the nested item, while fields and phases come from the
   * input itself.
   */
  public static FetchInput toInput(ConnApiProto.PluginFetch.Input input) {
    ConnApiProto.PluginFetch.Item item = input.getItem();
    return FetchInput.builder()
      .withId(item.getId())
      .withParentId(item.getParentId())
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .withFields(PropertyMapConverter.convert(input.getFields()))
      .withTargetPhase(input.getTargetPhase())
      .withSourcePhase(input.getSourcePhase())
      .build();
  }

  public static Candidate toCandidate(ConnApiProto.PluginFetch.Candidate candidate) {
    ConnApiProto.PluginFetch.Item item = candidate.getItem();
    // The id is passed to the builder and then set again with withId.
    Candidate.Builder builder = Candidate
      .builder(item.getId())
      .withId(item.getId())
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .withFields(PropertyMapConverter.convert(candidate.getFields()));

    if (candidate.getSourcePhase() != null)
      builder.withSourcePhase(candidate.getSourcePhase());

    if (candidate.getTargetPhase() != null)
      builder.withTargetPhase(candidate.getTargetPhase());

    return builder.build();
  }

  public static ItemUpdate toItemMetadataUpdate(ConnApiProto.PluginFetch.ItemMetadataUpdate itemMetadataUpdate) {
    return ItemUpdate
      .builder(itemMetadataUpdate.getId())
      .withId(itemMetadataUpdate.getId())
      .withMetadata(PropertyMapConverter.convert(itemMetadataUpdate.getMetadata()))
      .build();
  }

  /**
   * Copying the conditions list into a HashSet merges duplicates and drops their order, so ["a",
   * "a", "b"] becomes {a, b}.
   */
  public static Skip toSkip(ConnApiProto.PluginFetch.Skip skip) {
    ConnApiProto.PluginFetch.Item item = skip.getItem();
    return Skip
      .builder()
      .withId(item.getId())
      .withConditions(new HashSet<>(skip.getConditionsList()))
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .build();
  }

  /**
   * The canonical id and fields come from the document, while the id and metadata come from its
   * item.
   */
  public static Document toDocument(ConnApiProto.PluginFetch.Document document) {
    ConnApiProto.PluginFetch.Item item = document.getItem();
    return Document
      .builder()
      .withId(item.getId())
      .withCanonicalId(document.getCanonicalId())
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .withFields(PropertyMapConverter.convert(document.getFields()))
      .build();
  }

  /**
   * As in toSkip, conditions become a set, so duplicates are merged.
   */
  public static Delete toDelete(ConnApiProto.PluginFetch.Delete delete) {
    ConnApiProto.PluginFetch.Item item = delete.getItem();
    return Delete
      .builder()
      .withId(item.getId())
      .withConditions(new HashSet<>(delete.getConditionsList()))
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .build();
  }

  public static Error toError(ConnApiProto.PluginFetch.Error error) {
    ConnApiProto.PluginFetch.Item item = error.getItem();
    return Error
      .builder()
      .withId(item.getId())
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .withError(error.getError())
      .build();
  }

  /**
   * The item id goes to the builder's required argument; the stream id lets the chunk and stop
   * messages below be tied to this start.
   */
  public static ContentChunkStart toContentChunkStart(ConnApiProto.PluginFetch.ContentChunkStart contentChunkStart) {
    ConnApiProto.PluginFetch.Item item = contentChunkStart.getItem();
    return ContentChunkStart.builder(item.getId())
      .withFields(PropertyMapConverter.convert(contentChunkStart.getFields()))
      .withStreamId(contentChunkStart.getStreamId())
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .build();
  }

  public static ContentChunkItem toContentChunk(ConnApiProto.PluginFetch.ContentChunkItem contentChunk) {
    ConnApiProto.PluginFetch.Item item = contentChunk.getItem();
    // toByteArray copies the bytes out of the ByteString, so the API object owns its own array.
    return ContentChunkItem.builder(contentChunk.getBytes().toByteArray())
      .withId(item.getId())
      .withStreamId(contentChunk.getStreamId())
      .withNumber(contentChunk.getNumber())
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .build();
  }

  /**
   * The byte and item counts are copied as they are.
   */
  public static ContentChunkStop toContentChunkStop(ConnApiProto.PluginFetch.ContentChunkStop contentChunkStop) {
    ConnApiProto.PluginFetch.Item item = contentChunkStop.getItem();
    return ContentChunkStop.builder()
      .withId(item.getId())
      .withStreamId(contentChunkStop.getStreamId())
      .withByteCount(contentChunkStop.getByteCount())
      .withItemCount(contentChunkStop.getItemCount())
      .withMetadata(PropertyMapConverter.convert(item.getMetadata()))
      .build();
  }

  /**
   * The current phase is built from the request's phase name alone; other phase settings are not
   * carried in the request.
   */
  public static FetchRequest toFetchRequest(ConnApiProto.PluginFetchReq request) {
    FetchInput fetchInput = toInput(request.getInput());
    FetchRequest.Builder frBuilder = FetchRequest.builder().withFetchInput(fetchInput);
    if (request.getPhaseName() != null) {
      frBuilder.withCurrentPhase(Phase.builder(request.getPhaseName()).build());
    }
    return frBuilder.build();
  }

  /**
   * Returns a builder rather than a built item so callers can add a parent id, which this method
   * never sets. The id is set only when it is non-empty and the metadata only when it is non-null.
   */
  public static ConnApiProto.PluginFetch.Item.Builder buildItem(Message.Outbound message) {
    ConnApiProto.PluginFetch.Item.Builder builder = ConnApiProto.PluginFetch.Item.newBuilder();
    if (!Strings.isNullOrEmpty(message.getId()))
      builder.setId(message.getId());
    if (message.getMetadata() != null)
      builder.setMetadata(convert(message.getMetadata()));
    return builder;
  }

  /**
   * Builds the API object from the map with ModelGenerator, then copies only its fields and its
   * item id and metadata. The parent id and phases that the FetchInput overload copies are not set
   * here.
   */
  public static ConnApiProto.PluginFetch.Input mapToGrpc(Map<String, Object> data, ConnApiProto.PluginFetch.Input.Builder builder) {
    FetchInput fetchInput = ModelGenerator.generate(FetchInput.class, data);
    if (fetchInput.getFields() != null) {
      builder.setFields(convert(fetchInput.getFields()));
    }
    return builder.setItem(buildItem(fetchInput)).build();
  }

  public static ConnApiProto.PluginFetch.Candidate mapToGrpc(Map<String, Object> data, ConnApiProto.PluginFetch.Candidate.Builder builder) {
    // Any failure while generating or converting the candidate is logged and rethrown unchecked,
    // so callers see a RuntimeException rather than a partial proto.
    try {
      Candidate candidate = ModelGenerator.generate(Candidate.class, data);
      if (candidate.getFields() != null) {
        builder.setFields(convert(candidate.getFields()));
      }
      return builder.setItem(buildItem(candidate)).build();
    } catch (Exception e) {
      logger.error("problem mapping candidate", e);
      throw new RuntimeException(e);
    }
  }

  public static ConnApiProto.PluginFetch.Document mapToGrpc(Map<String, Object> data, ConnApiProto.PluginFetch.Document.Builder builder) {
    // Fields are set only when present, so a map without fields leaves the proto's fields unset.
    Document document = ModelGenerator.generate(Document.class, data);
    if (document.getFields() != null) {
      builder.setFields(convert(document.getFields()));
    }
    return builder.setItem(buildItem(document)).build();
  }

  public static ConnApiProto.PluginFetch.Delete mapToGrpc(Map<String, Object> data, ConnApiProto.PluginFetch.Delete.Builder builder) {
    Delete delete = ModelGenerator.generate(Delete.class, data);
    return builder.setItem(buildItem(delete))
      .addAllConditions(delete.getConditions())
      .build();
  }

  public static ConnApiProto.PluginFetch.Skip mapToGrpc(Map<String, Object> data, ConnApiProto.PluginFetch.Skip.Builder builder) {
    Skip skip = ModelGenerator.generate(Skip.class, data);
    return builder.setItem(buildItem(skip))
      .addAllConditions(skip.getConditions())
      .build();
  }

  public static ConnApiProto.PluginFetch.Error mapToGrpc(Map<String, Object> data, ConnApiProto.PluginFetch.Error.Builder builder) {
    Error error = ModelGenerator.generate(Error.class, data);
    return builder.setItem(buildItem(error))
      .setError(Strings.nullToEmpty(error.getError()))
      .build();
  }

  public static ConnApiProto.PluginFetch.Input mapToGrpc(FetchInput fetchInput, ConnApiProto.PluginFetch.Input.Builder builder) {
    ConnApiProto.PluginFetch.Item.Builder item = buildItem(fetchInput);

    // Parent id and the phases are set only when non-empty, so empty strings stay at the proto
    // default and the message stays as it would be without them.
    if (!Strings.isNullOrEmpty(fetchInput.getParentId()))
      item.setParentId(fetchInput.getParentId());

    ConnApiProto.PluginFetch.Input.Builder pluginFetchBuilder = builder
      .setItem(item)
      .setFields(convert(fetchInput.getFields()));

    if (!Strings.isNullOrEmpty(fetchInput.getTargetPhase()))
      pluginFetchBuilder = pluginFetchBuilder.setTargetPhase(fetchInput.getTargetPhase());

    if (!Strings.isNullOrEmpty(fetchInput.getSourcePhase()))
      pluginFetchBuilder = pluginFetchBuilder.setSourcePhase(fetchInput.getSourcePhase());

    return pluginFetchBuilder.build();
  }

  /**
   * Phases are set on the candidate builder and the parent id on the item builder. The item is
   * attached only after the parent id is set.
   */
  public static ConnApiProto.PluginFetch.Candidate mapToGrpc(Candidate candidate, ConnApiProto.PluginFetch.Candidate.Builder builder) {
    ConnApiProto.PluginFetch.Item.Builder item = buildItem(candidate);

    if (!Strings.isNullOrEmpty(candidate.getParentId()))
      item.setParentId(candidate.getParentId());

    if (!Strings.isNullOrEmpty(candidate.getTargetPhase()))
      builder.setTargetPhase(candidate.getTargetPhase());

    if (!Strings.isNullOrEmpty(candidate.getSourcePhase()))
      builder.setSourcePhase(candidate.getSourcePhase());

    return builder.setItem(item)
      .setFields(convert(candidate.getFields()))
      .build();
  }

  /**
   * The id is passed straight to the proto setter, so it must be non-null. Null metadata becomes
   * an empty property map through convert.
   */
  public static ConnApiProto.PluginFetch.ItemMetadataUpdate mapToGrpc(ItemUpdate itemUpdate, ConnApiProto.PluginFetch.ItemMetadataUpdate.Builder builder) {
    return builder
      .setId(itemUpdate.getId())
      .setMetadata(convert(itemUpdate.getMetadata()))
      .build();
  }

  /**
   * The canonical id is set only when non-empty. Fields always go through convert, so null fields
   * become an empty map.
   */
  public static ConnApiProto.PluginFetch.Document mapToGrpc(Document document, ConnApiProto.PluginFetch.Document.Builder builder) {
    ConnApiProto.PluginFetch.Item.Builder item = buildItem(document);

    if (!Strings.isNullOrEmpty(document.getParentId()))
      item.setParentId(document.getParentId());

    if (!Strings.isNullOrEmpty(document.getCanonicalId()))
      builder.setCanonicalId(document.getCanonicalId());

    return builder
      .setItem(item)
      .setFields(convert(document.getFields()))
      .build();
  }

  public static ConnApiProto.PluginFetch.Delete mapToGrpc(Delete delete, ConnApiProto.PluginFetch.Delete.Builder builder) {
    return builder
      .setItem(buildItem(delete))
      // conditions are null for a delete or skip by id
      .addAllConditions(Objects.requireNonNullElse(delete.getConditions(), Collections.emptySet()))
      .build();
  }

  /**
   * As for deletes, a skip by id has no conditions, so null is replaced by an empty set before
   * adding.
   */
  public static ConnApiProto.PluginFetch.Skip mapToGrpc(Skip skip, ConnApiProto.PluginFetch.Skip.Builder builder) {
    return builder
      .setItem(buildItem(skip))
      .addAllConditions(Objects.requireNonNullElse(skip.getConditions(), Collections.emptySet()))
      .build();
  }

  public static ConnApiProto.PluginFetch.Error mapToGrpc(Error error, ConnApiProto.PluginFetch.Error.Builder builder) {
    // Proto setters reject null, so a null error leaves the field at its default instead.
    if (error.getError() != null)
      builder = builder.setError(error.getError());
    return builder
      .setItem(buildItem(error))
      .build();
  }

  /**
   * Stream id and fields come from the start object, while the id and metadata go through
   * buildItem.
   */
  public static ConnApiProto.PluginFetch.ContentChunkStart mapToGrpc(ContentChunkStart contentChunkStart, ConnApiProto.PluginFetch.ContentChunkStart.Builder builder) {
    return builder
      .setStreamId(contentChunkStart.getStreamId())
      .setItem(buildItem(contentChunkStart))
      .setFields(convert(contentChunkStart.getFields()))
      .build();
  }

  public static ConnApiProto.PluginFetch.ContentChunkItem mapToGrpc(ContentChunkItem contentChunkItem, ConnApiProto.PluginFetch.ContentChunkItem.Builder builder) {
    return builder
      .setStreamId(contentChunkItem.getStreamId())
      .setNumber(contentChunkItem.getNumber())
      .setItem(buildItem(contentChunkItem))
      .setBytes(ByteString.copyFrom(contentChunkItem.getBytes()))
      .build();
  }

  public static ConnApiProto.PluginFetch.ContentChunkStop mapToGrpc(ContentChunkStop contentChunkStop, ConnApiProto.PluginFetch.ContentChunkStop.Builder builder) {
    // The counts and stream id are copied as they are, matching what toContentChunkStop reads
    // back.
    return builder
      .setStreamId(contentChunkStop.getStreamId())
      .setByteCount(contentChunkStop.getByteCount())
      .setItemCount(contentChunkStop.getItemCount())
      .setItem(buildItem(contentChunkStop))
      .build();
  }

  public static Map<String, Object> toMap(MessageOrBuilder msg) {
    // With an empty set the plain printer is used, so fields holding default values are left out
    // of the map.
    return toMap(msg, Collections.emptySet());
  }

  /**
   * Only the named fields are written even when they hold default values.
   */
  public static Map<String, Object> toMap(MessageOrBuilder msg, Set<Descriptors.FieldDescriptor> includeDefaultFields) {
    try {
      // An empty set picks the plain printer, and a non-empty set makes the printer also write
      // those fields when they hold defaults. An IOException from printing or parsing is rethrown
      // unchecked, so callers need not declare it.
      return objectMapper.readValue(
        includeDefaultFields.isEmpty() ?
          JsonFormat.printer().print(msg) :
          JsonFormat.printer().includingDefaultValueFields(includeDefaultFields).print(msg),
        objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, Object.class));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }



  /**
   * Name and sync are always copied. Only SimpleQueryConditions is translated, matching each state
   * by enum constant name, so a state name missing from the proto enum makes valueOf throw
   * IllegalArgumentException. Any other query type leaves the proto's query unset.
   */
  public static ConnApiProto.FetchPhase.Builder toProtoPhaseBuilder(Phase p) {

    ConnApiProto.FetchPhase.Builder builder = ConnApiProto.FetchPhase.newBuilder()
      .setName(p.getName()).setSync(p.isSync());

    if (p.getFetchQuery() != null) {
      if (p.getFetchQuery() instanceof Phase.SimpleQueryConditions) {
        List<ConnApiProto.SimpleQueryConditions.state> states = ((Phase.SimpleQueryConditions)p.getFetchQuery()).getStates().stream()
          .map(s -> ConnApiProto.SimpleQueryConditions.state.valueOf(s.name())).collect(Collectors.toList());
        builder.setSimpleQueryConditions(ConnApiProto.SimpleQueryConditions.newBuilder().addAllStates(states));
      }
    }
    return builder;
  }

  public static Iterable<? extends ConnApiProto.FetchPhase> toProtoPhases(List<Phase> phases) {
    // Each phase is built through toProtoPhaseBuilder in list order.
    return phases.stream().map(p -> toProtoPhaseBuilder(p).build()).collect(Collectors.toList());
  }

  /**
   * Rebuilds API phases from the proto's fetch phases in order and wraps them in a StartResult; no
   * other part of the response is read.
   */
  public static Fetcher.StartResult toProtoStartResult(ConnApiProto.PluginStartRes startRes) {
    List<Phase> phases = startRes.getFetchPhasesList().stream().map(p -> {
      Phase.Builder newPhase = Phase.builder(p.getName()).withSync(p.getSync());
      // Only simple query conditions are supported. A phase with no query is kept without one; any
      // other query case throws, and that aborts the whole conversion.
      switch (p.getQueryCase()) {
        case SIMPLEQUERYCONDITIONS:
          // States are matched by enum constant name and gathered into a set, so duplicate states
          // in the proto appear only once.
          Set<Phase.SimpleQueryConditions.STATE> states = p.getSimpleQueryConditions()
            .getStatesList().stream().map(s -> Phase.SimpleQueryConditions.STATE.valueOf(s.name())).collect(Collectors.toSet());
          newPhase.withFetchQuery(Phase.SimpleQueryConditions.builder().withStates(states).build());
          break;
        case QUERY_NOT_SET:
          break;
        default:
          throw new RuntimeException("Unsupported query type: " + p.getQueryCase());
      }
      return newPhase.build();
    }).collect(Collectors.toList());
    return Fetcher.StartResult.builder().withPhases(phases).build();
  }


  public static ConnApiProto.PluginPreFetchRes.Builder toProtoPreFetchRes(Fetcher.PreFetchResult preFetchResult) {
    return ConnApiProto.PluginPreFetchRes.newBuilder();
  }

  public static ConnApiProto.PluginFetchRes.Builder toProtoFetchRes(Fetcher.FetchResult fetchResult) {
    return ConnApiProto.PluginFetchRes.newBuilder();
  }

  public static Fetcher.PreFetchResult toPreFetchRes(ConnApiProto.PluginPreFetchRes pluginPreFetchRes) {
    return Fetcher.PreFetchResult.builder().build();
  }

  public static Fetcher.FetchResult toFetchRes(ConnApiProto.PluginFetchRes pluginFetchRes) {
    return Fetcher.FetchResult.builder().build();
  }
}
