package com.ixsadex.fusion.connector.plugin.api.security;

import com.ixsadex.fusion.connector.plugin.api.component.Component;

/**
 * Builds the filter that limits a user's results to what the data source lets them see.
 */
public interface SecurityFilterComponent extends Component {
  /**
   * Called once for each subject the filter is built for.
   */
  SecurityFilter buildSecurityFilter(Subject subject);
}
