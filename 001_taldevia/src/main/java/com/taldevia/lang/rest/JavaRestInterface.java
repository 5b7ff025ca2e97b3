package com.taldevia.lang.rest;

/**
 * Java side of the REST services; only its name is used, by the translator's import mapping.
 */
public interface JavaRestInterface {
}
