/*
 * Jackson hook named in DartLibrary's annotation that delegates writing to exportToJSON. It prints
 * any failure and wraps it in an IOException, the only checked type the overridden method allows.
 */
package com.taldevia.project.fluttersourceimporter.library;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class LibraryJsonSerializer extends JsonSerializer<DartLibrary> {

  @Override
  public void serialize(final DartLibrary anEntity, final JsonGenerator aGenerator, final SerializerProvider aSerializerProvider) throws IOException {
    try {
      anEntity.exportToJSON(aGenerator);
    }
    catch(final Exception e) {
      e.printStackTrace();
      throw new IOException(e);
    }
  }
}
