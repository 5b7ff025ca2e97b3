package com.taldevia.util.property;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers for building property and field names.
 */
public final class PropertyUtil {

	private PropertyUtil() {
	}

	/**
	 * The name with its first character in upper case, e.g. "lang" gives "Lang", to be appended to
	 * a prefix such as "lib".
	 */
	public static String buildClassFieldName(final String aName) {
		return StringUtils.capitalize(aName);
	}
}
