/*
 * Base type for the actions a type mapping runs on a TypeExpresser once its condition matches.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.type;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.type.TypeExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Action;

public abstract class TypeAction extends Action<TypeExpresser> {}
