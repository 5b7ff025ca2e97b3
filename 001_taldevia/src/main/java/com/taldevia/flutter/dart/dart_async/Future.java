package com.taldevia.flutter.dart.dart_async;

/**
 * Java mirror of Dart's Future (Promise, Future and CompletableFuture map to it).
 */
public class Future<T> {
}
