/*
 * Switches the call to the expresser's own OBJECTEQUALS_PATTERN, whose token layout lives in
 * MethodCallExpresser rather than here.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_ObjectEquals extends MethodCallAction {

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setCustomPattern(MethodCallExpresser.OBJECTEQUALS_PATTERN);
    }
}
