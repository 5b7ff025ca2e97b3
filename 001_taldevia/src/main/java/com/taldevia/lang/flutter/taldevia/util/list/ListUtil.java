package com.taldevia.lang.flutter.taldevia.util.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List helpers; createList(a, b) becomes the Dart literal [a, b].
 */
public final class ListUtil {

	private ListUtil() {
	}

	/**
	 * @param anItems items
	 * @return a modifiable list of the items
	 */
	@SafeVarargs
	public static <T> List<T> createList(final T... anItems) {
		return new ArrayList<>(Arrays.asList(anItems));
	}
}
