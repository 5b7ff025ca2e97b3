package com.taldevia.flutter.dart.dart_core;

/**
 * Java mirror of Dart's Map (HashMap, TreeMap and Hashtable map to it).
 */
public class Map<K, V> {
}
