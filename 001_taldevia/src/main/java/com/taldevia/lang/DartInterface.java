package com.taldevia.lang;

/**
 * Dart counterpart of JavaInterface: the translator maps JavaInterface to this type.
 */
public class DartInterface {
}
