/*
 * Empty marker interface that only places processor configs under Model.
 */
package com.ixsadex.fusion.connector.plugin.api.processor.config;

import com.ixsadex.fusion.schema.Model;

public interface ProcessorConfigs extends Model {
}
