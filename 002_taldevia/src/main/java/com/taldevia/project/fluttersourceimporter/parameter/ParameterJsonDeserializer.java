/*
 * Jackson deserializer that reads the current JSON value as a tree and passes the node to
 * DartParameter's constructor, which does the field-by-field reading.
 */
package com.taldevia.project.fluttersourceimporter.parameter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ParameterJsonDeserializer extends JsonDeserializer<DartParameter> {

	public ParameterJsonDeserializer() {
		super();
	}

	@Override
	public DartParameter deserialize(final JsonParser aParser, final DeserializationContext aContext) throws IOException {
		try {
			final JsonNode aNode = (JsonNode) aParser.getCodec().readTree(aParser);
			return new DartParameter(aNode);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}
}
