/*
 * Tokens for importing one name from a Dart library: library "async" with name "Future" gives
 * import 'dart:async' show Future.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternDartShow extends ImportAction_Pattern {
	
	public ImportAction_PatternDartShow(String library, String aShow) {
		super(createPattern(library, aShow));
	}
	
	public static String[] createPattern(String library, String aShow) {
		return new String[] { "'import'", "' '", "'\\''", "'dart:'", "'" + library + "'", "'\\''", "' '", "'show'", "' '", "'" + aShow + "'" };
	}
}
