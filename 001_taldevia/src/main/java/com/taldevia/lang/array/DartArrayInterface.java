package com.taldevia.lang.array;

/**
 * Dart counterpart of JavaArrayInterface, kept by the translator's unused-class pruning.
 */
public class DartArrayInterface {
}
