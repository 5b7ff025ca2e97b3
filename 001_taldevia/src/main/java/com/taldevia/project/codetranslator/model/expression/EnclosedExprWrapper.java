/*
 * Wraps a parenthesized expression; getInner reaches the expression between the parentheses
 * through getOrCreateWrapper.
 */
package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.EnclosedExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a parenthesized expression.
 */
public class EnclosedExprWrapper extends AbstractExpressionWrapper {

	public EnclosedExprWrapper(NodeWrapper aParentNode, EnclosedExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the expression inside the parentheses
	 */
	public AbstractExpressionWrapper getInner()
			throws Exception
	{
		// The cast throws ClassCastException if the wrapper made for the inner node is not an
		// expression wrapper.
		return (AbstractExpressionWrapper) getOrCreateWrapper(((EnclosedExpr) getNode()).getInner());
	}

}
