/*
 * Lets Jackson read a DartField by loading the current JSON value as a tree and passing it to the
 * DartField JsonNode constructor.
 */
package com.taldevia.project.fluttersourceimporter.field;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class FieldJsonDeserializer extends JsonDeserializer<DartField> {
	@Override
	public DartField deserialize(JsonParser aParser, DeserializationContext aContext) throws IOException {
		try {
			// Reads the whole object at the parser's position, so the parser ends up past that
			// value.
			JsonNode aNode = aParser.getCodec().readTree(aParser);
			return new DartField(aNode);
		} catch (Exception e) {
			// The error is printed and also rethrown as IOException, because deserialize may only
			// declare IOException.
			e.printStackTrace();
			throw new IOException(e);
		}
	}
}
