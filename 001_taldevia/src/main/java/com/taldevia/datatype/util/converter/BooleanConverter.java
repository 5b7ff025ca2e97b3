package com.taldevia.datatype.util.converter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.taldevia.util.string.StringUtil;

import java.io.IOException;

/**
 * Boolean converter: "true" in any case is true, any other text false.
 */
public final class BooleanConverter implements DataTypeConverter<Boolean> {

	private static final BooleanConverter instance = new BooleanConverter();

	private BooleanConverter() {
	}

	public static BooleanConverter getInstance() {
		return instance;
	}

	@Override
	public Class<?> getType() {
		return Boolean.class;
	}

	@Override
	public Boolean parseFromString(final String aText) {
		return StringUtil.isEmptyOrNull(aText) ? null : Boolean.valueOf(aText.trim());
	}

	@Override
	public String formatAsString(final Boolean aValue) {
		return aValue == null ? null : aValue.toString();
	}

	/**
	 * Reads a JSON boolean; a missing or null node gives false, since callers unbox the result.
	 */
	public Boolean parseFromJackson(final JsonNode aNode) {
		return aNode != null && aNode.asBoolean();
	}

	/**
	 * Writes the field as a JSON boolean, or JSON null.
	 */
	public void formatAsJackson(final JsonGenerator aGenerator, final String aFieldName, final Boolean aValue) throws IOException {
		if (aValue == null) {
			aGenerator.writeNullField(aFieldName);
		} else {
			aGenerator.writeBooleanField(aFieldName, aValue);
		}
	}
}
