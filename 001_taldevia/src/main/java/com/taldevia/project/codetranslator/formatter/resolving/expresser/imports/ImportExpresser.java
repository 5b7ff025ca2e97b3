/*
 * Builds the values of an import from the resolver's class item, or from a name given to
 * setClassName, plus a default pattern of quoted literals around the derived path.
 */
package com.taldevia.project.codetranslator.formatter.resolving.expresser.imports;

import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.imports.ImportResolver;

import java.util.Arrays;
import java.util.List;

/**
 * Renders an import; by default the local import of the class, as ImportAction_PatternLocal gives.
 */
public class ImportExpresser extends Expresser<ImportResolver> {

	private String className = null;

	public ImportExpresser(final IFormatter aFormater, final ImportResolver aResolver) {
		super(aFormater, aResolver);
	}

	public void setClassName(final String aClassName) {
		this.className = aClassName;
	}

	@Override
	public boolean valid() {
		return resolver.getClassItem() != null;
	}

	@Override
	protected void fillValues() {
		// A name set through setClassName takes precedence over the resolver's class item.
		final String aClassName = className != null ? className : resolver.getClassItem().getName();
		registerValue("clazz", aClassName);
		// Dots become slashes under src/, so "a.b.C" gives path "src/a/b/C", which the default
		// pattern wraps as import 'package:lib/src/a/b/C.dart'.
		registerValue("path", "src/" + aClassName.replace('.', '/'));
	}

	@Override
	protected List<String> buildDefaultPattern() {
		return Arrays.asList("'import \\'package:lib/'", "path", "'.dart\\''");
	}

	/**
	 * Trimmed, so the single space of ImportAction_Ignore gives an empty import.
	 */
	@Override
	public String express() throws Exception {
		final String anExpression = super.express();
		// A null expression is passed through unchanged.
		return anExpression != null ? anExpression.trim() : null;
	}
}
