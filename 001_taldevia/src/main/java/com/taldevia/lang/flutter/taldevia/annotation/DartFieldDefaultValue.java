package com.taldevia.lang.flutter.taldevia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Dart default value of a field.
 * Kept at run time: the translator reads it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DartFieldDefaultValue {

	/**
	 * @return Dart expression
	 */
	String value();
}
