package com.taldevia.lang.string;

/**
 * Java side of the string services; only its name is used, by the translator's import mapping.
 */
public interface JavaStringInterface {
}
