package com.taldevia.lang.flutter.taldevia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives the method or constructor another name in Dart (Dart has no overloading).
 * Kept at run time: the translator reads it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.CONSTRUCTOR })
public @interface DartName {

	/**
	 * @return name in Dart
	 */
	String name();
}
