/*
 * Rewrites a call as an indexed assignment, scope[argument1] = argumentsRest. The first argument
 * becomes the index and the remaining arguments become the assigned value.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_ArrayAssign extends MethodCallAction {

    public static final String[] ARRAYASSIGN_PATTERN = new String[]{ "scope", "'['", "argument1", "']'", "'='", "argumentsRest" };

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setCustomPattern(ARRAYASSIGN_PATTERN);
    }
}
