/*
 * Sets custom pattern strings on the expresser instead of a class name; the callback mapping
 * passes one quoted Dart Function signature.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.type;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.type.TypeExpresser;

public class TypeAction_Pattern extends TypeAction {
	
	private final String[] pattern;
	
	
	public TypeAction_Pattern(String... pattern){
		this.pattern = pattern;
	}

	@Override
	public void apply(TypeExpresser anExpresser) {
		anExpresser.setCustomPattern(this.pattern);
	}

}
