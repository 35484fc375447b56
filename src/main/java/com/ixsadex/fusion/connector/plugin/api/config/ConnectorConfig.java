package com.ixsadex.fusion.connector.plugin.api.config;

import com.ixsadex.fusion.schema.Model;
import com.ixsadex.fusion.schema.SchemaAnnotations;

/**
 * A connector configuration (a data source), read as a Model over its data. A plugin's config
 * interface extends it and overrides getProperties with its own properties type.
 *
 * @param <P> the plugin's properties
 */
public interface ConnectorConfig<P extends FetcherProperties> extends Model {

  /**
   * Order fixes where each property appears in the schema: id, type, parser, then properties.
   */
  @SchemaAnnotations.Property(title = "Configuration ID", order = 1)
  String getId();

  @SchemaAnnotations.Property(title = "Connector Type", order = 2)
  String getType();

  /**
   * Needed for Content: without it a fetcher's content is refused.
   */
  @SchemaAnnotations.Property(title = "Parser", order = 3)
  String getParserId();

  /**
   * The type parameter lets a plugin's config return its own properties type.
   */
  @SchemaAnnotations.Property(title = "Properties", order = 4)
  P getProperties();
}
