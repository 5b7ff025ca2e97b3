/*
 * Sets the expresser's ignore-type-arguments flag so the call's type arguments are left out; this
 * action only sets it to true.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_IgnoreTypeArguments extends MethodCallAction {

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setIgnoreTypeArguments(true);
    }
}
