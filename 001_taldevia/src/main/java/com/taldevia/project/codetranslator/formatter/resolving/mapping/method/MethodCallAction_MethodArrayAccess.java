/*
 * Rewrites a call as a member indexer, scope.method[arguments]. The method name is kept, but the
 * arguments go in brackets instead of parentheses.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_MethodArrayAccess extends MethodCallAction {

    public static final String[] METHOD_ARRAYACCESS_PATTERN = new String[]{ "scope", "'.'", "method", "'['", "arguments", "']'" };

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setCustomPattern(METHOD_ARRAYACCESS_PATTERN);
    }
}
