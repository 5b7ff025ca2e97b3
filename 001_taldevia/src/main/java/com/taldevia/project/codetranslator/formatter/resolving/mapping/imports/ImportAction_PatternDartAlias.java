/*
 * Imports one Dart library twice, first plain and then aliased, joined by createMultiPattern;
 * library "math" with alias "m" yields import 'dart:math'; then import 'dart:math' as m.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternDartAlias extends ImportAction_Pattern {
	
	public ImportAction_PatternDartAlias(String library, String alias) {
		super(createMultiPattern(ImportAction_PatternDart.createPattern(library), createPattern(library, alias)));
	}
	
	public static String[] createPattern(String library, String alias) {
		return new String[] { "'import'", "' '", "'\\''", "'dart:'", "'" + library + "'", "'\\''", "' '", "'as'", "' '", "'" + alias + "'" };
	}
}
