package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;

import java.util.ArrayList;

/**
 * Wraps an object creation expression: optional scope, type, type arguments, arguments and
 * anonymous class body.
 */
public class ObjectCreationExprWrapper extends AbstractExpressionWrapper {

	public ObjectCreationExprWrapper(NodeWrapper aParentNode, ObjectCreationExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public ObjectCreationExpr getObjectCreationExpr() {
		return (ObjectCreationExpr) getNode();
	}

	/**
	 * @return the created type
	 */
	public ClassOrInterfaceTypeWrapper getType()
			throws Exception
	{
		return (ClassOrInterfaceTypeWrapper) getOrCreateWrapper(getObjectCreationExpr().getType());
	}

	/**
	 * Only a scope written as a plain or dotted name can be read as a type: a creation scoped by
	 * this, a call or any other expression (this.new Inner()) counts as unscoped.
	 * 
	 * @return whether the creation is qualified by a name (outer.new Inner())
	 */
	public boolean hasScope() {
		return getObjectCreationExpr().getScope().isPresent()
				&& isName(getObjectCreationExpr().getScope().get());
	}

	private static boolean isName(Expression anExpression) {
		if (anExpression.isFieldAccessExpr()) {
			return isName(anExpression.asFieldAccessExpr().getScope());
		}
		return anExpression.isNameExpr();
	}

	/**
	 * The scope expression is parsed again as a class or interface type, so it can be resolved
	 * and formatted like one. The wrapper is built on each call and is not a registered child.
	 * 
	 * @return the scope as a type wrapper, or null when absent
	 */
	public AbstractTypeWrapper getScope()
			throws Exception
	{
		if (hasScope()) {
			return new ClassOrInterfaceTypeWrapper(this, JavaParser
					.parseClassOrInterfaceType(getObjectCreationExpr().getScope().get().toString()));
		}
		return null;
	}

	/**
	 * @return whether the creation passes arguments
	 */
	public boolean hasArguments() {
		return !getObjectCreationExpr().getArguments().isEmpty();
	}

	/**
	 * @return the arguments, empty when none, in source order
	 */
	public ArrayList<AbstractExpressionWrapper> getArguments()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getObjectCreationExpr().getArguments());
	}

	/**
	 * @return whether explicit type arguments are given
	 */
	public boolean hasTypeArguments() {
		return getObjectCreationExpr().getTypeArguments().isPresent();
	}

	/**
	 * @return the explicit type arguments in source order, or null when absent
	 */
	public ArrayList<AbstractTypeWrapper> getTypeArguments()
			throws Exception
	{
		if (hasTypeArguments()) {
			return WrapperUtil.getWrappers(this, getObjectCreationExpr().getTypeArguments().get());
		}
		return null;
	}

	/**
	 * @return whether an anonymous class body follows
	 */
	public boolean hasAnonymousClassBodys() {
		return getObjectCreationExpr().getAnonymousClassBody().isPresent();
	}

	/**
	 * @return the members of the anonymous class body in source order, or null when absent
	 */
	public ArrayList<AbstractBodyDeclarationWrapper> getAnonymousClassBodys()
			throws Exception
	{
		if (hasAnonymousClassBodys()) {
			return WrapperUtil.getWrappers(this, getObjectCreationExpr().getAnonymousClassBody().get());
		}
		return null;
	}

}
