/*
 * Converts dates to and from text with the pattern given at construction; text is trimmed before
 * parsing, null or empty text parses to null and a null date formats to null.
 */
package com.taldevia.datatype.util.converter;

import com.taldevia.util.string.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date converter using a SimpleDateFormat pattern such as "yyyy-MM".
 */
public class DateConverter implements DataTypeConverter<Date> {

	private final String pattern;

	public DateConverter(final String aPattern) {
		this.pattern = aPattern;
	}

	@Override
	public Class<?> getType() {
		return Date.class;
	}

	@Override
	public Date parseFromString(final String aText) throws Exception {
		// A new SimpleDateFormat on each call keeps calls from sharing that class's mutable
		// parsing state.
		return StringUtil.isEmptyOrNull(aText) ? null : new SimpleDateFormat(this.pattern).parse(aText.trim());
	}

	@Override
	public String formatAsString(final Date aValue) {
		return aValue == null ? null : new SimpleDateFormat(this.pattern).format(aValue);
	}
}
