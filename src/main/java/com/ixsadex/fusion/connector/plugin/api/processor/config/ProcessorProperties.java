/*
 * Base properties model bound to EmitItemProcessor. Its one value is a name, which the schema
 * annotations mark as read-only and hidden.
 */
package com.ixsadex.fusion.connector.plugin.api.processor.config;

import com.ixsadex.fusion.schema.Model;
import com.ixsadex.fusion.schema.SchemaAnnotations;

public interface ProcessorProperties extends Model {

    @SchemaAnnotations.Property(title = "Processor Name", hints = {"readonly", "hidden"}, description = "Processor Name.")
    String getName();

}
