/*
 * Applies an arbitrary custom pattern passed as varargs. The array is stored as given and handed
 * to the expresser on every apply, so later changes to it would show up there.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_Pattern extends MethodCallAction {

    private final String[] pattern;

    public MethodCallAction_Pattern(String... pattern){
        this.pattern = pattern;
    }

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setCustomPattern(pattern);
    }
}
