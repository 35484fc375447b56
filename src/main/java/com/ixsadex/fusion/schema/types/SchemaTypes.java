package com.ixsadex.fusion.schema.types;

import org.codehaus.jackson.annotate.JsonValue;

/**
 * Enumeration of all the allowed types.
 *
 */
public enum SchemaTypes {
    String, Number, Integer, Boolean, Object, Array, Null, Ref;

    @JsonValue
    public String getValue() {
        // Serialized in lower case, e.g. Integer becomes "integer", matching the names the
        // deserializer accepts.
        return toString().toLowerCase();
    }
}
