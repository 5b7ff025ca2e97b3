package com.taldevia.lang.flutter.taldevia.util;

import com.taldevia.lang.rest.Promise;

/**
 * Helpers for Dart-only constructs; the translator drops the Dart scope and method name.
 */
public final class Dart {

	private Dart() {
	}

	/**
	 * Becomes the await keyword in Dart.
	 * @param aPromise promise
	 * @return its result
	 */
	public static <T> T await(final Promise<T> aPromise) {
		return Promise.await(aPromise);
	}
}
