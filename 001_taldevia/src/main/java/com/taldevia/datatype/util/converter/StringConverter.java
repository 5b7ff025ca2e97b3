package com.taldevia.datatype.util.converter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.taldevia.util.string.StringUtil;

import java.io.IOException;

/**
 * String converter: the text is the value, except that an empty text parses to null.
 */
public final class StringConverter implements DataTypeConverter<String> {

	private static final StringConverter instance = new StringConverter();

	private StringConverter() {
	}

	public static StringConverter getInstance() {
		return instance;
	}

	@Override
	public Class<?> getType() {
		return String.class;
	}

	@Override
	public String parseFromString(final String aText) {
		return StringUtil.isEmptyOrNull(aText) ? null : aText;
	}

	@Override
	public String formatAsString(final String aValue) {
		return aValue;
	}

	/**
	 * Reads a JSON text; a missing or null node gives null.
	 */
	public String parseFromJackson(final JsonNode aNode) {
		return aNode == null || aNode.isNull() ? null : aNode.asText();
	}

	/**
	 * Writes the field as a JSON string, or JSON null.
	 */
	public void formatAsJackson(final JsonGenerator aGenerator, final String aFieldName, final String aValue) throws IOException {
		if (aValue == null) {
			aGenerator.writeNullField(aFieldName);
		} else {
			aGenerator.writeStringField(aFieldName, aValue);
		}
	}
}
