/*
 * Jackson deserializer that reads the current JSON value as a tree and hands it to
 * DartConstructor's JsonNode constructor. Any failure is printed and rethrown wrapped in
 * IOException.
 */
package com.taldevia.project.fluttersourceimporter.constructor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ConstructorJsonDeserializer extends JsonDeserializer<DartConstructor> {

  @Override
  public DartConstructor deserialize(JsonParser aParser, DeserializationContext aContext) throws IOException {
    try {
      // The codec reads the whole object, so DartConstructor receives the complete node.
      JsonNode aNode = aParser.getCodec().readTree(aParser);

      return new DartConstructor(aNode);
    } catch (Exception e) {
      e.printStackTrace();
      throw new IOException(e);
    }
  }
}
