package com.ixsadex.fusion.schema.types;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Represents the root object of this version of Lucid Schemas similar to JSON v4 schemas.
 *
 *
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonDeserialize(using = RootSchemaType.RootSchemaTypeDeserializer.class)
@JsonPropertyOrder({ "type", "name", "title", "description", "required",
		"properties", "additionalProperties", "minProperties", 
		"maxProperties", "definitions", "category", "categoryPriority" })
public class RootSchemaType extends ObjectType {

	// Reads the root-only fields first, then applies the shared object rules to the same tree.
	public static class RootSchemaTypeDeserializer extends ObjectType.ObjectTypeDeserializer {

		@Override
		public RootSchemaType deserialize(JsonParser jp, DeserializationContext ctxt)
				throws IOException {
            RootSchemaType root = RootSchemaType.create();
            JsonNode node = jp.getCodec().readTree(jp);
            ObjectMapper om = new ObjectMapper();
            // Read before the shared properties; applyObjectTypeProperties does not touch name or
            // category.
            JsonNode field = node.get("name");
            if (field != null) {
                root.withName(field.asText());
            }
			field = node.get("category");
			if (field != null) {
				root.withCategory(field.asText());
			}
			applyObjectTypeProperties(node, om, root);
			return root;
		}
	}

    protected String name;

	/**
	 * Optional grouping name for this object.
	 */
    protected String category;

    /**
     * Adds a name for this object.
     * @param name
     * @return
     */
    public RootSchemaType withName(String name) {
        // Assigns on this rather than that, and returns RootSchemaType so chained calls keep the
        // root's own methods.
        this.name = name;
        return this;
    }

	/**
	 * Adds a category to this object.
	 *
	 * @param category An un-enforced name
	 * @return this
	 */
	public RootSchemaType withCategory(String category) {
		// Stored as given; the value is not checked against any known list.
		this.category = category;
        return this;
	}

    public static RootSchemaType create() {
        return new RootSchemaType();
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

	/**
	 * Returns the optional grouping name for this object.
	 *
	 * @return the optional category name to use for showing this object as part of a group.
	 */
	@JsonProperty("category")
	public String getCategory() {
		return category;
	}

} // eo:class
