/*
 * Properties model for content processors; it re-declares the name getter so the schema marks it
 * hidden and gives it the default value content-processor.
 */
package com.ixsadex.fusion.connector.plugin.api.processor.config;

import com.ixsadex.fusion.schema.Model;
import com.ixsadex.fusion.schema.SchemaAnnotations;

public interface ContentProcessorProperties extends ProcessorProperties, Model {

    @Override
    @SchemaAnnotations.Property(hints = "hidden")
    @SchemaAnnotations.StringSchema(defaultValue = "content-processor")
    String getName();
}
