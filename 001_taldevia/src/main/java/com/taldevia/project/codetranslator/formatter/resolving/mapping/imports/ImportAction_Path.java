/*
 * Sets only a class name on the expresser, not a pattern; the Class constructor passes the simple
 * name, so java.util.HashMap gives "HashMap".
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.imports.ImportExpresser;

public class ImportAction_Path extends ImportAction {

	private final String className;

	public ImportAction_Path(Class<?> clazz) {
		this(clazz.getSimpleName());
	}

	public ImportAction_Path(String className) {
		this.className = className;
	}

	@Override
	public void apply(ImportExpresser anExpresser) {
		anExpresser.setClassName(className);
	}
}
