/*
 * Lets Jackson build a DartClass from JSON. The current value is read as a JsonNode tree and
 * passed to the DartClass constructor, and any failure is printed and rethrown as an IOException,
 * the checked type deserialize may throw.
 */
package com.taldevia.project.fluttersourceimporter.clazz;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ClassJsonDeserializer extends JsonDeserializer<DartClass> {

  @Override
  public DartClass deserialize(JsonParser aParser, DeserializationContext aContext) throws IOException {
		try {
			JsonNode aNode = aParser.getCodec().readTree(aParser);
			return new DartClass(aNode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}

}
