/*
 * Jackson serializer named by DartMethod's @JsonSerialize: delegates to the entity's exportToJSON.
 * Any exception is printed and rethrown as an IOException, the only checked type serialize may
 * throw.
 */
package com.taldevia.project.fluttersourceimporter.method;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class MethodJsonSerializer  extends JsonSerializer<DartMethod>  {
	@Override
	public void serialize(DartMethod anEntity, JsonGenerator aGenerator, SerializerProvider aSerializerProvider) throws IOException {
		try {
			anEntity.exportToJSON(aGenerator);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}
}
