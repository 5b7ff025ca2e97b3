package com.taldevia.lang.enums;

/**
 * Java side of the enum services; only its name is used, by the translator's import mapping.
 */
public interface JavaEnumInterface {
}
