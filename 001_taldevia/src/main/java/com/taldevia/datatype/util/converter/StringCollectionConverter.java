package com.taldevia.datatype.util.converter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.taldevia.util.string.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Converter for string collections, written as a text split at a separator or a JSON array.
 */
public final class StringCollectionConverter implements DataTypeConverter<Collection<String>> {

	private static final StringCollectionConverter instance = new StringCollectionConverter(',');

	private final char separator;

	public StringCollectionConverter(final char aSeparator) {
		this.separator = aSeparator;
	}

	/**
	 * @return the shared converter, which splits at commas
	 */
	public static StringCollectionConverter getInstance() {
		return instance;
	}

	@Override
	public Class<?> getType() {
		return Collection.class;
	}

	/**
	 * Splits at the separator and trims each item.
	 */
	@Override
	public Collection<String> parseFromString(final String aText) {
		if (StringUtil.isEmptyOrNull(aText)) {
			return null;
		}
		final List<String> aList = new ArrayList<>();
		for (final String anItem : StringUtil.parseAsStringList(aText, separator)) {
			aList.add(anItem.trim());
		}
		return aList;
	}

	@Override
	public String formatAsString(final Collection<String> aValue) {
		return aValue == null ? null : StringUtil.formatAsString(aValue, separator);
	}

	/**
	 * Reads a JSON array of texts; a missing or null node gives an empty list.
	 */
	public Collection<String> parseFromJackson(final JsonNode aNode) {
		final List<String> aList = new ArrayList<>();
		if (aNode != null) {
			for (final JsonNode anItemNode : aNode) {
				aList.add(anItemNode.asText());
			}
		}
		return aList;
	}

	/**
	 * Writes the field as a JSON array of strings, or JSON null.
	 */
	public void formatAsJackson(final JsonGenerator aGenerator, final String aFieldName, final Collection<String> aValue) throws IOException {
		if (aValue == null) {
			aGenerator.writeNullField(aFieldName);
		} else {
			aGenerator.writeArrayFieldStart(aFieldName);
			for (final String anItem : aValue) {
				aGenerator.writeString(anItem);
			}
			aGenerator.writeEndArray();
		}
	}
}
