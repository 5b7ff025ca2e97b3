/*
 * Wraps a floating point literal and returns its source text unchanged, so 1.5e3 or 2f keeps its
 * form and suffix instead of being parsed into a number.
 */
package com.taldevia.project.codetranslator.model.expression.literal;

import com.github.javaparser.ast.expr.DoubleLiteralExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a floating point literal.
 */
public class DoubleLiteralExprWrapper extends AbstractExpressionWrapper {

	public DoubleLiteralExprWrapper(NodeWrapper aParentNode, DoubleLiteralExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the literal as written
	 */
	public String getValue() {
		return ((DoubleLiteralExpr) getNode()).getValue();
	}

}
