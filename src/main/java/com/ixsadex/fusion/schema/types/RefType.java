package com.ixsadex.fusion.schema.types;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * It is possible to define the schema on RefType that are referenced by name.
 *
 */
public class RefType extends AnyType<Object,RefType> {
    
    /**
     * Name of the referenced type, written out as "$ref".
     */
    protected String typeRef;

    public static RefType create() {
        return new RefType();
    }

    public RefType withTypeRef(String typeRef) {
        that.typeRef = typeRef;
        return that;
    }

    @JsonProperty("$ref")
    public String getTypeRef() {
        return typeRef;
    }

    @Override
    protected RefType getThis() {
        return this;
    }

    /**
     * Excluded from JSON so a reference is written as just "$ref" with no "type" field.
     */
    @Override
    @JsonIgnore
    public SchemaTypes getType() {
        return SchemaTypes.Ref;
    }


} // eo:class
