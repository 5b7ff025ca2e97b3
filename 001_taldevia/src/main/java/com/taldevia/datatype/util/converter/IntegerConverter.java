/*
 * Converts integers to and from decimal text through one shared instance; parsing trims the text,
 * so " 42 " gives 42, and other text throws NumberFormatException.
 */
package com.taldevia.datatype.util.converter;

import com.taldevia.util.string.StringUtil;

/**
 * Integer converter in decimal notation.
 */
public final class IntegerConverter implements DataTypeConverter<Integer> {

	private static final IntegerConverter instance = new IntegerConverter();

	private IntegerConverter() {
	}

	public static IntegerConverter getInstance() {
		return instance;
	}

	@Override
	public Class<?> getType() {
		return Integer.class;
	}

	@Override
	public Integer parseFromString(final String aText) {
		// Null or empty text gives null, not zero.
		return StringUtil.isEmptyOrNull(aText) ? null : Integer.valueOf(aText.trim());
	}

	@Override
	public String formatAsString(final Integer aValue) {
		return aValue == null ? null : aValue.toString();
	}
}
