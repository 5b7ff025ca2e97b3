package com.taldevia.lang.reflection;

/**
 * Java side of the reflection services; only its name is used, by the translator's import mapping.
 */
public interface JavaReflectionInterface {
}
