/*
 * Renders a call in static form, scopeType.method(arguments), putting the scope's type in place of
 * the scope expression.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_Static extends MethodCallAction {

    public static final String[] STATIC_PATTERN = new String[]{ "scopeType", "'.'", "method", "'('", "arguments", "')'" };

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setCustomPattern(STATIC_PATTERN);
    }
}
