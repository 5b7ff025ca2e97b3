/*
 * Describes one constructor, read either from source code (a ConstructorDeclarationWrapper) or
 * from the JVM (a reflective Constructor), as its owning class, name and ordered parameter type
 * names. Class relations and mapping names are not kept in fields but in the class registry of the
 * parent class's project, so every item of that project shares this state.
 */
package com.taldevia.project.codetranslator.analyzer.constructor;

import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.clazz.IDeclarationMemberItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ConstructorItem implements IDeclarationMemberItem {
    public static final Logger logger = Util.getLogger(ConstructorItem.class);

    private final ItemSource sourceType;
    private final Object sourceData;
    private final ClassItem parentClass;
    private final String name;
    /**
     * Parameter type names in declaration order; may be null, and null or empty skips relation
     * registration in the constructor.
     */
    private final List<String> parameters;

    public ConstructorItem(
            final ItemSource aSourceType,
            final Object aSourceData,
            final ClassItem aParentClass,
            final String aName,
            final List<String> aParameters) {
        sourceType = aSourceType;
        sourceData = aSourceData;
        parentClass = aParentClass;
        name = aName;
        parameters = aParameters;
        // Construction has a side effect: each parameter type is registered as related to the
        // parent class, so a parent class tied to a project is required whenever parameters are
        // given.
        if (!CollectionUtil.isEmptyOrNull(parameters)) {
            // Register a class relation between the parent class and each parameter type
            for (String parameter : parameters) {
                getParentClass().getProjectData().getClassRegistry().registerClassRelation(
                        getParentClass().getName(), parameter);
            }
        }
    }

    /**
     * The source data is cast according to the source type, so it must be a
     * ConstructorDeclarationWrapper for CODE and a Constructor for JVM; any other source type
     * reports false.
     */
    public boolean isProtected() {
        if (getSourceType() == ItemSource.CODE) {
            ConstructorDeclarationWrapper aConstructorSource = ((ConstructorDeclarationWrapper)getSourceData());
            if (aConstructorSource.getModifiers().isProtected()) {
                return true;
            }
        }
        if (getSourceType() == ItemSource.JVM) {
            Constructor<?> aConstructorSource = ((Constructor<?>)getSourceData());
            if (Modifier.isProtected(aConstructorSource.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    public ItemSource getSourceType() {
        return sourceType;
    }

    public Object getSourceData() {
        return sourceData;
    }

    @Override
    public ClassItem getClassItem() {
        return getParentClass();
    }

    @Override
    public ClassItem getParentClass() {
        return parentClass;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return MethodItem.buildFullName(getName(), getParameters());
    }

    public String getLambdaFullName() {
        return MethodItem.buildFullName(getName(), getLambdaParameters());
    }

    public List<String> getParameters() {
        return parameters;
    }

    /**
     * Builds a new list in which each parameter whose single, untyped name has a registry item
     * marked as an interface becomes FUNCTIONAL_INTERFACE; types without a registry item are kept.
     * For example, ["a.Listener", "int"] with a.Listener registered as an interface gives
     * ["FUNCTIONAL_INTERFACE", "int"].
     */
    public List<String> getLambdaParameters() {
        if (parameters != null) {
            List<String> aLambdaParameters = new ArrayList<>();
            for (String aParameter : parameters) {
                ClassItem aParameterItem = parentClass.getProjectData().getClassRegistry().getItem(
                        ClassAnalyzer.getUntypedName(ClassAnalyzer.getSingleTypeName(aParameter)));
                if (aParameterItem != null && aParameterItem.isInterface()) {
                    // Interface parameters are replaced by a common placeholder
                    aLambdaParameters.add("FUNCTIONAL_INTERFACE");
                } else {
                    aLambdaParameters.add(aParameter);
                }
            }
            return aLambdaParameters;
        }
        return null;
    }

    public int getParameterCount() {
        return CollectionUtil.getLength(parameters);
    }

    /**
     * The mapping name lives in the class registry, keyed by this item, rather than in a field.
     */
    public void setMappingName(final String mappingName) {
        getParentClass().getProjectData().getClassRegistry().registerContructorNameMapping(this, mappingName);
    }

    public String getMappingName() {
        return getParentClass().getProjectData().getClassRegistry().getConstructorNameMapping(this);
    }

    @Override
    public String toString() {
        return getParentClass().getName() + "." + getFullName();
    }

    /**
     * The hash comes from toString, the parent class name plus the full name, so items with the
     * same class name, constructor name and parameters hash alike.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

}
