/*
 * Models an object schema in the style of JSON Schema, with named property schemas kept in
 * insertion order, a required-name set, min/max property counts, display groups of property names,
 * named definitions, interface names, and an additionalProperties value that is either a boolean
 * or a schema. The nested deserializer reads a JSON tree and copies the known keys onto a fresh
 * instance, either through the fluent with* methods or by writing fields directly. It turns each
 * property entry into a typed schema by its "type" string, going back through ObjectMapper for
 * nested objects and array items. Getters shape the serialized form, for example by merging
 * property groups that share a label.
 */
package com.ixsadex.fusion.schema.types;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.node.TextNode;

/**
 * Represents Fusion's version of JSON v4 schema: http://json-schema.org/documentation.html
 * plus some Fusion specifics like encrypted, tags, and display grouping support.
 *
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonDeserialize(using = ObjectType.ObjectTypeDeserializer.class)
@JsonPropertyOrder({ "type", "title", "description", "required",
		"properties", "additionalProperties", "minProperties",
		"maxProperties", "definitions", "interfaces" })
public class ObjectType extends AnyType<Object,ObjectType> implements Cloneable {

	// Jackson uses this deserializer through the class annotation. The key-copying step is a
	// separate method so a subclass deserializer can set its own fields first and then reuse it on
	// its own instance.
	public static class ObjectTypeDeserializer extends JsonDeserializer<ObjectType> {

		@Override
		public ObjectType deserialize(JsonParser jp, DeserializationContext ctxt)
				throws IOException {
            // Reads the whole value as a tree so keys can be looked up in any order rather than
            // streamed.
            JsonNode node = jp.getCodec().readTree(jp);
			// treeToValue on this mapper goes through each target class's own annotated
			// deserializer, including this one for nested object properties.
			ObjectMapper om = new ObjectMapper();
			ObjectType ot = ObjectType.create();
			applyObjectTypeProperties(node, om, ot);
			return ot;
		}

		/**
		 * Shared with derived types to apply the configuration from the JsonNode onto the ObjectType.
		 *
		 * @param node
		 * @param om
		 * @param ot
		 * @throws IOException
		 */
		void applyObjectTypeProperties(JsonNode node, ObjectMapper om, ObjectType ot) throws IOException{
			// Each key is optional. A missing key leaves the instance default untouched, so an
			// absent "required" keeps the empty set and an absent "propertyGroups" keeps the empty
			// list.
			JsonNode field = node.get("title");
			if (field != null) {
				ot.withTitle(field.asText());
			}

			field = node.get("interfaces");
			if (field != null) {
				// withInterfaces stores a list only while the field is still null. On a newly
				// created instance that holds, so the JSON list is taken.
				ot.withInterfaces(om.treeToValue(field, List.class));
			}

			field = node.get("description");
			if (field != null) {
				ot.withDescription(field.asText());
			}

			field = node.get("minProperties");
			if (field != null) {
				// withMinProperties drops negative values, so a minProperties of -1 leaves the
				// field null.
				ot.withMinProperties(field.asInt());
			}

			field = node.get("maxProperties");
			if (field != null) {
				ot.withMaxProperties(field.asInt());
			}

			field = node.get("required");
			if (field != null) {
				// Replaces the default set outright with whatever Set the mapper builds from the
				// JSON array, instead of adding to it.
				ot.required = om.treeToValue(field, Set.class);
			}

			// PropertyGroup has no default constructor, so build the groups by hand
			JsonNode groupsNode = node.get("propertyGroups");
			if (groupsNode != null) {
				// The list is replaced, so groups from JSON are not appended to any already on the
				// instance.
				ot.propertyGroups = new ArrayList<PropertyGroup>();
				for (JsonNode groupNode : groupsNode) {
					JsonNode labelNode = groupNode.get("label");
					List<String> groupProps = new ArrayList<String>();
					JsonNode namesNode = groupNode.get("properties");
					if (namesNode != null) {
						for (JsonNode nameNode : namesNode) {
							groupProps.add(nameNode.asText());
						}
					}
					// A group without "label" gets a null label, and one without "properties" gets
					// an empty name list. getPropertyGroups later merges groups with equal labels,
					// null labels included.
					ot.propertyGroups.add(new PropertyGroup(labelNode != null ? labelNode.asText() : null, groupProps));
				}
			}

			JsonNode propsNode = node.get("properties");
			if (propsNode != null) {
				// Starts true and is ANDed once per property, so the object is marked hidden only
				// when every property carries the "hidden" hint. For example, properties a (hints
				// [hidden]) and b (no hints) give true, then false. An empty properties object
				// leaves it true.
				boolean hidden = true;
				Iterator<String> propNamesIter = propsNode.getFieldNames();
				while (propNamesIter.hasNext()) {
					String propName = propNamesIter.next();
					JsonNode propNode = propsNode.get(propName);

					// An entry without "type" is read as a reference, for example one holding only
					// "$ref".
					String type = propNode.has("type") ? propNode.get("type").asText() : "ref";
					// Description, title and hints are copied below after typing, so they land on
					// the returned subtype even when it is an array wrapper built from its item
					// type.
					AnyType subType =  deserializeAnyType(propNode, type, om);
					if (propNode.has("description")) {
						subType.withDescription(propNode.get("description").asText());
					}

					if (propNode.has("title")) {
						subType.withTitle(propNode.get("title").asText());
					}

					if (propNode.has("hints")) {
						// Hints are replaced with a new set. Each element is cast to TextNode, so
						// a non-string hint raises ClassCastException.
						subType.hints = Sets.newHashSet();
						Iterator hintIter = propNode.get("hints").iterator();
						while (hintIter.hasNext()) {
							subType.hints.add(((TextNode) hintIter.next()).asText());
						}
					}

					hidden &= subType.hints != null && subType.hints.stream().anyMatch((hint) -> "hidden".equals(hint));
					ot.withProperty(propName, subType);
				}

				if(hidden) {
					// Replaces any hints the object had with the single hint "hidden".
					ot.hints = Sets.newHashSet("hidden");
				}
			}
		}

		/**
		 * Compares the type name case-insensitively and converts the node to the matching concrete
		 * schema class. "array" instead recurses on the "items" node to type the elements, then
		 * wraps the result with the matching ArrayType factory, so items of type array give an
		 * array of arrays. Unknown names throw IllegalStateException.
		 */
		protected AnyType deserializeAnyType(JsonNode node, String propType, ObjectMapper om) throws IOException{
			if ("string".equalsIgnoreCase(propType)) {
				return om.treeToValue(node, StringType.class);
			} else if ("number".equalsIgnoreCase(propType)) {
				return om.treeToValue(node, NumberType.class);
			} else if ("integer".equalsIgnoreCase(propType)) {
				return om.treeToValue(node, IntegerType.class);
			} else if ("boolean".equalsIgnoreCase(propType)) {
				return om.treeToValue(node, BooleanType.class);
			} else if ("object".equalsIgnoreCase(propType)) {
				return om.treeToValue(node, ObjectType.class);
			} else if ("ref".equalsIgnoreCase(propType)) {
				return om.treeToValue(node, RefType.class);
			} else if ("array".equalsIgnoreCase(propType)) {
				JsonNode itemsNode = node.get("items");
				JsonNode itemsTypeNode = itemsNode.get("type");
				// Items without "type" default to a reference, as properties do.
				AnyType itemType = deserializeAnyType(itemsNode, (itemsTypeNode != null) ? itemsTypeNode.asText() : "ref", om);
				if (itemType instanceof StringType) {
					return ArrayType.createStringArray((StringType)itemType);
				} else if (itemType instanceof NumberType) {
					return ArrayType.createNumberArray((NumberType)itemType);
				} else if (itemType instanceof IntegerType) {
					return ArrayType.createIntegerArray((IntegerType)itemType);
				} else if (itemType instanceof BooleanType) {
					return ArrayType.createBooleanArray((BooleanType)itemType);
				} else if (itemType instanceof ObjectType) {
					return ArrayType.createObjectArray((ObjectType)itemType);
				} else if (itemType instanceof RefType) {
					return ArrayType.createRefArray((RefType)itemType);
				} else if (itemType instanceof ArrayType) {
					return ArrayType.createArrayArray((ArrayType)itemType);
				} else {
					throw new IllegalStateException(itemType+" not supported!");
				}
			} else {
				throw new IllegalStateException(propType+" not supported!");
			}
		}
	}

	protected List<String> interfaces;
	// Insertion-ordered, so required names serialize in the order they were added.
	protected Set<String> required = new LinkedHashSet<String>();
	// Insertion-ordered. Putting an existing name again replaces its schema but keeps its original
	// position.
	protected Map<String,AnyType> properties = new LinkedHashMap<String, AnyType>();
	// Holds groups as added, labels possibly repeated. They are merged only when read through
	// getPropertyGroups.
	protected List<PropertyGroup> propertyGroups = new ArrayList<PropertyGroup>();
	// Null means unset, and class-level NON_NULL inclusion then omits the key from output.
	protected Integer maxProperties;
	protected Integer minProperties;

	// this can be null, a boolean or schema
	protected Boolean additionalPropertiesBoolean;
	// Only one of this and the boolean form may be set. getAdditionalProperties throws when both
	// are.
	protected AnyType additionalPropertiesSchema;

	// named type definitions, null until the first one is added
	protected Map<String,AnyType> definitions = null;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	protected ObjectType getThis() {
		// Returns this instance typed as ObjectType for the generic base class.
		return this;
	}

	@Override
	public SchemaTypes getType() {
		return SchemaTypes.Object;
	}

	@JsonProperty("interfaces")
	public List<String> getInterfaces() {
		return interfaces;
	}

	@JsonProperty("maxProperties")
	public Integer getMaxProperties() {
		return maxProperties;
	}

	@JsonProperty("minProperties")
	public Integer getMinProperties() {
		return minProperties;
	}

	@JsonProperty("required")
	public Set<String> getRequired() {
		// A null or empty field yields a fresh empty HashSet, so callers never get null. Only a
		// non-empty result is the live field itself.
		if (required != null && required.size() > 0) return required;
		return new HashSet<String>(0);
	}

	/**
	 * Returns the propertyGroups as an ordered list of named groups that contain property names.
	 *
	 * All property groups by the same name collapse into a single group.
	 *
	 * NOTE: This method does not return properties that are not associated with a group.
	 *
	 * @see PropertyGroup
	 * @return
	 */
	@JsonProperty("propertyGroups")
	public List<PropertyGroup> getPropertyGroups() {

		// Keying by label in a LinkedHashMap keeps the order in which each label first appears.
		// For example, A:[x,y], B:[z], A:[y,w] become A:[x,y,w] and B:[z]; the LinkedHashSet drops
		// the repeated y.
		Map<String, Set<String>> collapsedGroups = new LinkedHashMap<>();
		for (PropertyGroup group : propertyGroups) {

			Set<String> collapsedGroup = collapsedGroups.get(group.getLabel());
			if (collapsedGroup == null) collapsedGroup = new LinkedHashSet<>();
			collapsedGroup.addAll(group.getProperties());

			collapsedGroups.put(group.getLabel(), collapsedGroup);
		}

		List<PropertyGroup> groups = new ArrayList<>(collapsedGroups.size());
		for (String group : collapsedGroups.keySet()) {
			groups.add(new PropertyGroup(group, new ArrayList<String>(collapsedGroups.get(group))));
		}

		if (groups.size() > 0) {
			return groups;
		}
		return new ArrayList<PropertyGroup>(0);
	}

	@JsonProperty("properties")
	public Map<String, AnyType> getProperties() {
		return properties;
	}

	@JsonProperty("definitions")
	public Map<String, AnyType> getDefinitions() {
		return definitions;
	}

	@JsonProperty("additionalProperties")
	public Object getAdditionalProperties() {
		// Both forms being set is rejected when read, so serializing such an object fails here.
		// Otherwise the form that is set is returned, or null, which NON_NULL inclusion leaves
		// out.
		if(additionalPropertiesBoolean != null && additionalPropertiesSchema != null) {
			throw new IllegalStateException("Cannot set additionalProperties as a boolean and a schema");
		} else if(additionalPropertiesBoolean != null) {
			return additionalPropertiesBoolean;
		} else  if(additionalPropertiesSchema != null) {
			return additionalPropertiesSchema;
		}
		return null;
	}

	public void clearDefinitions() {
		// Resets to null rather than emptying, so the key disappears from output and the next
		// withDefinition starts a new map.
		definitions = null;
	}

	public ObjectType withInterfaces(List<String> interfaces) {
		// Later calls leave an existing list unchanged. The argument is copied into a new
		// ArrayList.
		if (that.interfaces == null)
			that.interfaces = Lists.newArrayList(interfaces);
		return that;
	}

	public ObjectType withDefinition(String name, AnyType defType) {
		if (that.definitions == null) {
			// A plain HashMap, so definitions do not keep insertion order, unlike properties.
			that.definitions = new HashMap<String, AnyType>();
		}
		that.definitions.put(name, defType);
		return that;
	}

	public ObjectType withProperty(String name, AnyType property) {
		that.properties.put(name, property);
		return that;
	}

	public ObjectType withAdditionalProperties(Boolean additionalProperties) {
		// Passing null clears the boolean form. Setting both this and the schema form makes
		// getAdditionalProperties throw.
		that.additionalPropertiesBoolean = additionalProperties;
		return that;
	}

	public ObjectType withAdditionalProperties(AnyType additionalProperties) {
		that.additionalPropertiesSchema = additionalProperties;
		return that;
	}

	public ObjectType withMaxProperties(Integer maxProperties) {
		// Negative values are ignored and keep the previous value. A null argument fails when
		// unboxed for the comparison.
		if (maxProperties > -1)
			that.maxProperties = maxProperties;
		return that;
	}

	public ObjectType withMinProperties(Integer minProperties) {
		if (minProperties > -1)
			that.minProperties = minProperties;
		return that;
	}

	public ObjectType withRequired(String... required) {
		for (String field : required) {
			// Adds to the current set, so repeated names are ignored and earlier names stay.
			that.required.add(field);
		}

		return that;
	}

	/**
	 * Adds a named property group for the properties of this object.
	 *
	 * Pass the label of the group as the first parameter, then list each property that belongs to the group.
	 * Groups are returned in the order their labels were first added; groups with the same label are merged.
	 *
	 * The names of the properties are not validated to confirm that the named property does exist.
	 *
	 * @param label
	 * @param propertyNames list of property names
	 * @return this
	 */
	public ObjectType withPropertyGroup(final String label, final String... propertyNames) {
		// Arrays.asList wraps the varargs array. With no names, the group is empty but still kept
		// under its label.
		PropertyGroup group = new PropertyGroup(label, Arrays.asList(propertyNames));
		that.propertyGroups.add(group);
		return that;
	}

	public static ObjectType create() {
		return new ObjectType();
	}

	/**
	 * Used to collect groups of properties into Display Labels.
	 *
	 * The names of the properties are not validated to confirm that the named property does exist.
	 *
	 * @see ObjectType#withPropertyGroup(String, String...)
	 */
	public static class PropertyGroup {

		private final String label;
		private final List<String> properties;

		/**
		 * Intentionally not public.
		 * @param label
		 * @param properties
		 */
		PropertyGroup(final String label, final List<String> properties) {
			this.label = label;
			// The wrapper is read-only but is a view of the given list, so changes made by whoever
			// holds that list still show through.
			this.properties = Collections.unmodifiableList(properties);
		}

		@JsonProperty("label")
		public String getLabel() {
			return label;
		}

		@JsonProperty("properties")
		public List<String> getProperties() {
			return properties;
		}
	} // eo:class
} // eo:class
