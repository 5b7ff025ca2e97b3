/*
 * Jackson serializer that hands the whole JSON layout to ClassAnalysis.export(JsonGenerator).
 */
package com.taldevia.project.codetranslator.analyzer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ClassAnalysisSerializer extends JsonSerializer<ClassAnalysis>{

	@Override
	public void serialize(ClassAnalysis value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
		// A null value writes nothing, not even a JSON null.
		if( value != null){
			value.export(jgen);
		}
	}
}
