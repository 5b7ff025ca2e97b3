/*
 * Jackson deserializer that reads the whole input as a tree and builds a ClassAnalysis from it
 * with the JsonNode constructor.
 */
package com.taldevia.project.codetranslator.analyzer;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ClassAnalysisDeserializer extends JsonDeserializer<ClassAnalysis>{

	@Override
	public ClassAnalysis deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		final JsonNode node = jp.getCodec().readTree(jp);

		// Any failure while building is rethrown as JsonParseException with the cause kept.
		try {
			return new ClassAnalysis(node);
		} catch (Exception e) {
			throw new JsonParseException(e.getMessage(), null, e);
		} 
	}
}
