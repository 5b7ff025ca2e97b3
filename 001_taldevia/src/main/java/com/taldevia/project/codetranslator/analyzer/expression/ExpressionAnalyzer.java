/*
 * Works out the type name of a parsed Java expression, such as "java.lang.String", "int", or a
 * primitive or class name followed by "[]". It also writes each result to the project's shared
 * type cache. getExpressionType is the public entry point and handles the cache.
 * getInnerExpressionType picks a rule by the expression's wrapper class and calls back into
 * getExpressionType for sub-expressions, so nested results are cached on the way down. Names,
 * fields, methods and classes are resolved through VariableAnalyzer, FieldAnalyzer,
 * MethodAnalyzer, ClassAnalyzer and the project's class registry and hierarchy.
 */
package com.taldevia.project.codetranslator.analyzer.expression;

import com.github.javaparser.ast.expr.BinaryExpr;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.field.FieldAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.analyzer.variable.VariableAnalyzer;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayInitializerExprWrapper;
import com.taldevia.project.codetranslator.model.expression.AssignExprWrapper;
import com.taldevia.project.codetranslator.model.expression.BinaryExprWrapper;
import com.taldevia.project.codetranslator.model.expression.CastExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ClassExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ConditionalExprWrapper;
import com.taldevia.project.codetranslator.model.expression.EnclosedExprWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.InstanceOfExprWrapper;
import com.taldevia.project.codetranslator.model.expression.LambdaExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.SuperExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ThisExprWrapper;
import com.taldevia.project.codetranslator.model.expression.UnaryExprWrapper;
import com.taldevia.project.codetranslator.model.expression.VariableDeclarationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.MarkerAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.NormalAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.SingleMemberAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.BooleanLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.CharLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.DoubleLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.IntegerLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.LongLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.NullLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.StringLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ExpressionAnalyzer {
	public static final Logger logger = Util.getLogger(ExpressionAnalyzer.class);
	
	/**
	 * Cache entries are keyed by the expression together with checkType, so the same expression
	 * can hold two different entries. When useCache is false the type is always recomputed and any
	 * non-null result overwrites the cached one. A null result is never stored. If throwsException
	 * is true, a null result raises an Exception. The message holds the expression's wrapper
	 * class, its node, its grandparent node and the identifier of its root type.
	 */
	public static String getExpressionType(NodeWrapper aNode, AbstractExpressionWrapper anExpression, boolean checkType, boolean throwsException, boolean useCache) throws Exception {
		if (aNode.getProjectData().getCache().getType(anExpression, checkType) == null || !useCache) {
			String anExpressionType = getInnerExpressionType(aNode, anExpression, checkType, throwsException, useCache);
			if (anExpressionType != null) {
				aNode.getProjectData().getCache().registerType(anExpression, anExpressionType, checkType);
				return anExpressionType;
			} else {
				if (throwsException) {
					anExpressionType = getInnerExpressionType(aNode, anExpression, checkType, throwsException, false);
					throw new Exception("Cannot identify type of expression(" + anExpression.getClass().getSimpleName() + ":" + anExpression.getNode() + ":" + anExpression.getParentNode().getParentNode().getNode() + ") in " + anExpression.getRootTypeDeclaration().getName().getIdentifier());
				}
			}
		}
		// Reached on a cache hit, or when no type was found and no exception was requested. In
		// that second case, with useCache false, this can still return a value cached by an
		// earlier call.
		return aNode.getProjectData().getCache().getType(anExpression, checkType);
	}
	
	/**
	 * Returns null when no branch applies or a branch finds nothing. Some recursive calls pass
	 * aNode as the context node. The assign, array initializer and array access branches pass the
	 * sub-expression's parent wrapper instead.
	 */
	private static String getInnerExpressionType(NodeWrapper aNode, AbstractExpressionWrapper anExpression, boolean checkType, boolean throwsException, boolean useCache) throws Exception {
		// A plain name is typed as a variable visible from aNode. A null identifier falls through
		// to the null return.
		if (anExpression instanceof NameExprWrapper) {
			String aVariableName = ((NameExprWrapper)anExpression).getName().getIdentifier();
			if (aVariableName != null) {
				return VariableAnalyzer.getVariableType(aNode, aVariableName, checkType);
			}
		} else if (anExpression instanceof FieldAccessExprWrapper) {
			FieldAccessExprWrapper aFieldAccess = (FieldAccessExprWrapper) anExpression;
			// If no field type is found, the access is tried as a nested class name. For example,
			// scope type "com.a.Outer" with name "Inner" looks up "com.a.Outer$Inner" in the class
			// registry.
			String aType = FieldAnalyzer.getType(aFieldAccess, throwsException, useCache);
			if (aType != null) {
				return aType;
			} else {
				String aTypeName = FieldAnalyzer.getScopeTypeName(aFieldAccess, throwsException, useCache);
				if (aTypeName != null) {
					ClassItem anInnerClass = aNode.getProjectData().getClassRegistry().getItem(aTypeName + "$" + aFieldAccess.getName().getIdentifier());
					if (anInnerClass != null) {
						return anInnerClass.getName();
					}
				}
			}
		} else if (anExpression instanceof MethodCallExprWrapper) {
			MethodCallExprWrapper aMethodCallExpression = (MethodCallExprWrapper) anExpression;
			// The resolved method's declaring class and its full parent list decide whether the
			// List or Map rules below apply. Otherwise the declared return type is used.
			MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodCallExpression, throwsException, useCache);
			if (aMethodItem != null) {
				List<String> aParents = aNode.getProjectData().getClassHierarchy().getFullParents(aMethodItem.getParentClass().getName());
				// For get on a List or any subtype, the element type comes from the first type
				// argument of the scope's declared type. For example, items declared as
				// List<String> makes items.get(0) resolve to the full name of String. With no type
				// arguments, the code falls through to the Map check and then the return type.
				if ((aMethodItem.getParentClass().getName().equals(List.class.getName()) || aParents.contains(List.class.getName())) && aMethodItem.getName().equals("get")) {
					if (aMethodCallExpression.hasScope() && aMethodCallExpression.getScope() instanceof NameExprWrapper) {
						AbstractTypeWrapper aVariable = aMethodCallExpression.getVariableType(((NameExprWrapper) aMethodCallExpression.getScope()).getName().getIdentifier());
						if (aVariable instanceof ClassOrInterfaceTypeWrapper) {
							ClassOrInterfaceTypeWrapper aVariableType = (ClassOrInterfaceTypeWrapper) aVariable;
							if (aVariableType.hasTypeArguments()) {
								return ClassAnalyzer.getTypeFullName(aVariableType.getTypeArguments().get(0));
							}
						}
					}
					// A field-access scope is looked up only by its trailing field name through
					// getVariableType, so this.items and items resolve the same way.
					if (aMethodCallExpression.hasScope() && aMethodCallExpression.getScope() instanceof FieldAccessExprWrapper) {
						AbstractTypeWrapper aVariable = aMethodCallExpression.getVariableType(((FieldAccessExprWrapper) aMethodCallExpression.getScope()).getName().getIdentifier());
						if (aVariable instanceof ClassOrInterfaceTypeWrapper) {
							ClassOrInterfaceTypeWrapper aVariableType = (ClassOrInterfaceTypeWrapper) aVariable;
							if (aVariableType.hasTypeArguments()) {
								return ClassAnalyzer.getTypeFullName(aVariableType.getTypeArguments().get(0));
							}
						}
					}
				}
				// For get on a Map or any subtype, the value type is the second type argument. For
				// example, Map<String, Integer> gives Integer's full name. At least two type
				// arguments are required.
				if ((aMethodItem.getParentClass().getName().equals(Map.class.getName()) || aParents.contains(Map.class.getName())) && aMethodItem.getName().equals("get")) {
					if (aMethodCallExpression.hasScope() && aMethodCallExpression.getScope() instanceof NameExprWrapper) {
						AbstractTypeWrapper aVariable = aMethodCallExpression.getVariableType(((NameExprWrapper) aMethodCallExpression.getScope()).getName().getIdentifier());
						if (aVariable instanceof ClassOrInterfaceTypeWrapper) {
							ClassOrInterfaceTypeWrapper aVariableType = (ClassOrInterfaceTypeWrapper) aVariable;
							if (aVariableType.hasTypeArguments() && aVariableType.getTypeArguments().size() > 1) {
								return ClassAnalyzer.getTypeFullName(aVariableType.getTypeArguments().get(1));
							}
						}
					}
					if (aMethodCallExpression.hasScope() && aMethodCallExpression.getScope() instanceof FieldAccessExprWrapper) {
						AbstractTypeWrapper aVariable = aMethodCallExpression.getVariableType(((FieldAccessExprWrapper) aMethodCallExpression.getScope()).getName().getIdentifier());
						if (aVariable instanceof ClassOrInterfaceTypeWrapper) {
							ClassOrInterfaceTypeWrapper aVariableType = (ClassOrInterfaceTypeWrapper) aVariable;
							if (aVariableType.hasTypeArguments() && aVariableType.getTypeArguments().size() > 1) {
								return ClassAnalyzer.getTypeFullName(aVariableType.getTypeArguments().get(1));
							}
						}
					}
				}
				// Used for any method without a matching List or Map rule, and when those rules
				// found no type arguments.
				return aMethodItem.getReturnType();
			}
		} else {
			if (anExpression instanceof IntegerLiteralExprWrapper) {
				return int.class.getName();
			} else if (anExpression instanceof DoubleLiteralExprWrapper) {
				return double.class.getName();
			} else if (anExpression instanceof LongLiteralExprWrapper) {
				return long.class.getName();
			} else if (anExpression instanceof StringLiteralExprWrapper) {
				return String.class.getName();
			} else if (anExpression instanceof CharLiteralExprWrapper) {
				return char.class.getName();
			} else if (anExpression instanceof NullLiteralExprWrapper) {
				// A null literal is typed as java.lang.Object.
				return Object.class.getName();
			} else if (anExpression instanceof BooleanLiteralExprWrapper) {
				return boolean.class.getName();
			} else if (anExpression instanceof ClassExprWrapper) {
				return Class.class.getName();
			} else if (anExpression instanceof ThisExprWrapper) {
				// this is typed as the full name of the root type declaration that encloses aNode.
				return aNode.getRootTypeDeclaration().getFullName();
			} else if (anExpression instanceof SuperExprWrapper) {
				// super takes the first extended type of the enclosing class or interface,
				// resolved from aNode. With no extends clause, nothing is returned here and the
				// method yields null.
				if (aNode.getRootClassOrInterfaceDeclaration().hasExtendedTypes()) {
					return ClassAnalyzer.getTypeFullName(aNode, aNode.getRootClassOrInterfaceDeclaration().getExtendedTypes().get(0).getName().getIdentifier());
				}
			} else if (anExpression instanceof InstanceOfExprWrapper) {
				return boolean.class.getName();
			} else if (anExpression instanceof AssignExprWrapper) {
				AssignExprWrapper anAssignExpression = (AssignExprWrapper) anExpression;
				// An assignment takes the type of its right-hand value, not its target.
				return getExpressionType(anAssignExpression, anAssignExpression.getValue(), checkType, throwsException, useCache);
			} else if (anExpression instanceof ObjectCreationExprWrapper) {
				ObjectCreationExprWrapper anObjectCreation = (ObjectCreationExprWrapper) anExpression;
				return ClassAnalyzer.getTypeFullName(aNode, ClassAnalyzer.getTypeName(anObjectCreation.getType()));
			} else if (anExpression instanceof VariableDeclarationExprWrapper) {
				VariableDeclarationExprWrapper aVariableDeclarationExprWrapper = (VariableDeclarationExprWrapper) anExpression;
				// Only the first declarator is used, because the loop returns on its first pass.
				// For example, int a, b gives the full name of a's type. An empty declarator list
				// gives null.
				for (Iterator<VariableDeclaratorWrapper> iterator = aVariableDeclarationExprWrapper.getVariables().iterator(); iterator.hasNext();) {
					VariableDeclaratorWrapper aVariable = iterator.next();
					return ClassAnalyzer.getTypeFullName(aVariable.getType());
				}
			} else if (anExpression instanceof ArrayCreationExprWrapper) {
				ArrayCreationExprWrapper anArrayCreation = (ArrayCreationExprWrapper) anExpression;
				// The element type is resolved from aNode, and a single "[]" is added to it.
				return ClassAnalyzer.getTypeFullName(aNode, ClassAnalyzer.getTypeName(anArrayCreation.getElementType())) + "[]";
			} else if (anExpression instanceof ArrayInitializerExprWrapper) {
				ArrayInitializerExprWrapper anArrayInitializer = (ArrayInitializerExprWrapper) anExpression;
				// Every value is typed, which fills the cache for each element. Only the first
				// value's type decides the result.
				List<String> aValueTypes = new ArrayList<String>();
				boolean hasDifferentValues = false;
				if (anArrayInitializer.hasValues()) {
					for (AbstractExpressionWrapper aValue : anArrayInitializer.getValues()) {
						aValueTypes.add(getExpressionType(anArrayInitializer, aValue, checkType, throwsException, useCache));
					}
				}
				// For example, {1, 2} gives "int[]". An initializer with no values gives
				// "java.lang.Object[]".
				if (!hasDifferentValues && anArrayInitializer.hasValues()) {
					return aValueTypes.get(0) + "[]";
				} else {
					return Object.class.getName() + "[]";
				}
			} else if (anExpression instanceof ArrayAccessExprWrapper) {
				ArrayAccessExprWrapper anArrayAccess = (ArrayAccessExprWrapper) anExpression;
				// The accessed array's type is found first. A non-null type is then passed through
				// ClassAnalyzer.getSingleTypeName, and null is returned unchanged.
				String aVariableType = getExpressionType(anArrayAccess, anArrayAccess.getName(), checkType, throwsException, useCache);
				if (aVariableType != null) {
					aVariableType = ClassAnalyzer.getSingleTypeName(aVariableType);
				}
				return aVariableType;
			} else if (anExpression instanceof BinaryExprWrapper) {
				BinaryExprWrapper aBinaryExpression = (BinaryExprWrapper) anExpression;
				// Comparison and logical operators are mapped straight to boolean. Every other
				// operator goes through the operand rules below.
				BinaryExpr.Operator anOperator = aBinaryExpression.getBinaryExpr().getOperator();
				// AND and OR here are the logical operators. Other operators, such as the bitwise
				// or shift operators, reach the operand rules below.
				if (anOperator == BinaryExpr.Operator.EQUALS || anOperator == BinaryExpr.Operator.NOT_EQUALS || anOperator == BinaryExpr.Operator.LESS || anOperator == BinaryExpr.Operator.GREATER || anOperator == BinaryExpr.Operator.LESS_EQUALS || anOperator == BinaryExpr.Operator.GREATER_EQUALS || anOperator == BinaryExpr.Operator.AND || anOperator == BinaryExpr.Operator.OR) {
					return boolean.class.getName();
				} else {
					// Both operands are typed with checkType set to true, whatever the caller
					// passed.
					String aLeftType = getExpressionType(aNode, aBinaryExpression.getLeft(), true, throwsException, useCache);
					String aRightType = getExpressionType(aNode, aBinaryExpression.getRight(), true, throwsException, useCache);
					// The rules are checked in order: String wins, then primitive double, then
					// boxed Double, and otherwise the left operand's type. For example, "a" + 1
					// gives String, 1 + 2.0 gives double, and an int plus a long gives int.
					if ((aLeftType != null && aLeftType.equals(String.class.getName())) || (aRightType != null && aRightType.equals(String.class.getName()))) {
						return String.class.getName();
					} else if ((aLeftType != null && aLeftType.equals(double.class.getName())) || (aRightType != null && aRightType.equals(double.class.getName()))) {
						return double.class.getName();
					} else if ((aLeftType != null && aLeftType.equals(Double.class.getName())) || (aRightType != null && aRightType.equals(Double.class.getName()))) {
						return Double.class.getName();
					}
					return aLeftType;
				}
			} else if (anExpression instanceof ConditionalExprWrapper) {
				ConditionalExprWrapper aConditionalExpression = (ConditionalExprWrapper) anExpression;
				// Both branches are typed, so both are cached, and with throwsException an
				// unresolvable else branch still throws. Only the then branch's type is returned.
				String aThenType = getExpressionType(aNode, aConditionalExpression.getThen(), true, throwsException, useCache);
				String anElseType = getExpressionType(aNode, aConditionalExpression.getElse(), true, throwsException, useCache);
				return aThenType;
			} else if (anExpression instanceof EnclosedExprWrapper) {
				EnclosedExprWrapper anEnclosedExpression = (EnclosedExprWrapper) anExpression;
				// A parenthesised expression has the type of its inner expression.
				return getExpressionType(aNode, anEnclosedExpression.getInner(), true, throwsException, useCache);
			} else if (anExpression instanceof CastExprWrapper) {
				CastExprWrapper aCastExpression = (CastExprWrapper) anExpression;
				// A cast takes the type named in the cast, resolved from aNode.
				return ClassAnalyzer.getTypeFullName(aNode, ClassAnalyzer.getTypeName(aCastExpression.getType()));
			} else if (anExpression instanceof UnaryExprWrapper) {
				UnaryExprWrapper anUnaryExpression = (UnaryExprWrapper) anExpression;
				// A unary expression takes its operand's type. For example, -x has x's type and
				// !flag gives boolean.
				return getExpressionType(aNode, anUnaryExpression.getExpression(), true, throwsException, useCache);
			} else if (anExpression.isLambda()) {
				// This case is chosen by isLambda() rather than by instanceof. Every lambda yields
				// the fixed string "FUNCTIONAL_INTERFACE" rather than a class name.
				LambdaExprWrapper aLambdaExpression = (LambdaExprWrapper) anExpression;
				//TODO: add here the corresponding FunctionalInterface
				return "FUNCTIONAL_INTERFACE";
			} else if (anExpression.isSingleMemberAnnotation()) {
				// All three annotation kinds pass the annotation's full name to VariableAnalyzer
				// as if it were a variable name, using the caller's checkType.
				SingleMemberAnnotationExprWrapper aSingleMemberAnnotationExpression = (SingleMemberAnnotationExprWrapper) anExpression;
				return VariableAnalyzer.getVariableType(aNode, aSingleMemberAnnotationExpression.getName().getFullName(), checkType);
			} else if (anExpression.isMarkerAnnotation()) {
				MarkerAnnotationExprWrapper aMarkerAnnotationExpression = (MarkerAnnotationExprWrapper) anExpression;
				return VariableAnalyzer.getVariableType(aNode, aMarkerAnnotationExpression.getName().getFullName(), checkType);
			} else if (anExpression.isNormalAnnotation()) {
				NormalAnnotationExprWrapper aNormalAnnotationExpression = (NormalAnnotationExprWrapper) anExpression;
				return VariableAnalyzer.getVariableType(aNode, aNormalAnnotationExpression.getName().getFullName(), checkType);
			}
		}
		// Reached by unmatched expression kinds and by branches that did not return, such as a
		// null name, an unresolved method or field, or super without an extends clause.
		return null;
	}
}
