/*
 * Jackson serializer that hands all writing of a DartClass to the class's own exportToJSON,
 * through the generator Jackson supplies.
 */
package com.taldevia.project.fluttersourceimporter.clazz;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ClassJsonSerializer extends JsonSerializer<DartClass> {

	@Override
	public void serialize(DartClass anEntity, JsonGenerator aGenerator, SerializerProvider aSerializerProvider)
			throws IOException {
		try {
			anEntity.exportToJSON(aGenerator);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed, then rethrown wrapped, because serialize may only declare
			// IOException.
			throw new IOException(e);
		}
	}

}
