package com.ixsadex.fusion.connector.plugin.api.validation;

import com.ixsadex.fusion.connector.plugin.api.component.Component;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.InvalidConnectorConfigException;

/**
 * A component that checks its own configuration once, after creation and outside execution, when
 * the factory registers it. A valid configuration is returned unchanged; an invalid one raises
 * InvalidConnectorConfigException carrying a message for the user.
 */
public interface ValidationComponent extends Component {

  /**
   * Define how the configuration for the given {@link
   * com.ixsadex.fusion.connector.plugin.api.component.Component implementation} must be
   * validated. This validation should be done outside the execution context and just after the
   * {@link com.ixsadex.fusion.connector.plugin.api.component.Component implementation} has been
   * created. In order to register the new {@link
   * com.ixsadex.fusion.connector.plugin.api.component.Component implementation}, the {@link
   * com.ixsadex.fusion.connector.plugin.api.component.Component factory} will wrap and apply
   * these method. If the receiving configuration is valid, the same one must be returned. Otherwise,
   * an exception must be thrown.
   *
   * @return the configuration to register in Fusion.
   * @throws InvalidConnectorConfigException when the given configuration is not valid. This
   *     exception can be used to display messages to the user.
   */
  ConnectorConfig validateConfig() throws InvalidConnectorConfigException;
}
