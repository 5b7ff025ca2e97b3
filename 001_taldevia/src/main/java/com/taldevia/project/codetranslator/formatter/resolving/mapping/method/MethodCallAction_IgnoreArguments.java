/*
 * Sets the expresser's ignore-arguments flag so the call's arguments are left out; this action
 * only sets it to true.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_IgnoreArguments extends MethodCallAction {

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setIgnoreArguments(true);
    }
}
