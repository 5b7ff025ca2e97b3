package com.taldevia.lang.flutter.taldevia.util;

/**
 * Holder of conversions from Dart to Java; in Dart each call is replaced by its argument.
 */
public final class DartToJava {

	private DartToJava() {
	}
}
