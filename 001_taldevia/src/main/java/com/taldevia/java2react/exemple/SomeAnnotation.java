/*
 * Declares an annotation type with two string elements, key1 and key2, both required.
 */
package com.taldevia.java2react.exemple;

public @interface SomeAnnotation {

	String key1();
	String key2();
}
