/*
 * Resolves which registered MethodItem a method declaration or a method call refers to, and builds
 * text keys for declared methods from their parameters. A declaration is looked up under its
 * enclosing type, or under the created type when its parent is an object creation expression. A
 * call is tried against each candidate scope type, using argument types from ExpressionAnalyzer,
 * and a few Collection, List and Map methods get their return type rewritten from the receiver's
 * declared type arguments. The getMethod overloads keep results in the project cache and call
 * findMethod only when the cache holds no entry or useCache is false. A method name containing
 * "$$" after its first character is tried whole and then cut at the "$$".
 */
package com.taldevia.project.codetranslator.analyzer.method;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.parameter.ParameterAnalyzer;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.LambdaExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class MethodAnalyzer {
	public static final Logger logger = Util.getLogger(MethodAnalyzer.class);
	
	/**
	 * Produces "identifier(k1,k2,...)", where each k is ParameterAnalyzer.getParameter for a
	 * parameter in declaration order, joined with commas by StringUtil.formatAsString.
	 */
	public static String buildMethodKey(MethodDeclarationWrapper aMethod) throws Exception {
		return aMethod.getName().getIdentifier()+"("+StringUtil.formatAsString(getParameterKeys(aMethod), ',')+")";
	}
	
	/**
	 * Build the method key without cut-off the arguments
	 */
	public static String buildMethodKeyWithArguments(MethodDeclarationWrapper aMethod) throws Exception {
		return aMethod.getName().getIdentifier()+"("+StringUtil.formatAsString(getParameterKeysWithArguments(aMethod), ',')+")";
	}
	
	/**
	 * Returns null rather than an empty list when the method has no parameters. findMethod passes
	 * this straight to the class registry, so a parameterless declaration is looked up with a null
	 * signature.
	 */
	public static List<String> getParameterKeys(MethodDeclarationWrapper aMethod) throws Exception {
		if(aMethod.hasParameters()) {
			List<String> aParameters = new ArrayList<>();
			for(ParameterWrapper aParameter : aMethod.getParameters()) {
				aParameters.add(ParameterAnalyzer.getParameter((aParameter)));
			}
			return aParameters;
		} else {
			return null;
		}
	}
	
	/**
	 * Build parameter strings for mapping
	 */
	public static List<String> getParameterKeysForMapping(MethodDeclarationWrapper aMethod) throws Exception {
		if(aMethod.hasParameters()) {
			List<String> aParameters = new ArrayList<>();
			for(ParameterWrapper aParameter : aMethod.getParameters()) {
				aParameters.add(ParameterAnalyzer.getParameterForMapping((aParameter)));
			}
			return aParameters;
		} else {
			return null;
		}
	}
	
	/**
	 * Get the parameter string with argument
	 */
	public static List<String> getParameterKeysWithArguments(MethodDeclarationWrapper aMethod) throws Exception {
		if(aMethod.hasParameters()) {
			List<String> aParameters = new ArrayList<>();
			for(ParameterWrapper aParameter : aMethod.getParameters()) {
				aParameters.add(ParameterAnalyzer.getParameterWithArguments((aParameter)));
			}
			return aParameters;
		} else {
			return null;
		}
	}
	
	/**
	 * Linear search on the identifier; the first parameter with an equal name wins. Returns null
	 * when the lambda has no parameters or none matches.
	 */
	public static ParameterWrapper getParameter(LambdaExprWrapper aLambda, String aName) throws Exception {
		if(aLambda.hasParameters()) {
			for(ParameterWrapper aParameter : aLambda.getParameters()) {
				if(aParameter.getName().getIdentifier().equals(aName)) {
					return aParameter;
				}
			}
		}
		return null;
	}
	
	/**
	 * Looks only at this declaration's own parameters; getRecursiveParameter widens the search.
	 */
	public static ParameterWrapper getParameter(MethodDeclarationWrapper aMethod, String aName) throws Exception {
		if(aMethod.hasParameters()) {
			for(ParameterWrapper aParameter : aMethod.getParameters()) {
				if(aParameter.getName().getIdentifier().equals(aName)) {
					return aParameter;
				}
			}
		}
		return null;
	}
	
	/**
	 * Search order: own parameters, then the root constructor (searched recursively by
	 * ConstructorAnalyzer), then the root method (searched recursively here). The constructor path
	 * is tried first, so a name found there hides one from the root method. The recursion stops
	 * when a match is found or both roots are null.
	 */
	public static ParameterWrapper getRecursiveParameter(MethodDeclarationWrapper aMethod, String aName) throws Exception {
		ParameterWrapper aParameter = getParameter(aMethod, aName);
		if(aParameter == null) {
			ConstructorDeclarationWrapper aRootConstructor = aMethod.getRootConstructorDeclaration();
			if(aRootConstructor != null) {
				aParameter = ConstructorAnalyzer.getRecursiveParameter(aRootConstructor, aName);
			}
			if(aParameter == null) {
				MethodDeclarationWrapper aRootMethod = aMethod.getRootMethodDeclaration();
				if(aRootMethod != null) {
					aParameter = getRecursiveParameter(aRootMethod, aName);
				}
			}
		}
		return aParameter;
	}

	/**
	 * With a scope there is one entry, the scope expression's type, which may be null; findMethod
	 * skips null entries. Without a scope the list starts with the enclosing type and adds each
	 * outer root type in turn. For a call inside inner class B of A, the list is B's full name,
	 * then A's, so the nearest type is tried first.
	 */
	public static List<String> getScopeTypeNames(MethodCallExprWrapper aNode,
			boolean throwsException, boolean useCache) throws Exception {
		List<String> aTypeNames = new ArrayList<>();
		if(aNode.hasScope()) {
			aTypeNames.add(ExpressionAnalyzer.getExpressionType(aNode, aNode.getScope(), true, throwsException, useCache));
		} else {
			AbstractTypeDeclarationWrapper aParentTypeDeclaration = aNode.getRootTypeDeclaration();
			aTypeNames.add(aParentTypeDeclaration.getFullName());
			while(aParentTypeDeclaration.getRootTypeDeclaration() != null) {
				aParentTypeDeclaration = aParentTypeDeclaration.getRootTypeDeclaration();
				aTypeNames.add(aParentTypeDeclaration.getFullName());
			}
		}
		return aTypeNames;
	}

	/**
	 * When useCache is false, the cached entry is ignored and the new result overwrites it. If
	 * nothing is found and throwsException is false, control falls to the final cache read. That
	 * read returns null unless an entry was registered earlier.
	 */
	public static MethodItem getMethod(MethodDeclarationWrapper aMethodDeclaration, boolean throwsException, boolean useCache) throws Exception {
		if((aMethodDeclaration.getProjectData().getCache().getMethod(aMethodDeclaration) == null) || !useCache) {
			MethodItem aMethodItem = findMethod(aMethodDeclaration, throwsException, useCache);
			if(aMethodItem != null) {
				aMethodDeclaration.getProjectData().getCache().registerMethod(aMethodDeclaration, aMethodItem);
				return aMethodItem;
			} else {
				if(throwsException) {
					findMethod(aMethodDeclaration, false, false);
					// The message includes the declaration node and its grandparent node so the
					// failing spot can be located.
					throw new Exception("Cannot identify method of method declaration("+aMethodDeclaration.getNode()+":"+aMethodDeclaration.getParentNode().getParentNode().getNode()+") in "+aMethodDeclaration.getRootTypeDeclaration().getName().getIdentifier());
				}
			}
		}
		return aMethodDeclaration.getProjectData().getCache().getMethod(aMethodDeclaration);
	}

	/**
	 * Returns the first registry match, or null. The type name comes from the object creation
	 * expression when the declaration sits directly under one, otherwise from the enclosing type's
	 * full name.
	 */
	public static MethodItem findMethod(MethodDeclarationWrapper aNode, boolean throwsException, boolean useCache) throws Exception {
		if(aNode.getParentNode() instanceof ObjectCreationExprWrapper) {
			String aTypeName = ExpressionAnalyzer.getExpressionType(aNode, (ObjectCreationExprWrapper) aNode.getParentNode(), false, throwsException, useCache);
			if(aTypeName != null) {
				String anOriginalMethodName = aNode.getName().getIdentifier();
				String aSubMethodName = anOriginalMethodName;
				// indexOf must be greater than zero, so a name that begins with "$$" is not cut.
				// For "run$$2", the names tried are "run$$2" and then "run".
				if(aSubMethodName.indexOf("$$") > 0) {
					aSubMethodName = aSubMethodName.substring(0, aSubMethodName.indexOf("$$"));
				}
				List<String> aMethodNames = new ArrayList<>();
				aMethodNames.add(anOriginalMethodName);
				if(!aSubMethodName.equals(anOriginalMethodName)) {
					aMethodNames.add(aSubMethodName);
				}
				for(String aMethodName : aMethodNames) {
					List<String> aParameters = getParameterKeys(aNode);
					MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, aParameters);
					if(aMethod != null) {
						return aMethod;
					}
				}
			}
		} else {
			// Same name-variant loop as the branch above, but resolved against the declaring
			// type's full name.
			String aTypeName = aNode.getRootTypeDeclaration().getFullName();
			if(aTypeName != null) {
				String anOriginalMethodName = aNode.getName().getIdentifier();
				String aSubMethodName = anOriginalMethodName;
				if(aSubMethodName.indexOf("$$") > 0) {
					aSubMethodName = aSubMethodName.substring(0, aSubMethodName.indexOf("$$"));
				}
				List<String> aMethodNames = new ArrayList<>();
				aMethodNames.add(anOriginalMethodName);
				if(!aSubMethodName.equals(anOriginalMethodName)) {
					aMethodNames.add(aSubMethodName);
				}
				for(String aMethodName : aMethodNames) {
					List<String> aParameters = getParameterKeys(aNode);
					MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, aParameters);
					if(aMethod != null) {
						return aMethod;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the declaration overload, the retry after a failed lookup passes throwsException
	 * through with caching off. A deeper exception can therefore be thrown before the generic
	 * message below.
	 */
	public static MethodItem getMethod(MethodCallExprWrapper aMethodCall, boolean throwsException, boolean useCache) throws Exception {
		if((aMethodCall.getProjectData().getCache().getMethod(aMethodCall) == null) || !useCache) {
			MethodItem aMethodItem = findMethod(aMethodCall, throwsException, useCache);
			if(aMethodItem != null) {
				aMethodCall.getProjectData().getCache().registerMethod(aMethodCall, aMethodItem);
				return aMethodItem;
			} else {
				if(throwsException) {
					findMethod(aMethodCall, throwsException, false);
					throw new Exception("Cannot identify method of method call("+aMethodCall.getNode()+":"+aMethodCall.getParentNode().getParentNode().getNode()+") in "+aMethodCall.getRootTypeDeclaration().getFullName());
				}
			}
		}
		return aMethodCall.getProjectData().getCache().getMethod(aMethodCall);
	}

	/**
	 * Candidate types are tried in the order given by getScopeTypeNames. Each type's name is
	 * normalised by ClassAnalyzer.convertInnerClassName, and the first match for any type or name
	 * variant is returned. Within one name, the order is: special cases, then plain parameter
	 * matching, then the MethodReplacer name, then a generic lookup with explicit type arguments.
	 */
	public static MethodItem findMethod(MethodCallExprWrapper aNode, boolean throwsException, boolean useCache) throws Exception {
		List<String> aTypeNames = getScopeTypeNames(aNode, throwsException, useCache);
		for(String aTypeName : aTypeNames) {
			if(aTypeName != null) {
				aTypeName = ClassAnalyzer.convertInnerClassName(aTypeName);
				String anOriginalMethodName = aNode.getName().getIdentifier();
				String aSubMethodName = anOriginalMethodName;
				if(aSubMethodName.indexOf("$$") > 0) {
					aSubMethodName = aSubMethodName.substring(0, aSubMethodName.indexOf("$$"));
				}
				List<String> aMethodNames = new ArrayList<>();
				aMethodNames.add(anOriginalMethodName);
				if(!aSubMethodName.equals(anOriginalMethodName)) {
					aMethodNames.add(aSubMethodName);
				}
				for(String aMethodName : aMethodNames) {
					//SPECIAL: Collection .toArray(X[]) returns the type of its argument
					List<String> aParents = aNode.getProjectData().getClassHierarchy().getParents(aTypeName);
					// Applies when the type is java.util.Collection or has it among its registered
					// parents. The registry is queried with a single "java.lang.Object[]"
					// parameter, and the return type becomes the type of the first argument. For
					// list.toArray(new String[0]), the result type is whatever ExpressionAnalyzer
					// reports for "new String[0]".
					if((aTypeName.equals(Collection.class.getName()) || ((aParents != null) && aParents.contains(Collection.class.getName()))) && aMethodName.equals("toArray") && aNode.hasArguments()) {
						MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, CollectionUtil.asListFromSingle(Object.class.getName()+"[]"));
						if(aMethod != null) {
							return new MethodItem(aMethod.getSourceType(), aMethod.getSourceData(), aMethod.getParentClass(), aMethodName, aMethod.getParameters(), ExpressionAnalyzer.getExpressionType(aNode, aNode.getArguments().get(0), false, throwsException, useCache));
						}
					}
					//SPECIAL: List .get(X) returns the first type argument of the variable
					if(((aTypeName.equals(List.class.getName()) || ((aParents != null) && aParents.contains(List.class.getName()))) && aMethodName.equals("get")) && aNode.hasArguments()) {
						// Only a plain-name receiver with a declared class or interface type
						// carrying type arguments qualifies. For "List<Foo> items; items.get(0)",
						// the return type becomes Foo's full name, and the registry is queried
						// with a single java.lang.Object parameter. Otherwise control falls
						// through to the general lookup.
						if(aNode.hasScope() && (aNode.getScope() instanceof NameExprWrapper)) {
							AbstractTypeWrapper aVariable = aNode.getVariableType(((NameExprWrapper)aNode.getScope()).getName().getIdentifier());
							if(aVariable instanceof ClassOrInterfaceTypeWrapper) {
								ClassOrInterfaceTypeWrapper aVariableType = (ClassOrInterfaceTypeWrapper)aVariable;
								if(aVariableType.hasTypeArguments()) {
									String aReturnType = ClassAnalyzer.getTypeFullName(aVariableType.getTypeArguments().get(0));
									MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, CollectionUtil.asListFromSingle(Object.class.getName()));
									if(aMethod != null) {
										return new MethodItem(aMethod.getSourceType(), aMethod.getSourceData(), aMethod.getParentClass(), aMethodName, aMethod.getParameters(), aReturnType);
									}
								}
							}
						}
						// Field access receiver, such as this.items.get(i). The declared type is
						// looked up by the field's name alone through getVariableType.
						if(aNode.hasScope() && (aNode.getScope() instanceof FieldAccessExprWrapper)) {
							AbstractTypeWrapper aVariable = aNode.getVariableType(((FieldAccessExprWrapper)aNode.getScope()).getName().getIdentifier());
							if(aVariable instanceof ClassOrInterfaceTypeWrapper) {
								ClassOrInterfaceTypeWrapper aVariableType = (ClassOrInterfaceTypeWrapper)aVariable;
								if(aVariableType.hasTypeArguments()) {
									String aReturnType = ClassAnalyzer.getTypeFullName(aVariableType.getTypeArguments().get(0));
									MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, CollectionUtil.asListFromSingle(Object.class.getName()));
									if(aMethod != null) {
										return new MethodItem(aMethod.getSourceType(), aMethod.getSourceData(), aMethod.getParentClass(), aMethodName, aMethod.getParameters(), aReturnType);
									}
								}
							}
						}
					}
					//SPECIAL: Map .get(X) returns the second type argument of the variable
					if((aTypeName.equals(Map.class.getName()) || ((aParents != null) && aParents.contains(Map.class.getName())))) {
						// Uses the second type argument, so a declared type must have at least
						// two. For "Map<String, Foo> m; m.get(k)", the return type is Foo's full
						// name. A declared Map without two type arguments falls through to the
						// general lookup.
						if(aMethodName.equals("get") && aNode.hasArguments()) {
							if(aNode.hasScope() && (aNode.getScope() instanceof NameExprWrapper)) {
								AbstractTypeWrapper aVariable = aNode.getVariableType(((NameExprWrapper)aNode.getScope()).getName().getIdentifier());
								if(aVariable instanceof ClassOrInterfaceTypeWrapper) {
									ClassOrInterfaceTypeWrapper aVariableType = (ClassOrInterfaceTypeWrapper)aVariable;
									if(aVariableType.hasTypeArguments() && aVariableType.getTypeArguments().size() > 1) {
										String aReturnType = ClassAnalyzer.getTypeFullName(aVariableType.getTypeArguments().get(1));
										MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, CollectionUtil.asListFromSingle(Object.class.getName()));
										if(aMethod != null) {
											return new MethodItem(aMethod.getSourceType(), aMethod.getSourceData(), aMethod.getParentClass(), aMethodName, aMethod.getParameters(), aReturnType);
										}
									}
								}
							}
							if(aNode.hasScope() && (aNode.getScope() instanceof FieldAccessExprWrapper)) {
								AbstractTypeWrapper aVariable = aNode.getVariableType(((FieldAccessExprWrapper)aNode.getScope()).getName().getIdentifier());
								if(aVariable instanceof ClassOrInterfaceTypeWrapper) {
									ClassOrInterfaceTypeWrapper aVariableType = (ClassOrInterfaceTypeWrapper)aVariable;
									if(aVariableType.hasTypeArguments() && aVariableType.getTypeArguments().size() > 1) {
										String aReturnType = ClassAnalyzer.getTypeFullName(aVariableType.getTypeArguments().get(1));
										MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, CollectionUtil.asListFromSingle(Object.class.getName()));
										if(aMethod != null) {
											return new MethodItem(aMethod.getSourceType(), aMethod.getSourceData(), aMethod.getParentClass(), aMethodName, aMethod.getParameters(), aReturnType);
										}
									}
								}
							}
						}
						//SPECIAL: Map .contains(X) returns boolean
						if(aMethodName.equals("contains") && aNode.hasArguments()) {
							if(aNode.hasScope() && (aNode.getScope() instanceof NameExprWrapper)) {
								AbstractTypeWrapper aVariable = aNode.searchVariableTypeAsVariable(((NameExprWrapper)aNode.getScope()).getName().getIdentifier());
								if(aVariable instanceof ClassOrInterfaceTypeWrapper) {
									String aReturnType = boolean.class.getName();
									MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, CollectionUtil.asListFromSingle(Object.class.getName()));
									if(aMethod != null) {
										return new MethodItem(aMethod.getSourceType(), aMethod.getSourceData(), aMethod.getParentClass(), aMethodName, aMethod.getParameters(), aReturnType);
									}
								}
							}
							if(aNode.hasScope() && (aNode.getScope() instanceof FieldAccessExprWrapper)) {
								// Field access receivers are resolved with
								// searchVariableTypeAsField instead of
								// searchVariableTypeAsVariable.
								AbstractTypeWrapper aVariable = aNode.searchVariableTypeAsField(((FieldAccessExprWrapper)aNode.getScope()).getName().getIdentifier());
								if(aVariable instanceof ClassOrInterfaceTypeWrapper) {
									String aReturnType = boolean.class.getName();
									MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, CollectionUtil.asListFromSingle(Object.class.getName()));
									if(aMethod != null) {
										return new MethodItem(aMethod.getSourceType(), aMethod.getSourceData(), aMethod.getParentClass(), aMethodName, aMethod.getParameters(), aReturnType);
									}
								}
							}
						}
					}
					// Two signatures are tried: argument types computed with checkType false, then
					// with checkType true. For each, the plain name is tried before the name built
					// by MethodReplacer.buildMethodNameReplacement. The list is kept for the
					// generic fallback below.
					List<List<String>> anAllParameters = new ArrayList<>();
					anAllParameters.add(getParameterKeys(aNode, false, throwsException, useCache));
					anAllParameters.add(getParameterKeys(aNode, true, throwsException, useCache));
					for(List<String> aParameters : anAllParameters) {
						MethodItem aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aMethodName, aParameters);
						if(aMethod != null) {
							return aMethod;
						}
						String aNewMethodName = MethodReplacer.buildMethodNameReplacement(aMethodName, aParameters);
						aMethod = aNode.getProjectData().getClassRegistry().findMethod(aTypeName, aNewMethodName, aParameters);
						if(aMethod != null) {
							return aMethod;
						}
					}
					// Explicit call-site type arguments, such as obj.<Foo>make(x), are resolved to
					// full names relative to this call. They are passed with both signatures to
					// findGenericMethod.
					if(aNode.hasTypeArguments()) {
						List<String> aProvidedGenerics = new ArrayList<>();
						for(AbstractTypeWrapper aTypeArgument : aNode.getTypeArguments()) {
							aProvidedGenerics.add(ClassAnalyzer.getTypeFullName(aNode, ClassAnalyzer.getTypeName(aTypeArgument)));
						}
						for(List<String> aParameters : anAllParameters) {
							MethodItem aMethod = aNode.getProjectData().getClassRegistry().findGenericMethod(aTypeName, aMethodName, aParameters, aProvidedGenerics);
							if(aMethod != null) {
								return aMethod;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the call has no arguments, the same convention as getParameterKeys for
	 * declarations. An argument whose type comes back null is dropped rather than kept as a gap.
	 * The list can then be shorter than the argument count, and the registry sees a shorter
	 * signature.
	 */
	public static List<String> getParameterKeys(MethodCallExprWrapper aNode, boolean checkType, boolean throwsException, boolean useCache) throws Exception {
		if(aNode.hasArguments()) {
			List<String> aParameters = new ArrayList<>();
			for(AbstractExpressionWrapper aParameter : aNode.getArguments()) {
				String aParameterType = ExpressionAnalyzer.getExpressionType(aNode, aParameter, checkType, throwsException, useCache);
				if(aParameterType != null) {
					// Each argument type is passed through ClassAnalyzer.getUntypedName before it
					// joins the signature.
					aParameters.add(ClassAnalyzer.getUntypedName(aParameterType));
				}
			}
		return aParameters;
		} else {
			return null;
		}
	}
	
	
}
