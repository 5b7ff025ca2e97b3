package com.taldevia.project.fluttersourceimporter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON helpers for the importer model.
 */
public final class JSONUtil {

	private static final ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

	private JSONUtil() {
	}

	/**
	 * Indented JSON text of the object, through its Jackson serializer.
	 */
	public static String export(final Object anObject) throws Exception {
		return mapper.writeValueAsString(anObject);
	}
}
