/*
 * Wraps an instanceof test and exposes its two sides, the tested expression and the type, each
 * read through getOrCreateWrapper from the live JavaParser node.
 */
package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.InstanceOfExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

/**
 * Wraps an instanceof expression.
 */
public class InstanceOfExprWrapper extends AbstractExpressionWrapper {

	public InstanceOfExprWrapper(NodeWrapper aParentNode, InstanceOfExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the tested expression
	 */
	public AbstractExpressionWrapper getExpression()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((InstanceOfExpr) getNode()).getExpression());
	}

	/**
	 * @return the type tested against
	 */
	public AbstractTypeWrapper getType()
			throws Exception
	{
		// The type side is cast to AbstractTypeWrapper rather than an expression wrapper, because
		// JavaParser holds it as a type node.
		return (AbstractTypeWrapper) getOrCreateWrapper(((InstanceOfExpr) getNode()).getType());
	}

}
