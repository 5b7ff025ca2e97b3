/*
 * Concrete mapper for field accesses, built by DartFieldAccessMapping.createMapper; it only
 * forwards to Mapper's constructors.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.fieldaccess;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess.FieldAccessExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Mapper;

public class FieldAccessMapper extends Mapper<FieldAccessExpresser, FieldAccessCondition, FieldAccessAction> {

	/**
	 * A single action is passed on through the varargs parameter as a one-element array;
	 * createMapper always hands over an array, so its calls reach the array overloads.
	 */
	public FieldAccessMapper(final FieldAccessCondition condition, final FieldAccessAction action) {
		super(condition, action);
	}

	public FieldAccessMapper(final FieldAccessCondition condition, final FieldAccessAction[] actions) {
		super(condition, actions);
	}

	public FieldAccessMapper(final FieldAccessCondition[] conditions, final FieldAccessAction action) {
		super(conditions, action);
	}

	public FieldAccessMapper(final FieldAccessCondition[] conditions, final FieldAccessAction[] actions) {
		super(conditions, actions);
	}

}
