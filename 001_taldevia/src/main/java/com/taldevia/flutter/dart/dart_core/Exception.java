package com.taldevia.flutter.dart.dart_core;

/**
 * Java mirror of Dart's Exception (Throwable and the Java exceptions map to it).
 */
public class Exception {
}
