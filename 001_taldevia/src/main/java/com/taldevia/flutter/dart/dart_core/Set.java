package com.taldevia.flutter.dart.dart_core;

/**
 * Java mirror of Dart's Set (HashSet and TreeSet map to it).
 */
public class Set<E> {
}
