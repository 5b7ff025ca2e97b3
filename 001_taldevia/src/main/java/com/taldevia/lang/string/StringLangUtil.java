package com.taldevia.lang.string;

/**
 * String helpers that the translator inserts into the code it rewrites.
 */
public final class StringLangUtil {

	private StringLangUtil() {
	}

	/**
	 * Keeps Java's concatenation of null in Dart.
	 * @param aText text
	 * @return "null" for null, else the text
	 */
	public static String checkNull(final String aText) {
		return aText == null ? "null" : aText;
	}
}
