/*
 * Checks the converters between Java values and the connector protos. Plain maps go to
 * PropertyMapProto and back, a proto ConnectorConfig goes to the plugin API ConnectorConfig and
 * back, and is also turned into a JSON string and back. A plugin start response becomes a
 * Fetcher.StartResult, and times go to UTC strings and back.
 */
package com.ixsadex.fusion.service.client.connectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto;
import com.ixsadex.fusion.service.proto.connector.ConnectorCommonProto;
import com.ixsadex.fusion.service.proto.propertymap.PropertyMapProto;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class ConversionsTest {

  @Test
  public void propertyMapRoundTrip() {
    Map<String, Object> nested = new HashMap<>();
    nested.put("flag", true);
    Map<String, Object> fields = new HashMap<>();
    fields.put("name", "docs");
    fields.put("count", 3L);
    fields.put("ratio", 0.5);
    fields.put("size", 7);
    fields.put("tags", Arrays.asList("a", "b"));
    fields.put("nested", nested);
    // A null value is left out of the proto, so it is removed from the expected map before
    // comparing.
    fields.put("dropped", null);

    PropertyMapProto.Map proto = ConfigConverter.convert(fields);
    // A Long value must map to the long kind and not to a generic number.
    assertEquals(PropertyMapProto.Value.KindCase.LONG_VALUE, proto.getFieldsMap().get("count").getKindCase());
    fields.remove("dropped");
    // Map equality needs each value back in its original Java type: size must return as Integer 7,
    // count as Long 3 and tags as a list.
    assertEquals(fields, PropertyMapConverter.convert(proto));

    byte[] bytes = {1, 2, 3};
    // Bytes pass through a single Value and are compared by content, because arrays do not
    // implement equals.
    assertArrayEquals(bytes, (byte[]) PropertyMapConverter.convert(ConfigConverter.toValue(bytes)));
  }

  @Test
  public void connectorConfigRoundTrip() throws Exception {
    Map<String, Object> properties = new HashMap<>();
    properties.put("path", "/data");
    ConnectorCommonProto.ConnectorConfig proto = ConnectorCommonProto.ConnectorConfig.newBuilder()
        .setId("c1").setType("files").setParserId("p1")
        .setProperties(ConfigConverter.convert(properties)).build();

    ConnectorConfig config = ConfigConverter.toConnectorConfig(proto);
    assertEquals("c1", config.getId());
    assertEquals("files", config.getType());
    assertEquals("p1", config.getParserId());
    // The config's property map sits in its data under ConfigConverter.PROPERTIES.
    assertEquals(properties, config._data().get(ConfigConverter.PROPERTIES));

    assertEquals(proto, ConfigConverter.toProtoConnectorConfig(config));
    // Converting to JSON and back must rebuild a proto equal to the original.
    assertEquals(proto, ConfigConverter.stringToProtoConfig(ConfigConverter.protoConfigToJsonString(proto)));
  }

  @Test
  public void listsLeaveOutNullAndUnmappableElements() {
    Map<String, Object> fields = new HashMap<>();
    // The null element and the plain Object, which has no mapping, are dropped, and the remaining
    // strings keep their order.
    fields.put("tags", Arrays.asList("a", null, new Object(), "b"));
    assertEquals(Map.of("tags", Arrays.asList("a", "b")), PropertyMapConverter.convert(ConfigConverter.convert(fields)));
  }

  @Test
  public void startResultKeepsPhaseWithoutQuery() {
    ConnApiProto.PluginStartRes startRes = ConnApiProto.PluginStartRes.newBuilder()
        .addFetchPhases(ConnApiProto.FetchPhase.newBuilder().setName("files")).build();
    Fetcher.StartResult result = ConfigConverter.toProtoStartResult(startRes);
    assertEquals("files", result.getPhases().get(0).getName());
    // A fetch phase with no query comes back with a null fetch query instead of an empty one.
    assertNull(result.getPhases().get(0).getFetchQuery());
  }

  @Test
  public void timeStringsAreUtcInAnyZone() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    // Asia/Kolkata is 5:30 ahead of UTC, so any use of the local zone would show in the strings;
    // the old default is restored in finally because it is global.
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    try {
      // 1500 ms after the epoch is written as 00:00:01.500 in UTC.
      assertEquals("1970-01-01T00:00:01.500Z", TimeConverter.toString(TimeConverter.mapToGrpc(1500)));
      assertEquals(new Date(1500), TimeConverter.convert("1970-01-01T00:00:01.500Z"));
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
