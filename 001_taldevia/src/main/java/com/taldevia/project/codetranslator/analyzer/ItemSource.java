/*
 * Enumerates three item sources, JVM, CODE and GENERATED, without fields or methods.
 */
package com.taldevia.project.codetranslator.analyzer;

public enum ItemSource {
	JVM,
	CODE,
	GENERATED
}
