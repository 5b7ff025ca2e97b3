/*
 * Lets Jackson write a DartOperator by delegating to its exportToJSON, which emits the whole
 * object including its parameters.
 */
package com.taldevia.project.fluttersourceimporter.operator;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class OperatorJsonSerializer extends JsonSerializer<DartOperator> {

    @Override
    public void serialize(
            DartOperator anEntity,
            JsonGenerator aGenerator,
            SerializerProvider aSerializerProvider
    ) throws IOException {
        try {
            anEntity.exportToJSON(aGenerator);
        } catch (Exception anException) {
            anException.printStackTrace();
            throw new IOException(anException);
        }
    }
}
