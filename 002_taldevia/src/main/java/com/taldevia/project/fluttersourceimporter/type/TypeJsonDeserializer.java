/*
 * Jackson deserializer that reads the whole JSON object as a tree and hands it to the DartType
 * JsonNode constructor, printing and rethrowing any failure as an IOException.
 */
package com.taldevia.project.fluttersourceimporter.type;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class TypeJsonDeserializer extends JsonDeserializer<DartType> {

	public TypeJsonDeserializer() {
		super();
	}
	
	@Override
	public DartType deserialize(JsonParser aParser, DeserializationContext aContext) throws IOException {
		try {
			JsonNode aNode = aParser.getCodec().readTree(aParser);
			return new DartType(aNode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}

}
