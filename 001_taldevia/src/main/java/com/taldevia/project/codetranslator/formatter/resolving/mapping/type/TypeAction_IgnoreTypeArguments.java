/*
 * Marks the expresser to drop a type's generic arguments, so the mapped type is written by its
 * bare name.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.type;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.type.TypeExpresser;

public class TypeAction_IgnoreTypeArguments extends TypeAction {

	@Override
	public void apply(TypeExpresser anExpresser) {
		anExpresser.setIgnoreTypeArguments(true);
	}

}
