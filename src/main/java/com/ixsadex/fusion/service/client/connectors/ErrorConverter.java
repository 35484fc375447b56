/*
 * Copies a schema ValidationError into its protobuf form, setting only fields that carry content,
 * because protobuf setters reject null; the value becomes its toString text, and skipped fields
 * read back as empty strings.
 */
package com.ixsadex.fusion.service.client.connectors;

import com.google.common.base.Strings;
import com.ixsadex.fusion.schema.ValidationError;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto;

public class ErrorConverter {

    public static ConnApiProto.ValidationError fromValidationError(ValidationError validationError) {
        ConnApiProto.ValidationError.Builder builder = ConnApiProto.ValidationError.newBuilder();
        if (!Strings.isNullOrEmpty(validationError.field)) {
            builder.setField(validationError.field);
        }
        if (validationError.value != null) {
            builder.setValue(validationError.value.toString());
        }
        if (!Strings.isNullOrEmpty(validationError.error)) {
            builder.setErrorMessage(validationError.error);
        }
        return builder.build();
    }
}
