/*
 * Sets the expresser's ignore-scope flag so the call's scope is left out; this action only sets it
 * to true.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_IgnoreScope extends MethodCallAction {

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setIgnoreScope(true);
    }
}
