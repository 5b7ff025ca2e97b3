package com.taldevia.lang.object;

/**
 * Java side of the object services; only its name is used, by the translator's import mapping.
 */
public interface JavaObjectInterface {
}
