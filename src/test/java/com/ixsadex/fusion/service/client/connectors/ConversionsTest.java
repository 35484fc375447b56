package com.ixsadex.fusion.service.client.connectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.service.proto.connector.ConnectorCommonProto;
import com.ixsadex.fusion.service.proto.propertymap.PropertyMapProto;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
    fields.put("dropped", null);

    PropertyMapProto.Map proto = ConfigConverter.convert(fields);
    assertEquals(PropertyMapProto.Value.KindCase.LONG_VALUE, proto.getFieldsMap().get("count").getKindCase());
    fields.remove("dropped");
    assertEquals(fields, PropertyMapConverter.convert(proto));

    byte[] bytes = {1, 2, 3};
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
    assertEquals(properties, config._data().get(ConfigConverter.PROPERTIES));

    assertEquals(proto, ConfigConverter.toProtoConnectorConfig(config));
    assertEquals(proto, ConfigConverter.stringToProtoConfig(ConfigConverter.protoConfigToJsonString(proto)));
  }
}
