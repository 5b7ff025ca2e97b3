package com.taldevia.lang.array;

/**
 * Java side of the array services; only its name is used, by the translator's import mapping.
 */
public interface JavaArrayInterface {
}
