/*
 * Kinds of dependency one class can have on another, from imports to calls.
 */
package com.taldevia.project.codetranslator.analyzer.clazz;

public enum ClassRelationType {
	IMPORT, // 0
	CONSTRUCTOR_PARAMETER, // 1
	METHOD_PARAMETER, // 2
	FIELD_TYPE, // 3
	METHOD_RETURN_TYPE, // 4
	FIELD_CALL, // 5
	METHOD_CALL, // 6
	CONSTRUCTOR_CALL; // 7
}
