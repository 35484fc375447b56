package com.ixsadex.fusion.connector.plugin.api.config;

import com.ixsadex.fusion.schema.Model;

/**
 * Base of a plugin's config properties.
 */
public interface FetcherProperties extends Model {
}
