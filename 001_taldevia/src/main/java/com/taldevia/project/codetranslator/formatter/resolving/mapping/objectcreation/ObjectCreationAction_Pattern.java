/*
 * Action that, when applied, hands its fixed array of pattern pieces to the expresser as a custom
 * pattern.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.objectcreation;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.objectcreation.ObjectCreationExpresser;

public class ObjectCreationAction_Pattern extends ObjectCreationAction {

	private final String[] pattern;

	public ObjectCreationAction_Pattern(String... pattern) {
		// Kept as is, so every apply passes this same array.
		this.pattern = pattern;
	}

	@Override
	public void apply(ObjectCreationExpresser anExpresser) {
		anExpresser.setCustomPattern(pattern);
	}

}
