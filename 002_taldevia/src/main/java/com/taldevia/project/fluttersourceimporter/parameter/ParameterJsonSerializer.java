/*
 * Jackson serializer that delegates to DartParameter.exportToJSON, which writes straight into the
 * generator. Any failure is printed and rethrown wrapped in an IOException.
 */
package com.taldevia.project.fluttersourceimporter.parameter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ParameterJsonSerializer extends JsonSerializer<DartParameter> {

	@Override
	public void serialize(final DartParameter anEntity, final JsonGenerator aGenerator, final SerializerProvider aSerializerProvider) throws IOException {
		try {
			anEntity.exportToJSON(aGenerator);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}

}
