/*
 * Ties object-creation conditions to their actions by passing both to the generic Mapper. The
 * single-action constructors wrap the action in a one-element array, so the base always receives
 * an action array, together with either one condition or several.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.objectcreation;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.objectcreation.ObjectCreationExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Mapper;

public class ObjectCreationMapper
		extends Mapper<ObjectCreationExpresser, ObjectCreationCondition, ObjectCreationAction> {

	public ObjectCreationMapper(ObjectCreationCondition condition, ObjectCreationAction action) {
		super(condition, new ObjectCreationAction[] { action });
	}

	public ObjectCreationMapper(ObjectCreationCondition condition, ObjectCreationAction[] actions) {
		super(condition, actions);
	}

	public ObjectCreationMapper(ObjectCreationCondition[] conditions, ObjectCreationAction action) {
		super(conditions, new ObjectCreationAction[] { action });
	}

	public ObjectCreationMapper(ObjectCreationCondition[] conditions, ObjectCreationAction[] actions) {
		super(conditions, actions);
	}

}
