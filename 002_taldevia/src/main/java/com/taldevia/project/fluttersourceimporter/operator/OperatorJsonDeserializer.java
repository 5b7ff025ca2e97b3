/*
 * Lets Jackson build a DartOperator by reading the current value as a tree and passing it to the
 * DartOperator(JsonNode) constructor.
 */
package com.taldevia.project.fluttersourceimporter.operator;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class OperatorJsonDeserializer extends JsonDeserializer<DartOperator> {

    @Override
    public DartOperator deserialize(
            JsonParser aParser,
            DeserializationContext aContext
    ) throws IOException {
        try {
            JsonNode aNode = aParser.getCodec().readTree(aParser);
            return new DartOperator(aNode);
        } catch (Exception anException) {
            anException.printStackTrace();
            throw new IOException(anException);
        }
    }

}
