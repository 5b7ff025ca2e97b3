package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.MethodCallExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

import java.util.ArrayList;

/**
 * Wraps a method call expression: optional scope, type arguments, name and arguments.
 */
public class MethodCallExprWrapper extends AbstractExpressionWrapper {

	public MethodCallExprWrapper(NodeWrapper aParentNode, MethodCallExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public MethodCallExpr getMethodCallExpr() {
		return (MethodCallExpr) getNode();
	}

	/**
	 * @return the method name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getMethodCallExpr().getName());
	}

	/**
	 * @return whether the call has a scope
	 */
	public boolean hasScope() {
		return getMethodCallExpr().getScope().isPresent();
	}

	/**
	 * @return the scope, or null when absent
	 */
	public AbstractExpressionWrapper getScope()
			throws Exception
	{
		if (hasScope()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(getMethodCallExpr().getScope().get());
		}
		return null;
	}

	/**
	 * @return whether the call passes arguments
	 */
	public boolean hasArguments() {
		return !getMethodCallExpr().getArguments().isEmpty();
	}

	/**
	 * @return the arguments, empty when none, in source order
	 */
	public ArrayList<AbstractExpressionWrapper> getArguments()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getMethodCallExpr().getArguments());
	}

	/**
	 * @return whether explicit type arguments are given
	 */
	public boolean hasTypeArguments() {
		return getMethodCallExpr().getTypeArguments().isPresent();
	}

	/**
	 * @return the explicit type arguments in source order, or null when absent
	 */
	public ArrayList<AbstractTypeWrapper> getTypeArguments()
			throws Exception
	{
		if (hasTypeArguments()) {
			return WrapperUtil.getWrappers(this, getMethodCallExpr().getTypeArguments().get());
		}
		return null;
	}

}
