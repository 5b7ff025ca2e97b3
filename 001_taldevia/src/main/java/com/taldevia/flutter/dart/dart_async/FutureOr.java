package com.taldevia.flutter.dart.dart_async;

/**
 * Java mirror of Dart's FutureOr: a value given where a future may be; its creation becomes the
 * value itself in Dart.
 */
public class FutureOr<T> {

	public FutureOr(final T aValue) {
	}
}
