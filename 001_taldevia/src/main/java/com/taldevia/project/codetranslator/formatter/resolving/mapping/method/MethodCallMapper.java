/*
 * Pairs method call conditions with method call actions through the generic Mapper. Constructors
 * taking a single action wrap it in a one-element array, so the base always receives an action
 * array. A single condition or a condition array passes through as given, for example the array
 * from MethodCallCondition's multi-name create.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Mapper;

public class MethodCallMapper extends Mapper<MethodCallExpresser, MethodCallCondition, MethodCallAction>{

    public MethodCallMapper(MethodCallCondition condition, MethodCallAction action){
        super(condition, new MethodCallAction[]{ action });
    }

    public MethodCallMapper(MethodCallCondition condition, MethodCallAction[] actions){
        super(condition, actions);
    }

    public MethodCallMapper(MethodCallCondition[] conditions, MethodCallAction action){
        super(conditions, new MethodCallAction[]{ action });
    }

    public MethodCallMapper(MethodCallCondition[] conditions, MethodCallAction[] actions){
        super(conditions, actions);
    }
}
