/*
 * Jackson serializer that delegates all output to DartConstructor.exportToJSON on the given
 * generator. Any exception is printed and rethrown wrapped in IOException.
 */
package com.taldevia.project.fluttersourceimporter.constructor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ConstructorJsonSerializer extends JsonSerializer<DartConstructor> {

  @Override
  public void serialize(DartConstructor anEntity, JsonGenerator aGenerator, SerializerProvider aSerializerProvider) throws IOException {

    try {
      anEntity.exportToJSON(aGenerator);

    } catch (Exception e) {
      e.printStackTrace();
      throw new IOException(e);
    }

  }
}
