/*
 * Wraps a long literal; getValue returns the source text, which keeps its L or l suffix, as in
 * 10L.
 */
package com.taldevia.project.codetranslator.model.expression.literal;

import com.github.javaparser.ast.expr.LongLiteralExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a long literal.
 */
public class LongLiteralExprWrapper extends AbstractExpressionWrapper {

	public LongLiteralExprWrapper(NodeWrapper aParentNode, LongLiteralExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the literal as written
	 */
	public String getValue() {
		// Any conversion to a number is left to the caller.
		return ((LongLiteralExpr) getNode()).getValue();
	}

}
