/*
 * Tokens for a plain Dart SDK import: library "math" gives import 'dart:math', with no trailing
 * semicolon token.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternDart extends ImportAction_Pattern {
	
	public ImportAction_PatternDart(String library) {
		super(createPattern(library));
	}
	
	public static String[] createPattern(String library) {
		return new String[] { "'import'", "' '", "'\\''", "'dart:'", "'" + library + "'", "'\\''" };
	}
}
