/*
 * Joins a show import and an alias import of one Dart library: import 'dart:x' show Y, then import
 * 'dart:x' as z.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternDartAliasShow extends ImportAction_Pattern {
	
	public ImportAction_PatternDartAliasShow(String library, String alias, String aShow) {
		super(createMultiPattern(ImportAction_PatternDartShow.createPattern(library, aShow), ImportAction_PatternDartAlias.createPattern(library, alias)));
	}
}
