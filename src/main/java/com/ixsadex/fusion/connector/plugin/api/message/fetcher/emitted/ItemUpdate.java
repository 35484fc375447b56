/*
 * A fielded emitted message that carries only an id, metadata and fields, with no state of its
 * own.
 */
package com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ItemUpdate extends BaseMessage.FieldedMessage implements Message.Emitted {
  private ItemUpdate(String id, Map<String, Object> metadata, Map<String, Object> fields) {
    super(id, metadata, fields);
  }

  public static class Builder extends BaseMessage.FieldedBuilder<Builder, ItemUpdate> {

    @Override public ItemUpdate build() {
      return new ItemUpdate(id, metadata, fields);
    }
  }

  /**
   * The builder starts with the id already set; metadata and fields are added through the
   * inherited builder methods.
   */
  public static Builder builder(String id) {
    return new Builder().withId(id);
  }
}
