/*
 * Replaces the name of the accessed field on the expresser with a fixed name given at
 * construction, leaving the rest of the expression to the expresser.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.fieldaccess;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess.FieldAccessExpresser;

public class FieldAccessAction_FieldName extends FieldAccessAction {

	private final String fieldName;

	public FieldAccessAction_FieldName(final String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public void apply(final FieldAccessExpresser anExpresser) {
		anExpresser.setFieldName(fieldName);
	}
}
