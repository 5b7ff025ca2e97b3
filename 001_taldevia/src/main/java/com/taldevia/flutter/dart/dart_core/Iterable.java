package com.taldevia.flutter.dart.dart_core;

/**
 * Java mirror of Dart's Iterable (Collection maps to it).
 */
public class Iterable<E> {
}
