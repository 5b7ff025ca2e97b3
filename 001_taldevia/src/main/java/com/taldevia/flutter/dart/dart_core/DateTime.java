package com.taldevia.flutter.dart.dart_core;

/**
 * Java mirror of Dart's DateTime (java.util.Date, Timestamp and Calendar map to it).
 */
public class DateTime {
}
