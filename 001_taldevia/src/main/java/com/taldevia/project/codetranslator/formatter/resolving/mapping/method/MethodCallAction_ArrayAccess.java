/*
 * Rewrites a method call as an index expression by setting a custom pattern that places the call's
 * arguments in brackets after its scope: scope[arguments].
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_ArrayAccess extends MethodCallAction {

    public static final String[] ARRAYACCESS_PATTERN = new String[]{ "scope", "'['", "arguments", "']'" };

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setCustomPattern(ARRAYACCESS_PATTERN);
    }
}
