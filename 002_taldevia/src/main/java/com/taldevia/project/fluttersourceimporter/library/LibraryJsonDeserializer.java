/*
 * Jackson hook named in DartLibrary's annotation. It reads the current value as a tree and hands
 * it to the DartLibrary JsonNode constructor, printing any failure and rethrowing it as an
 * IOException.
 */
package com.taldevia.project.fluttersourceimporter.library;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class LibraryJsonDeserializer extends JsonDeserializer<DartLibrary> {

  @Override
  public DartLibrary deserialize(final JsonParser aParser, final DeserializationContext aContext) throws IOException {
    try {
    final JsonNode aNode = aParser.getCodec().readTree(aParser);
    return new DartLibrary(aNode);
    }
    catch(final Exception e) {
      e.printStackTrace();
      throw new IOException(e);
    }
  }
  
}
