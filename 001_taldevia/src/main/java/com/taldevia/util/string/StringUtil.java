package com.taldevia.util.string;

import org.apache.commons.lang.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null-safe string helpers: joining, splitting, cleaning and marker-based removal.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True when the text is null or has no character (blanks count as content).
	 */
	public static boolean isEmptyOrNull(final String aText) {
		return StringUtils.isEmpty(aText);
	}

	/**
	 * Null-safe equality.
	 */
	public static boolean equals(final String aFirst, final String aSecond) {
		return StringUtils.equals(aFirst, aSecond);
	}

	/**
	 * Joins the elements with the separator, e.g. [a, b] and ',' give "a,b"; null for null.
	 */
	public static String formatAsString(final Collection<?> aCollection, final char aSeparator) {
		return StringUtils.join(aCollection, aSeparator);
	}

	/**
	 * Joins the elements with the separator; null for null.
	 */
	public static String formatAsString(final Object[] anArray, final char aSeparator) {
		return StringUtils.join(anArray, aSeparator);
	}

	/**
	 * Joins the numbers, each formatted with the DecimalFormat pattern, e.g. {1, 5, 12}, '-' and
	 * "00" give "01-05-12".
	 */
	public static String formatAsString(final int[] anArray, final char aSeparator, final String aPattern) {
		final DecimalFormat aFormat = new DecimalFormat(aPattern);
		final List<String> aList = new ArrayList<String>();
		for (final int aValue : anArray) {
			aList.add(aFormat.format(aValue));
		}
		return formatAsString(aList, aSeparator);
	}

	/**
	 * Joins the entries as key, key-value separator, value, in the map's order, e.g. "a=1,b=2".
	 */
	public static String formatAsString(final Map<?, ?> aMap, final char anEntrySeparator, final char aKeyValueSeparator) {
		final List<String> aList = new ArrayList<String>();
		for (final Map.Entry<?, ?> anEntry : aMap.entrySet()) {
			aList.add(anEntry.getKey() + String.valueOf(aKeyValueSeparator) + anEntry.getValue());
		}
		return formatAsString(aList, anEntrySeparator);
	}

	/**
	 * String.valueOf the object.
	 */
	public static String formatAsString(final Object anObject) {
		return String.valueOf(anObject);
	}

	/**
	 * Mutable list of the lines, without their "\n" or "\r\n" ending.
	 */
	public static List<String> getLines(final String aText) {
		return new ArrayList<String>(Arrays.asList(aText.split("\r?\n")));
	}

	/**
	 * Collapses each run of spaces and tabs into one space; line breaks stay.
	 */
	public static String removeMultipleSpaces(final String aText) {
		return aText.replaceAll("[ \t]+", " ");
	}

	/**
	 * Collapses consecutive line breaks, blank lines included, into one "\n".
	 */
	public static String removeMultipleBlankLines(final String aText) {
		return aText.replaceAll("\n\\s*\n", "\n");
	}

	/**
	 * Removes every block from a begin marker to the next end marker, both markers included, e.g.
	 * ("a<!--x-->b", "<!--", "-->") gives "ab". A begin marker without end marker stays.
	 */
	public static String remove(final String aText, final String aBegin, final String anEnd) {
		String aResult = aText;
		int aBeginIndex = aResult.indexOf(aBegin);
		while (aBeginIndex >= 0) {
			final int anEndIndex = aResult.indexOf(anEnd, aBeginIndex + aBegin.length());
			if (anEndIndex < 0) {
				break;
			}
			aResult = aResult.substring(0, aBeginIndex) + aResult.substring(anEndIndex + anEnd.length());
			aBeginIndex = aResult.indexOf(aBegin, aBeginIndex);
		}
		return aResult;
	}

	/**
	 * Replaces every occurrence of the literal search text (no regular expression).
	 */
	public static String replaceAll(final String aText, final String aSearch, final String aReplacement) {
		return StringUtils.replace(aText, aSearch, aReplacement);
	}

	/**
	 * Index of the close character matching the open character at the index, nesting included,
	 * e.g. ("A<B<C>>", 1, '<', '>') gives 6; -1 when unbalanced.
	 */
	public static int findClosing(final String aText, final int anOpenIndex, final char anOpen, final char aClose) {
		int aDepth = 0;
		for (int i = anOpenIndex; i < aText.length(); i++) {
			final char aChar = aText.charAt(i);
			if (aChar == anOpen) {
				aDepth++;
			} else if (aChar == aClose && --aDepth == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Splits at each separator, keeping empty tokens, e.g. "a//b" gives {"a", "", "b"}; null for
	 * null and an empty array for "".
	 */
	public static String[] parseAsStringArray(final String aText, final char aSeparator) {
		return StringUtils.splitPreserveAllTokens(aText, aSeparator);
	}

	/**
	 * Mutable list of parseAsStringArray; null for null.
	 */
	public static List<String> parseAsStringList(final String aText, final char aSeparator) {
		final String[] aTokens = parseAsStringArray(aText, aSeparator);
		return aTokens == null ? null : new ArrayList<String>(Arrays.asList(aTokens));
	}

	/**
	 * Set of the non-empty tokens, a trailing '\r' removed, in text order.
	 */
	public static Set<String> parseAsStringSet(final String aText, final char aSeparator) {
		final Set<String> aSet = new LinkedHashSet<String>();
		for (final String aToken : StringUtils.split(aText, aSeparator)) {
			final String aValue = StringUtils.removeEnd(aToken, "\r");
			if (aValue.length() > 0) {
				aSet.add(aValue);
			}
		}
		return aSet;
	}

	/**
	 * Reads one entry a line, split at the first key-value separator, e.g. "flutter:file:///C:/x"
	 * with ':' gives flutter -&gt; file:///C:/x. Keys and values are trimmed; lines without the
	 * separator are skipped. Null for null, in file order otherwise.
	 */
	public static Map<String, String> parseAsStringMap(final String aText, final char aLineSeparator, final char aKeyValueSeparator) {
		if (aText == null) {
			return null;
		}
		final Map<String, String> aMap = new LinkedHashMap<String, String>();
		for (final String aLine : StringUtils.split(aText, aLineSeparator)) {
			final int anIndex = aLine.indexOf(aKeyValueSeparator);
			if (anIndex >= 0) {
				aMap.put(aLine.substring(0, anIndex).trim(), aLine.substring(anIndex + 1).trim());
			}
		}
		return aMap;
	}
}
