/*
 * Hands the expresser a fixed custom pattern, an array of parts given at construction; the same
 * array is passed on every apply call.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.fieldaccess;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess.FieldAccessExpresser;

public class FieldAccessAction_Pattern extends FieldAccessAction {

	private final String[] pattern;

	public FieldAccessAction_Pattern(final String... pattern) {
		this.pattern = pattern;
	}

	@Override
	public void apply(final FieldAccessExpresser anExpresser) {
		anExpresser.setCustomPattern(pattern);
	}
}
