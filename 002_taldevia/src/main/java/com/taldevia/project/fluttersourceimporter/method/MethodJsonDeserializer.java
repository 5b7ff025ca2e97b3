/*
 * Jackson deserializer named by DartMethod's @JsonDeserialize: reads the current value as a tree
 * and passes it to the JsonNode constructor. Any failure is printed and rethrown as an
 * IOException, as deserialize permits.
 */
package com.taldevia.project.fluttersourceimporter.method;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class MethodJsonDeserializer extends JsonDeserializer<DartMethod> {
	@Override
	public DartMethod deserialize(JsonParser aParser, DeserializationContext aContext) throws IOException {
		try {
			JsonNode aNode = aParser.getCodec().readTree(aParser);
			return new DartMethod(aNode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
			
	}
}
