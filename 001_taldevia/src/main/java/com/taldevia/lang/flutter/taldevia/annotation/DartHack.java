package com.taldevia.lang.flutter.taldevia.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code written around a Dart limitation; its import is dropped from the translation.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DartHack {
}
