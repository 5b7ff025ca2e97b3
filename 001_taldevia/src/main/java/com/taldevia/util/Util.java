package com.taldevia.util;

import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import org.apache.commons.lang.StringUtils;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * General helpers: loggers, text extraction, and shortcuts to CollectionUtil and StringUtil.
 */
public final class Util {

	private Util() {
	}

	/**
	 * Returns the java.util.logging logger named after the class.
	 */
	public static Logger getLogger(final Class<?> aClass) {
		return Logger.getLogger(aClass.getName());
	}

	/**
	 * Returns the java.util.logging logger of that name.
	 */
	public static Logger getLogger(final String aName) {
		return Logger.getLogger(aName);
	}

	/**
	 * Returns the text between the first begin marker and the next end marker, or null when either
	 * is missing.
	 */
	public static String retrieveString(final String aText, final String aBegin, final String anEnd) {
		return StringUtils.substringBetween(aText, aBegin, anEnd);
	}

	/**
	 * Replaces what lies between each begin marker and the following end marker, keeping both
	 * markers, e.g. ("a=\"x\" b", "=\"", "\"", "") gives "a=\"\" b". Stops at a begin marker that
	 * has no end marker after it.
	 */
	public static String removeExtraction(final String aText, final String aBegin, final String anEnd, final String aReplacement) {
		final StringBuilder aBuffer = new StringBuilder();
		int aPosition = 0;
		int aBeginIndex = aText.indexOf(aBegin);
		while (aBeginIndex >= 0) {
			final int anEndIndex = aText.indexOf(anEnd, aBeginIndex + aBegin.length());
			if (anEndIndex < 0) {
				break;
			}
			aBuffer.append(aText, aPosition, aBeginIndex + aBegin.length()).append(aReplacement).append(anEnd);
			aPosition = anEndIndex + anEnd.length();
			aBeginIndex = aText.indexOf(aBegin, aPosition);
		}
		return aBuffer.append(aText.substring(aPosition)).toString();
	}

	/**
	 * See CollectionUtil.isEmptyOrNull.
	 */
	public static boolean isEmptyOrNull(final Collection<?> aCollection) {
		return CollectionUtil.isEmptyOrNull(aCollection);
	}

	/**
	 * See CollectionUtil.isEmptyOrNull.
	 */
	public static boolean isEmptyOrNull(final Object[] anArray) {
		return CollectionUtil.isEmptyOrNull(anArray);
	}

	/**
	 * See StringUtil.formatAsString.
	 */
	public static String formatAsString(final Collection<?> aCollection, final char aSeparator) {
		return StringUtil.formatAsString(aCollection, aSeparator);
	}

	/**
	 * See StringUtil.parseAsStringList.
	 */
	public static List<String> parseAsStringList(final String aText, final char aSeparator) {
		return StringUtil.parseAsStringList(aText, aSeparator);
	}
}
