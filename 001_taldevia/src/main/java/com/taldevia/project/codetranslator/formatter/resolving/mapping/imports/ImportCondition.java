/*
 * Decides whether an import expresser matches a mapping rule, judging only by the class item its
 * resolver carries. A condition holds either a class-name selector or a Class, never both, because
 * each private constructor sets one and nulls the other. The static create overloads choose
 * between them, and matches delegates to checkClass.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.imports.ImportExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Condition;

public class ImportCondition extends Condition<ImportExpresser> {
    private final Class<?> clazz;
    private final StringCondition classNameSelector;

    private ImportCondition(StringCondition classNameSelector){
        this.classNameSelector = classNameSelector;
        clazz = null;
    }

    private ImportCondition(Class<?> clazz){
        this.classNameSelector = null;
        this.clazz = clazz;
    }

    public static ImportCondition create(StringCondition classNameSelector){
        return new ImportCondition(classNameSelector);
    }

    public static ImportCondition create(Class<?> clazz){
        return new ImportCondition(clazz);
    }

    @Override
    public boolean matches(ImportExpresser anExpresser) throws Exception {
        // Check class
        if(!checkClass(anExpresser))
            return false;
        return true;
    }

    /**
     * Fails whenever the resolver has no class item. Otherwise the name selector is tested against
     * the class item's name using the node's project data. Failing that, clazz goes to the
     * formatter's isImportScope with exact set to false. With neither set, any import that carries
     * a class item matches.
     */
    private boolean checkClass(ImportExpresser anExpresser) throws Exception {
        if(anExpresser.getResolver().getClassItem() != null) {
            if (classNameSelector != null) {
                if(classNameSelector.matches(anExpresser.getResolver().getNode().getProjectData(),
                        anExpresser.getResolver().getClassItem().getName()))
                    return true;
            } else if(clazz != null) {
                if(anExpresser.getResolver().getFormater().isImportScope(anExpresser.getResolver().getNode(), clazz, false))
                    return true;
            } else
                return true;
        }
        return false;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public StringCondition getClassNameSelector() {
        return classNameSelector;
    }
}
