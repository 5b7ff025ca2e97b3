/*
 * Jackson serializer that delegates to DartType.exportToJSON and rethrows its checked failures as
 * IOException after printing them.
 */
package com.taldevia.project.fluttersourceimporter.type;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class TypeJsonSerializer extends JsonSerializer<DartType> {

	public TypeJsonSerializer() {
		super();
	}
	
	@Override
	public void serialize(DartType anEntity, JsonGenerator aGenerator, SerializerProvider aSerializerProvider) throws IOException {
		try {
			anEntity.exportToJSON(aGenerator);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
    }

}
