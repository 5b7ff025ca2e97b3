package com.taldevia.lang.flutter.taldevia.util;

/**
 * Holder of conversions between Java forms; in Dart each call is replaced by its argument.
 */
public final class JavaToJava {

	private JavaToJava() {
	}
}
