package com.taldevia.flutter.dart.dart_core;

/**
 * Java mirror of Dart's Comparator (java.util.Comparator maps to it).
 */
public class Comparator<T> {
}
