/*
 * Import action whose pattern is one quoted space token, used instead of import text.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_Ignore extends ImportAction_Pattern {

	public ImportAction_Ignore() {
		super("' '");
	}
}
