/*
 * Schema for string values, with optional length bounds, a regex pattern, a format name, a
 * free-form reference, and an encrypted flag kept out of JSON output. The fluent with* setters
 * write through the inherited that reference and return it. The overrides of withAllowedValues and
 * withDefaultValue only narrow the return type to StringType for chaining.
 */
package com.ixsadex.fusion.schema.types;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Definition to support the primitive type "string".
 *
 *
 */
public class StringType extends AnyType<String,StringType> {

    protected Integer maxLength;
    protected Integer minLength;
    protected String pattern;
    protected String format;

	/**
	 * Indicates the value of this parameter to be encrypted prior to saving.
	 * @see {@link AnyType#hints}
	 */
    protected boolean encrypted;
    
    protected String reference;

    @JsonProperty("maxLength")
    public Integer getMaxLength() {
        return maxLength;
    }

    @JsonProperty("minLength")
    public Integer getMinLength() {
        return minLength;
    }

    @JsonProperty("pattern")
    public String getPattern() {
        return pattern;
    }

    @JsonProperty("format")
    public String getFormat() {
        return format;
    }

    /**
     * True if this value is marked as encrypted or carries the "secret" hint.
     * @return
     */
	@JsonIgnore
    public boolean isEncrypted() {
        // Either source is enough: a string with the "secret" hint reports true even when the flag
        // is false. JsonIgnore keeps this derived value out of serialized output.
        return encrypted || hints.contains("secret");
    }
    
    @JsonProperty("reference")
    public String getReference() {
        return reference;
    }
    
    @Override
    @JsonProperty("default")
    public String getDefaultValue() {
        return defaultValue;
    }

    public StringType withMaxLength(Integer maxLength) {
        // Negative lengths are ignored and keep the previous value, so withMaxLength(-1) leaves an
        // unset bound null. A null argument fails when unboxed.
        if (maxLength > -1)
            that.maxLength = maxLength;
        return that;
    }

    public StringType withMinLength(Integer minLength) {
        if (minLength > -1)
            that.minLength = minLength;
        return that;
    }

    public StringType withPattern(String pattern) {
        that.pattern = pattern;
        return that;
    }

    public StringType withFormat(String format) {
        that.format = format;
        return that;
    }
    
	public StringType withEncrypted(boolean encrypted) {
		that.encrypted = encrypted;
		return that;
	}
	
	public StringType withReference(String reference) {
        that.reference = reference;
        return that;
    }

    @Override
    public StringType withAllowedValues(String[] allowedValues) {
        return super.withAllowedValues(allowedValues);
    }

    @Override
    public StringType withDefaultValue(String defaultValue) {
        return super.withDefaultValue(defaultValue);
    }

    @Override
    protected StringType getThis() {
        return this;
    }

    @Override
    @JsonProperty("type")
    public SchemaTypes getType() {
        // Serialized through the enum's lowercase JsonValue, so "type" is written as "string".
        return SchemaTypes.String;
    }

    public static StringType create() {
        return new StringType();
    }

} // eo:class
