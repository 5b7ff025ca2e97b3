/*
 * Binds one or several TypeConditions to the TypeActions they trigger. The single-action
 * constructors wrap the action in a one-element array, so the Mapper base always receives an
 * action array.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.type;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.type.TypeExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Mapper;

public class TypeMapper extends Mapper<TypeExpresser, TypeCondition, TypeAction> {

	public TypeMapper(TypeCondition condition, TypeAction action){
		super(condition, new TypeAction[] { action });
	}
	
	public TypeMapper(TypeCondition condition, TypeAction[] actions) {
		super(condition, actions);
	}
	
	public TypeMapper(TypeCondition[] conditions, TypeAction action){
		super(conditions, new TypeAction[] { action });
	}

	public TypeMapper(TypeCondition[] conditions, TypeAction[] actions) {
		super(conditions, actions);
	}
}
