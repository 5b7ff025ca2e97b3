package com.taldevia.lang.flutter.taldevia.util;

/**
 * Holder of conversions from Java to Dart; in Dart each call is replaced by its argument.
 */
public final class JavaToDart {

	private JavaToDart() {
	}
}
