package com.taldevia.lang.io;

/**
 * Dart counterpart of JavaIOInterface, kept by the translator's unused-class pruning.
 */
public class DartIOInterface {
}
