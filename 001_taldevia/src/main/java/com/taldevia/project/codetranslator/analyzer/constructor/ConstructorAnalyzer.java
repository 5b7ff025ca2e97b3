/*
 * Resolves constructor references to ConstructorItem entries held in the project's class registry,
 * and builds the parameter-type keys used for that lookup. The references are object creations,
 * this(...) and super(...) calls, and constructor declarations. Each getConstructor overload
 * checks the project cache first. On a miss, or when the cache is bypassed, it calls the matching
 * findConstructor and registers a found item back into the cache. The call-site finders compute
 * argument types twice, without and then with type checking, and try plain registry matches before
 * generic ones. Other helpers find a constructor parameter by name, climbing to enclosing
 * constructors and methods.
 */
package com.taldevia.project.codetranslator.analyzer.constructor;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.parameter.ParameterAnalyzer;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.ExplicitConstructorInvocationStmtWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ConstructorAnalyzer {
    public static final Logger logger = Util.getLogger(ConstructorAnalyzer.class);

    /**
     * Returns one mapping string per declared parameter, in declaration order, as produced by
     * ParameterAnalyzer; a constructor without parameters yields null rather than an empty list.
     */
    public static List<String> getParameterKeysForMapping(final ConstructorDeclarationWrapper aConstructor)
                                                            throws Exception {
        if (aConstructor.hasParameters()) {
            List<String> aParameters = new ArrayList<>();
            for (ParameterWrapper aParameter : aConstructor.getParameters()) {
                aParameters.add(ParameterAnalyzer.getParameterForMapping(aParameter));
            }
            return aParameters;
        }
        return null;
    }

    /**
     * Wraps the declared parameter keys from getParameterKeys(ConstructorDeclarationWrapper),
     * formatted with ',' as separator, in parentheses, so the key depends only on the resolved
     * parameter types and their order.
     */
    public static String buildConstructorKey(final ConstructorDeclarationWrapper aConstructor) throws Exception {
        return "(" + StringUtil.formatAsString(getParameterKeys(aConstructor), ',') + ")";
    }

    /**
     * Resolves each argument of a this(...) or super(...) call to a type name through
     * ExpressionAnalyzer, passing the flags through unchanged. Arguments whose type resolves to
     * null are dropped, so with three arguments and one unresolved the list holds two entries; a
     * call without arguments gives null.
     */
    public static List<String> getParameterKeys(final ExplicitConstructorInvocationStmtWrapper aNode, boolean checkType,
                                                boolean throwsError, boolean useProgressCache) throws Exception {
        if (aNode.hasArguments()) {
            List<String> aParameters = new ArrayList<>();
            for (AbstractExpressionWrapper aParameter : aNode.getArguments()) {
                String aParameterType = ExpressionAnalyzer.getExpressionType(aNode, aParameter, checkType,
                        throwsError, useProgressCache);
                if (aParameterType != null) {
                    aParameters.add(aParameterType);
                }
            }
            return aParameters;
        }
        return null;
    }

    /**
     * Same resolution as the explicit-invocation overload, applied to the arguments of a new
     * expression: unresolved argument types are skipped and an argument-less call returns null.
     */
    public static List<String> getParameterKeys(final ObjectCreationExprWrapper aNode, boolean checkType,
                                                boolean throwsError, boolean useProgressCache) throws Exception {
        if (aNode.hasArguments()) {
            List<String> aParameters = new ArrayList<>();
            for (AbstractExpressionWrapper aParameter : aNode.getArguments()) {
                String aParameterType = ExpressionAnalyzer.getExpressionType(aNode, aParameter, checkType, throwsError, useProgressCache);
                if (aParameterType != null) {
                    aParameters.add(aParameterType);
                }
            }
            return aParameters;
        }
        return null;
    }

    /**
     * Builds keys from declared parameter types rather than argument expressions. Each type name
     * is split into its suffix and single type name, the single name is resolved to a full name in
     * the constructor's context, and the suffix is appended back. No parameters yields null, as
     * the call-site overloads do for no arguments.
     */
    public static List<String> getParameterKeys(final ConstructorDeclarationWrapper aConstructor) throws Exception {
        if (aConstructor.hasParameters()) {
            List<String> aParameters = new ArrayList<>();
            for(ParameterWrapper aParameter : aConstructor.getParameters()) {
                String aTypeName = ClassAnalyzer.getTypeName(aParameter.getType());
                String aSuffix = ClassAnalyzer.getTypeNameSuffix(aTypeName);
                aTypeName = ClassAnalyzer.getSingleTypeName(aTypeName);
                aParameters.add(ClassAnalyzer.getTypeFullName(aConstructor, aTypeName) + aSuffix);
            }
            return aParameters;
        }
        return null;
    }


    /**
     * Returns the first declared parameter whose identifier equals the name exactly, or null when
     * none matches or the constructor has no parameters.
     */
    public static ParameterWrapper getParameter(final ConstructorDeclarationWrapper aConstructor, final String aName)
                                                                                                throws Exception {
        if (aConstructor.hasParameters()) {
            for (ParameterWrapper aParameter : aConstructor.getParameters()) {
                if (aParameter.getName().getIdentifier().equals(aName)) {
                    return aParameter;
                }
            }
        }
        return null;
    }

    /**
     * Searches outward for a parameter by name. It tries this constructor's own parameters first,
     * then recursively the constructor from getRootConstructorDeclaration. Only when both find
     * nothing does it try the root method declaration through MethodAnalyzer. A name declared at
     * several levels therefore resolves to the innermost one.
     */
    public static ParameterWrapper getRecursiveParameter(final ConstructorDeclarationWrapper aConstructor,
                                                        final String aName) throws Exception {
        ParameterWrapper aParameter = getParameter(aConstructor, aName);
        if (aParameter == null) {
            ConstructorDeclarationWrapper aRootConstructor = aConstructor.getRootConstructorDeclaration();
            if (aRootConstructor != null) {
                aParameter = getRecursiveParameter(aRootConstructor, aName);
            }
            if (aParameter == null) {
                MethodDeclarationWrapper aRootMethod = aConstructor.getRootMethodDeclaration();
                if (aRootMethod != null) {
                    aParameter = MethodAnalyzer.getRecursiveParameter(aRootMethod, aName);
                }
            }
        }
        return aParameter;
    }

    /**
     * The scope type of a new expression is the full name of the type being instantiated.
     */
    public static String getScopeTypeName(final ObjectCreationExprWrapper aNode) throws Exception {
        return ClassAnalyzer.getTypeFullName(aNode.getType());
    }

    /**
     * Cache-first lookup for a this(...) or super(...) call. A cached item is returned unless
     * useProgressCache is false; then the search always reruns and a found item is registered
     * again. When nothing is found and throwsError is set, the search runs once more with the
     * progress cache off, and then the exception is raised. Without throwsError the method returns
     * whatever the cache holds, which is null unless an earlier call registered an item.
     */
    public static ConstructorItem getConstructor(final ExplicitConstructorInvocationStmtWrapper aSuperCall,
                                boolean throwsError, boolean useProgressCache) throws Exception {
        if (aSuperCall.getProjectData().getCache().getConstructor(aSuperCall) == null || !useProgressCache) {
            ConstructorItem aConstructorItem = findConstructor(aSuperCall, throwsError, useProgressCache);
            if (aConstructorItem != null) {
                aSuperCall.getProjectData().getCache().registerConstructor(aSuperCall, aConstructorItem);
                return aConstructorItem;
            } else if (throwsError) {
                findConstructor(aSuperCall, throwsError, false);
                // The message carries the call, the node two levels above it and the enclosing
                // type's simple name.
                throw new Exception("Cannot identify super constructor of super constructor call(" + aSuperCall.getNode() + ":" + aSuperCall.getParentNode().getParentNode().getNode() + ") in " + aSuperCall.getRootTypeDeclaration().getName().getIdentifier());
            }
        }
        return aSuperCall.getProjectData().getCache().getConstructor(aSuperCall);
    }

    /**
     * Chooses the target type from the call's source text. Text beginning with "super" targets the
     * first extended type of the enclosing class or interface, text beginning with "this" targets
     * the enclosing type itself, and any other text yields null. A super call in a type without
     * extended types also yields null.
     */
    public static ConstructorItem findConstructor(final ExplicitConstructorInvocationStmtWrapper aNode,
                                boolean throwsError, boolean useProgressCache) throws Exception {
        if (aNode.getNode().toString().startsWith("super")) {
            // it is super() constructor call
            if (aNode.getRootClassOrInterfaceDeclaration().hasExtendedTypes()) {
                AbstractTypeWrapper anExtendType = aNode.getRootClassOrInterfaceDeclaration().getExtendedTypes().get(0);
                String aTypeName = ClassAnalyzer.getTypeFullName(anExtendType);
                if (aTypeName != null) {
                    String aConstructorName = ClassAnalyzer.getSimpleTypeName(aTypeName);
                    // Two candidate key lists: argument types resolved without and then with type
                    // checking. The unchecked list is tried first, and the first registry match
                    // wins.
                    List<List<String>> anAllParameters = new ArrayList<>();
                    anAllParameters.add(getParameterKeys(aNode, false, throwsError, useProgressCache));
                    anAllParameters.add(getParameterKeys(aNode, true, throwsError, useProgressCache));
                    for (List<String> aParameters : anAllParameters) {
                        ConstructorItem aConstructor = aNode.getProjectData().getClassRegistry().findConstructor(aTypeName,
                                aConstructorName, aParameters);
                        if (aConstructor != null) {
                            return aConstructor;
                        }
                    }

                    // Generic matching is tried only after both plain lookups fail, and only when
                    // the call supplies type arguments, each resolved to a full name in the call's
                    // context.
                    if (aNode.hasTypeArguments()) {
                        List<String> aProvidedGenerics = new ArrayList<>();
                        for (AbstractTypeWrapper aTypeArgument : aNode.getTypeArguments()) {
                            aProvidedGenerics.add(ClassAnalyzer.getTypeFullName(aNode,
                                    ClassAnalyzer.getTypeName(aTypeArgument)));
                        }
                        for (List<String> aParameters : anAllParameters) {
                            ConstructorItem aConstructor = aNode.getProjectData().getClassRegistry().findGenericConstructor(aTypeName,
                                    aConstructorName, aParameters, aProvidedGenerics);
                            if (aConstructor != null) {
                                return aConstructor;
                            }
                        }
                    }
                }
            }
        } else if (aNode.getNode().toString().startsWith("this")) {
            // it is this() constructor call
            String aTypeName = aNode.getRootTypeDeclaration().getFullName();
            // The this(...) branch mirrors the super branch, with the enclosing type's full name
            // as target and its simple name as constructor name.
            if (aTypeName != null) {
                String aConstructorName = ClassAnalyzer.getSimpleTypeName(aTypeName);
                List<List<String>> anAllParameters = new ArrayList<>();
                anAllParameters.add(getParameterKeys(aNode, false, throwsError, useProgressCache));
                anAllParameters.add(getParameterKeys(aNode, true, throwsError, useProgressCache));
                for (List<String> aParameters : anAllParameters) {
                    ConstructorItem aConstructor = aNode.getProjectData().getClassRegistry().findConstructor(aTypeName,
                            aConstructorName, aParameters);
                    if (aConstructor != null) {
                        return aConstructor;
                    }
                }

                if (aNode.hasTypeArguments()) {
                    List<String> aProvidedGenerics = new ArrayList<>();
                    for (AbstractTypeWrapper aTypeArgument : aNode.getTypeArguments()) {
                        aProvidedGenerics.add(ClassAnalyzer.getTypeFullName(aNode,
                                ClassAnalyzer.getTypeName(aTypeArgument)));
                    }
                    for (List<String> aParameters : anAllParameters) {
                        ConstructorItem aConstructor = aNode.getProjectData().getClassRegistry().findGenericConstructor(aTypeName,
                                aConstructorName, aParameters, aProvidedGenerics);
                        if (aConstructor != null) {
                            return aConstructor;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static ConstructorItem getConstructor(final ObjectCreationExprWrapper aConstructorCall, boolean throwsError,
                                                 boolean useProgressCache) throws Exception {
        if (aConstructorCall.getProjectData().getCache().getConstructor(aConstructorCall) == null || !useProgressCache) {
            ConstructorItem aConstructorItem = findConstructor(aConstructorCall, throwsError, useProgressCache);
            if (aConstructorItem != null) {
                aConstructorCall.getProjectData().getCache().registerConstructor(aConstructorCall, aConstructorItem);
                return aConstructorItem;
            } else if (throwsError) {
                findConstructor(aConstructorCall, throwsError, false);
                throw new Exception("Cannot identify constructor of constructor call(" + aConstructorCall.getNode() + ":" + aConstructorCall.getParentNode().getParentNode().getNode() + ") in " + aConstructorCall.getRootTypeDeclaration().getName().getIdentifier());
            }
        }
        return aConstructorCall.getProjectData().getCache().getConstructor(aConstructorCall);
    }

    /**
     * Same search order as for explicit calls, with the instantiated type as target. It first
     * tries plain matches for the unchecked and checked argument keys. Next come generic matches
     * using the type arguments on the call node, then generic matches using the type arguments of
     * the created class or interface type. When getScopeTypeName gives null, nothing is searched.
     */
    public static ConstructorItem findConstructor(final ObjectCreationExprWrapper aNode, boolean throwsError, boolean useProgressCache)
                                                                                            throws Exception {
        String aTypeName = getScopeTypeName(aNode);
        if (aTypeName != null) {
            String aConstructorName = ClassAnalyzer.getSimpleTypeName(aTypeName);
            // argument types without and with type checking
            List<List<String>> anAllParameters = new ArrayList<>();
            anAllParameters.add(getParameterKeys(aNode, false, throwsError, useProgressCache));
            anAllParameters.add(getParameterKeys(aNode, true, throwsError, useProgressCache));
            for (List<String> aParameters : anAllParameters) {
                ConstructorItem aConstructor = aNode.getProjectData().getClassRegistry().findConstructor(aTypeName,
                        aConstructorName, aParameters);
                if (aConstructor != null) {
                    return aConstructor;
                }
            }

            if (aNode.hasTypeArguments()) {
                List<String> aProvidedGenerics = new ArrayList<>();
                for (AbstractTypeWrapper aTypeArgument : aNode.getTypeArguments()) {
                    aProvidedGenerics.add(ClassAnalyzer.getTypeFullName(aNode, ClassAnalyzer.getTypeName(aTypeArgument)));
                }
                for (List<String> aParameters : anAllParameters) {
                    ConstructorItem aConstructor = aNode.getProjectData().getClassRegistry().findGenericConstructor(aTypeName,
                            aConstructorName, aParameters, aProvidedGenerics);
                    if (aConstructor != null) {
                        return aConstructor;
                    }
                }
            }

            if (aNode.getType().isClassOrInterfaceType()) {
                ClassOrInterfaceTypeWrapper aClassOrInterfaceType = aNode.getType();
                if (aClassOrInterfaceType.hasTypeArguments()) {
                    List<String> aProvidedGenerics = new ArrayList<>();
                    for (AbstractTypeWrapper aTypeArgument : aClassOrInterfaceType.getTypeArguments()) {
                        aProvidedGenerics.add(ClassAnalyzer.getTypeFullName(aNode, ClassAnalyzer.getTypeName(aTypeArgument)));
                    }
                    for (List<String> aParameters : anAllParameters) {
                        ConstructorItem aConstructor = aNode.getProjectData().getClassRegistry().findGenericConstructor(aTypeName,
                                aConstructorName, aParameters, aProvidedGenerics);
                        if (aConstructor != null) {
                            return aConstructor;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same cache-first pattern as the call overloads, but findConstructor here takes no flags, so
     * the retry before the exception repeats the identical lookup.
     */
    public static ConstructorItem getConstructor(final ConstructorDeclarationWrapper aConstructorDeclaration, boolean throwsError,
                                                 boolean useProgressCache) throws Exception {
        if (aConstructorDeclaration.getProjectData().getCache().getConstructor(aConstructorDeclaration) == null || !useProgressCache) {
            ConstructorItem aConstructorItem = findConstructor(aConstructorDeclaration);
            if (aConstructorItem != null) {
                aConstructorDeclaration.getProjectData().getCache().registerConstructor(aConstructorDeclaration, aConstructorItem);
                return aConstructorItem;
            } else if (throwsError) {
                findConstructor(aConstructorDeclaration);
                throw new Exception("Cannot identify constructor of constructor declaration(" + aConstructorDeclaration.getNode() + ":" + aConstructorDeclaration.getParentNode().getParentNode().getNode() + ") in " + aConstructorDeclaration.getRootTypeDeclaration().getName().getIdentifier());
            }
        }
        return aConstructorDeclaration.getProjectData().getCache().getConstructor(aConstructorDeclaration);
    }

    /**
     * Matches the declaration to its registry entry by the enclosing type's full name, the
     * declaration's own name and its declared parameter keys. Unlike the call-site finders, this
     * throws whenever the enclosing type has no registry item, whatever throwsError the caller
     * passed. It returns null only when the full name is null or getConstructorItem returns null.
     */
    public static ConstructorItem findConstructor(final ConstructorDeclarationWrapper aNode) throws Exception {
        String aTypeName = aNode.getRootTypeDeclaration().getFullName();
        if (aTypeName != null) {
            String aConstructorName = aNode.getName().getIdentifier();
            List<String> aParameters = getParameterKeys(aNode);
            ClassItem anItem = aNode.getProjectData().getClassRegistry().getItem(aTypeName);
            if (anItem != null) {
                return anItem.getConstructorItem(aConstructorName, aParameters);
            } else {
                throw new Exception("Cannot find item(" + aTypeName + ") from project(" +
                        aNode.getProjectData().getName() + ")");
            }
        }
        return null;
    }
}
