package com.taldevia.flutter.dart.dart_core;

/**
 * Java mirror of Dart's Uri (URLEncoder and URLDecoder map to it).
 */
public class Uri {
}
