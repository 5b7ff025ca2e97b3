package com.taldevia.lang.json;

/**
 * Java side of the JSON services; only its name is used, by the translator's import mapping.
 */
public interface JavaJSONInterface {
}
