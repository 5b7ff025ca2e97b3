/*
 * Lets Jackson write a DartField by passing it to its own exportToJSON, and rewraps any failure as
 * IOException as the serializer signature requires.
 */
package com.taldevia.project.fluttersourceimporter.field;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class FieldJsonSerializer extends JsonSerializer<DartField> {
	@Override
	public void serialize(DartField anEntity, JsonGenerator aGenerator, SerializerProvider aSerializerProvider) throws IOException {
		try {
			anEntity.exportToJSON(aGenerator);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}
}
