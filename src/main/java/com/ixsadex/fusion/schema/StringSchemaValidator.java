/*
 * Checks one string node against its StringType schema. visit first resolves the value, then runs
 * the length, allowed-value, pattern and format checks in turn, and each check appends to the
 * shared errors list that visit returns. The checks do not stop at the first failure, so one value
 * can collect several errors, for example both too long and not matching a pattern.
 */
package com.ixsadex.fusion.schema;

import static com.ixsadex.fusion.schema.ValidationError.FORMAT_NOT_SUPPORTED;
import static com.ixsadex.fusion.schema.ValidationError.INVALID_URI_VALUE;
import static com.ixsadex.fusion.schema.ValidationError.INVALID_URL_VALUE;
import static com.ixsadex.fusion.schema.ValidationError.STRING_VALUE_NOT_MATCH;
import static com.ixsadex.fusion.schema.ValidationError.STRING_VALUE_TOO_LONG;
import static com.ixsadex.fusion.schema.ValidationError.STRING_VALUE_TOO_SHORT;

import com.ixsadex.fusion.schema.types.StringType;

import java.util.List;
import java.util.regex.Pattern;

class StringSchemaValidator extends BaseSchemaValidator<StringType, SchemaWalker.StringNode, String>
  implements TypeSchemaValidator {

  @Override
  public List<ValidationError> visit(SchemaWalker.StringNode node) {
    String value = (String) node.getData();
    StringType schema = node.getSchema();
    String name = constructFullName(node);

    // When the preliminary check fails, the errors gathered so far are returned and no string
    // check runs.
    if (!initialValidation(node, schema))
      return getErrors();

    // The value is replaced by the one getNodeValue resolves for this schema. A null result leaves
    // nothing to check, so the list comes back unchanged.
    value = (String) getNodeValue(value, schema);
    if (value == null)
      return getErrors();

    validateMaxLength(errors, name, value, schema);
    validateMinLength(errors, name, value, schema);
    validateAllowedValues(errors, name, value, schema, node);
    validatePattern(errors, name, value, schema);

    validateFormats(errors, name, value, schema);

    return getErrors();
  }

  protected void validateMaxLength(List<ValidationError> errors, String name, String value, StringType schema) {
    // Null or -1 means no limit. With maxLength 5, "abcde" passes and "abcdef" (length 6) adds
    // STRING_VALUE_TOO_LONG.
    if (schema.getMaxLength() != null && schema.getMaxLength() != -1) {
      if (value.length() > schema.getMaxLength()) {
        errors.add(new ValidationError(name, value, STRING_VALUE_TOO_LONG));
      }
    }
  }

  protected void validateMinLength(List<ValidationError> errors, String name, String value, StringType schema) {
    // Same convention as the maximum: with minLength 3, "ab" adds STRING_VALUE_TOO_SHORT and "abc"
    // passes.
    if (schema.getMinLength() != null && schema.getMinLength() != -1) {
      if (value.length() < schema.getMinLength()) {
        errors.add(new ValidationError(name, value, STRING_VALUE_TOO_SHORT));
      }
    }
  }

  protected void validatePattern(List<ValidationError> errors, String name, String value, StringType schema) {
    if (schema.getPattern() != null && !schema.getPattern().isEmpty()) {
      // Pattern.matches compiles the pattern on each call and needs the whole value to match, so
      // "[a-z]+" rejects "abc1" even though its prefix matches.
      if (!Pattern.matches(schema.getPattern(), value)) {
        errors.add(new ValidationError(name, value, STRING_VALUE_NOT_MATCH));
      }
    }
  }

  protected void validateFormats(List<ValidationError> errors, String name, String value, StringType schema) {
    if (schema.getFormat() != null && !schema.getFormat().isEmpty()) {
      final List<StringFormatsValidator> supportedFormats = StringFormatsValidator.getSupportedFormats();
      StringFormatsValidator formatToTest = StringFormatsValidator.getFormat(schema.getFormat());

      // A format outside the supported list records FORMAT_NOT_SUPPORTED and skips the value
      // checks.
      if (!supportedFormats.contains(formatToTest)) {
        errors.add(new ValidationError(name, value, FORMAT_NOT_SUPPORTED));
        return;
      }

      // Only URI and URL have value checks. Their validators return the exception found, or null
      // when the value is valid, and that exception is kept on the error.
      switch (formatToTest) {
        case URI:
          Exception eUri = formatToTest.validateURI(value);
          if (eUri != null)
            errors.add(new ValidationError(name, value, INVALID_URI_VALUE, eUri));
          break;
        case URL:
          Exception eUrl = formatToTest.validateURL(value);
          if (eUrl != null)
            errors.add(new ValidationError(name, value, INVALID_URL_VALUE, eUrl));
          break;
        default:
          return;
      }
    }
  }
}
