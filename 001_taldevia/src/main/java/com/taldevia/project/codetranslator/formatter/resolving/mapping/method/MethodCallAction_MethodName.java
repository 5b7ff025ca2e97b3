/*
 * Sets the name the expresser writes for the called method to a fixed name given at construction.
 * Each apply sets that same value.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;

public class MethodCallAction_MethodName extends MethodCallAction {

    private final String methodName;

    public MethodCallAction_MethodName(String methodName){
        this.methodName = methodName;
    }

    @Override
    public void apply(MethodCallExpresser anExpresser) {
        anExpresser.setMethodName(methodName);
    }
}
