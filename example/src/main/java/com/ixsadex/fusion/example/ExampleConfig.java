/*
 * Declares the example connector's config as an interface over ConnectorConfig that narrows
 * getProperties to its own Properties type. The annotations feed the schema under the name
 * ExamplePlugin.TYPE.
 */
package com.ixsadex.fusion.example;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.FetcherProperties;
import com.ixsadex.fusion.schema.SchemaAnnotations.Property;
import com.ixsadex.fusion.schema.SchemaAnnotations.RootSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.StringSchema;

/**
 * The example connector's config: the local directory it fetches.
 */
@RootSchema(name = ExamplePlugin.TYPE, title = "Example directory", category = "Filesystem",
    description = "Fetches the files of a local directory")
public interface ExampleConfig extends ConnectorConfig<ExampleConfig.Properties> {

  @Override
  @Property(title = "Properties", required = true)
  Properties getProperties();

  interface Properties extends FetcherProperties {
    /**
     * Required with minLength 1, so the schema refuses an empty path. Validation still checks for
     * null itself.
     */
    @Property(title = "Directory", description = "Path of the local directory to fetch", required = true)
    @StringSchema(minLength = 1)
    String getPath();
  }
}
