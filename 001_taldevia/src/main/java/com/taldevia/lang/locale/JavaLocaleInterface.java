package com.taldevia.lang.locale;

/**
 * Java side of the locale services; only its name is used, by the translator's import mapping.
 */
public interface JavaLocaleInterface {
}
