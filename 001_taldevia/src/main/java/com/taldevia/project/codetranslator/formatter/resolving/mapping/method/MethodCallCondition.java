/*
 * Decides whether a method call expresser matches a mapping rule by testing the called method
 * against optional criteria: owning class, class-item selector, method name, declared parameter
 * count and leading argument types. Each criterion is switched off by a sentinel: null for
 * selectors, names and types, and -1 for the count. As a result, a condition tests only what it
 * was built with. The private constructors ensure at most one of classNameSelector,
 * classItemSelector and clazz is set, and the static create overloads choose the combination.
 * matches runs the checks in a fixed order and stops at the first failure.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Condition;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;

public class MethodCallCondition extends Condition<MethodCallExpresser> {
    private final Class<?> clazz;
    /**
     * Passed with clazz to the formatter's isMethodScope; stays false for conditions built from a
     * selector.
     */
    private final boolean exact;
    private final ClassItemCondition classItemSelector;
    private final StringCondition classNameSelector;
    /**
     * Null matches any method name. Otherwise it is compared with the Java name and, under a
     * DartFormatter, with the Dart name.
     */
    private final String methodName;
    /**
     * -1 disables the count check; any value of 0 or more must equal the method's declared
     * parameter count.
     */
    private final int argumentCount;
    /**
     * Expected types of the call's leading arguments, position by position; null or an empty array
     * disables the check.
     */
    private final String[] argumentTypes;

    /**
     * The shorter constructors chain down to the five-argument forms, filling in -1 for the count
     * and null for argument types.
     */
    private MethodCallCondition(ClassItemCondition classItemSelector, String methodName){
        this(classItemSelector, methodName, -1);
    }

    private MethodCallCondition(StringCondition classNameSelector, String methodName){
        this(classNameSelector, methodName, -1);
    }

    private MethodCallCondition(Class<?> clazz, boolean exact, String methodName){
        this(clazz, exact, methodName, -1);
    }

    private MethodCallCondition(ClassItemCondition classItemSelector, String methodName, int argumentCount){
        this(classItemSelector, methodName, argumentCount, null);
    }

    private MethodCallCondition(StringCondition classNameSelector, String methodName, int argumentCount){
        this(classNameSelector, methodName, argumentCount, null);
    }

    private MethodCallCondition(Class<?> clazz, boolean exact, String methodName, int argumentCount){
        this(clazz, exact, methodName, argumentCount, null);
    }

    private MethodCallCondition(Class<?> clazz, boolean exact, String methodName, String[] argumentTypes){
        this(clazz, exact, methodName, -1, argumentTypes);
    }

    private MethodCallCondition(StringCondition classNameSelector, String methodName, int argumentCount, String[] argumentTypes){
        this.classItemSelector = null;
        this.classNameSelector = classNameSelector;
        this.clazz = null;
        this.exact = false;
        this.methodName = methodName;
        this.argumentCount = argumentCount;
        this.argumentTypes = argumentTypes;
    }

    private MethodCallCondition(ClassItemCondition classItemSelector, String methodName, int argumentCount, String[] argumentTypes){
        this.classItemSelector = classItemSelector;
        this.classNameSelector = null;
        this.clazz = null;
        this.exact = false;
        this.methodName = methodName;
        this.argumentCount = argumentCount;
        this.argumentTypes = argumentTypes;
    }

    private MethodCallCondition(Class<?> clazz, boolean exact, String methodName, int argumentCount, String[] argumentTypes){
        this.classItemSelector = null;
        this.classNameSelector = null;
        this.clazz = clazz;
        this.exact = exact;
        this.methodName = methodName;
        this.argumentCount = argumentCount;
        this.argumentTypes = argumentTypes;
    }

    public static MethodCallCondition create(ClassItemCondition classItemSelector, String methodName){
        return new MethodCallCondition(classItemSelector, methodName);
    }

    public static MethodCallCondition create(ClassItemCondition classItemSelector){
        return new MethodCallCondition(classItemSelector, null);
    }

    public static MethodCallCondition create(StringCondition classNameSelector, String methodName){
        return new MethodCallCondition(classNameSelector, methodName);
    }

    /**
     * The cast picks the overload taking a single method name over the one taking an argument-type
     * array; a bare null would make the call ambiguous.
     */
    public static MethodCallCondition create(Class<?> clazz, boolean exact){
        return create(clazz, exact, (String) null);
    }

    public static MethodCallCondition create(Class<?> clazz, boolean exact, String methodName){
        return new MethodCallCondition(clazz, exact, methodName);
    }

    /**
     * Name-only condition. With clazz and both selectors null, checkClass passes for any owner, so
     * only the method name is tested; the cast selects the Class constructor.
     */
    public static MethodCallCondition create(String methodName){
        return new MethodCallCondition((Class<?>)null, false, methodName);
    }

    public static MethodCallCondition create(Class<?> clazz, boolean exact, String methodName, int argumentCount){
        return new MethodCallCondition(clazz, exact, methodName, argumentCount);
    }

    /**
     * Wraps one type in a one-element array, so only the call's first argument is type-checked.
     */
    public static MethodCallCondition create(Class<?> clazz, boolean exact, String methodName, String argumentType){
        return create(clazz, exact, methodName, new String[]{argumentType});
    }

    public static MethodCallCondition create(Class<?> clazz, boolean exact, String methodName, String[] argumentTypes){
        return new MethodCallCondition(clazz, exact, methodName, argumentTypes);
    }

    public static MethodCallCondition create(Class<?> clazz, boolean exact, String methodName, int argumentCount, String[] argumentTypes){
        return new MethodCallCondition(clazz, exact, methodName, argumentCount, argumentTypes);
    }

    /**
     * Builds one condition per name, in the given order, all sharing clazz and exact, for mappers
     * that accept a condition array. An empty name array yields an empty result.
     */
    public static MethodCallCondition[] create(Class<?> clazz, boolean exact, String[] methodNames) {
        List<MethodCallCondition> conditions = new ArrayList<>();
        for(String methodName : methodNames)
            conditions.add(new MethodCallCondition(clazz, exact, methodName));
        return conditions.toArray(new MethodCallCondition[conditions.size()]);
    }

    /**
     * Each check runs only if every earlier one passed. For example, a failing class check means
     * the method name and argument types are never read.
     */
    @Override
    public boolean matches(MethodCallExpresser anExpresser) throws Exception {
        // Check class
        if(!checkClass(anExpresser))
            return false;

        // Check class item
        if(!checkClassItem(anExpresser))
            return false;

        // Check methodName
        if(!checkMethodName(anExpresser))
            return false;

        // Check argumentCount
        if(!checkArgumentCount(anExpresser))
            return false;

        // Check argumentTypes
        if(!checkArgumentTypes(anExpresser))
            return false;

        return true;
    }

    /**
     * A name selector is matched against the name of the called method's parent class. Without a
     * selector, a null clazz passes; this covers both name-only conditions and classItemSelector
     * conditions. Otherwise isMethodScope decides, from the node, clazz and exact.
     */
    private boolean checkClass(MethodCallExpresser anExpresser) throws Exception {
        if(classNameSelector != null) {
            if(classNameSelector.matches(anExpresser.getResolver().getNode().getProjectData(),
                    anExpresser.getResolver().getMethodItem().getParentClass().getName()))
                return true;
        } else if(clazz == null || anExpresser.getResolver().getFormater().isMethodScope(anExpresser.getResolver().getNode(), clazz, exact))
            return true;
        return false;
    }

    /**
     * Passes when no selector is set. Otherwise the selector receives the formatter and the called
     * method's parent class.
     */
    private boolean checkClassItem(MethodCallExpresser anExpresser) throws Exception {
        if(classItemSelector != null) {
            if(!classItemSelector.matches(anExpresser.getResolver().getFormater(), anExpresser.getResolver().getMethodItem().getParentClass()))
                return false;
        }
        return true;
    }

    /**
     * Tries the Java method name first. Only under a DartFormatter does it then try the Dart name
     * from getDartName, and a null Dart name counts as no match. Example: a condition for foo
     * matches a method with another Java name if its Dart name is foo.
     */
    private boolean checkMethodName(MethodCallExpresser anExpresser) throws Exception {
        if(methodName != null){
            if(anExpresser.getResolver().getMethodItem().getName().equals(methodName))
                return true;
            else {
                IFormatter aFormatter = anExpresser.getResolver().getFormater();
                if(aFormatter instanceof DartFormatter){
                    DartFormatter aDartFormatter = (DartFormatter)aFormatter;
                    String aDartMethodName = aDartFormatter.getDartName(anExpresser.getResolver().getMethodItem());
                    if(aDartMethodName != null && aDartMethodName.equals(methodName))
                        return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Compares against the method item's declared parameter count, not the number of arguments at
     * the call site. Example: argumentCount 2 matches a two-parameter method, while -1 skips this
     * check.
     */
    private boolean checkArgumentCount(MethodCallExpresser anExpresser) {
        if(argumentCount >= 0){
            if(anExpresser.getResolver().getMethodItem().getParameterCount() == argumentCount)
                return true;
            return false;
        }
        return true;
    }

    /**
     * Prefix match: only the first argumentTypes.length arguments are compared, in order, through
     * isSameArgumentType with the node's project data, and extra arguments are ignored. Example:
     * types {String} against a three-argument call checks argument 0 only. Each compared argument
     * resolver is cast to ExpressionResolver to read its type.
     */
    private boolean checkArgumentTypes(MethodCallExpresser anExpresser) {
        if(argumentTypes != null && argumentTypes.length > 0){
            // The length guard uses the declared parameter count and the call's argument count,
            // since the types come from the call's argument resolvers.
            if(anExpresser.getResolver().getMethodItem().getParameterCount() >= argumentTypes.length
                    && anExpresser.getResolver().getArguments().size() >= argumentTypes.length){
                for(int i = 0; i < argumentTypes.length; i++){
                    String argumentType = argumentTypes[i];
                    String aResolverArgumentType = ((ExpressionResolver)anExpresser.getResolver().getArguments().get(i)).getType();
                    if(!isSameArgumentType(anExpresser.getResolver().getNode().getProjectData(), argumentType, aResolverArgumentType))
                        return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * The getters return the construction values; getArgumentTypes returns the stored array
     * itself.
     */
    public Class<?> getClazz() {
        return clazz;
    }

    public StringCondition getClassNameSelector() {
        return classNameSelector;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getArgumentCount() {
        return argumentCount;
    }

    public String[] getArgumentTypes() {
        return argumentTypes;
    }
}
