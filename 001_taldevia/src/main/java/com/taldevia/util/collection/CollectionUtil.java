package com.taldevia.util.collection;

import org.apache.commons.lang.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe helpers for collections, maps and arrays.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	/**
	 * True when the collection is null or empty.
	 */
	public static boolean isEmptyOrNull(final Collection<?> aCollection) {
		return aCollection == null || aCollection.isEmpty();
	}

	/**
	 * True when the map is null or empty.
	 */
	public static boolean isEmptyOrNull(final Map<?, ?> aMap) {
		return aMap == null || aMap.isEmpty();
	}

	/**
	 * True when the array is null or empty.
	 */
	public static boolean isEmptyOrNull(final Object[] anArray) {
		return ArrayUtils.isEmpty(anArray);
	}

	/**
	 * True when the array is null or empty.
	 */
	public static boolean isEmptyOrNull(final int[] anArray) {
		return ArrayUtils.isEmpty(anArray);
	}

	/**
	 * Size of the collection, 0 for null.
	 */
	public static int getLength(final Collection<?> aCollection) {
		return aCollection == null ? 0 : aCollection.size();
	}

	/**
	 * True when one of the values equals the value (null-safe; a null array contains nothing).
	 */
	@SafeVarargs
	public static <T> boolean paramContained(final T aValue, final T... aValues) {
		return ArrayUtils.contains(aValues, aValue);
	}

	/**
	 * Mutable list holding the one item.
	 */
	public static <T> List<T> asListFromSingle(final T anItem) {
		final List<T> aList = new ArrayList<T>();
		aList.add(anItem);
		return aList;
	}

	/**
	 * Mutable copy of the array as a list; empty for null.
	 */
	public static <T> List<T> asList(final T[] anArray) {
		return anArray == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(anArray));
	}
}
