/*
 * Base for steps that a Mapping runs on an expresser once one of a mapper's conditions matches.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;

public abstract class Action<E extends Expresser<?>> {

	protected Action() {};

	public abstract void apply(E anExpresser) throws Exception;

}
