/*
 * Base type for actions that change how a method call expresser renders a call; subclasses
 * implement apply.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Action;

public abstract class MethodCallAction extends Action<MethodCallExpresser> {

}
