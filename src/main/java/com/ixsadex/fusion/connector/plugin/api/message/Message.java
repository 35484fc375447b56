package com.ixsadex.fusion.connector.plugin.api.message;

import java.io.Serializable;
import java.util.Map;

/**
 * A message (i.e. from a given {@link Connector Connector} or to a given {@link Connector Connector}).
 */
public interface Message extends Serializable {

  /**
   * The identifier for this message.  (Optional, depending on type of message.  See {@link #hasId}.
   * @return identifier for this message
   */
  String getId();

  /**
   * Does the current message carry an identifier (e.g. {@link #getId()} will return a value).
   * @return current message carries an identifier
   */
  boolean hasId();

  /**
   * Metadata supplied with this message, which may identify an content source or additional information.
   * @return metadata supplied with this message, which may identify an content source or additional information.
   */
  Map<String, Object> getMetadata();

  /**
   * A message sent by a {@link Connector connector} to the framework for future action.
   */
  interface Emitted extends Outbound {

  }

  /**
   * A message sent to a processing phase (for eventual processing by a {@link Pipeline pipeline}).
   */
  interface Inbound extends Message {

  }

  /**
   * A message sent from the framework to the connector.
   */
  interface Outbound extends Message {

  }

  /**
   * An "outbound" message used within the connector in own component.
   */
  interface LocalOutbound extends Outbound {

  }

}
