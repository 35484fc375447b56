package com.ixsadex.fusion.connector.plugin.api.suggester;

import com.ixsadex.fusion.connector.plugin.api.component.Component;

/**
 * Provides configuration "suggestions" if an input is recognized to match an associated connector.
 */
public interface ConfigSuggesterComponent extends Component {

  /**
   * @param input The input object, E.g. a URL string.
   * @return A ConnectorConfigSuggestion object representing the suggested connector configuration.
   */
  ConnectorConfigSuggestion suggest(String input);
}
