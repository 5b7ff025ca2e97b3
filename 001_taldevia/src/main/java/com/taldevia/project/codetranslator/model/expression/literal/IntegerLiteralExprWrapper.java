/*
 * Wraps an int literal and returns its text as written, so prefixes and underscores such as 0x1F
 * or 1_000 reach the translator unconverted.
 */
package com.taldevia.project.codetranslator.model.expression.literal;

import com.github.javaparser.ast.expr.IntegerLiteralExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps an int literal.
 */
public class IntegerLiteralExprWrapper extends AbstractExpressionWrapper {

	public IntegerLiteralExprWrapper(NodeWrapper aParentNode, IntegerLiteralExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the literal as written
	 */
	public String getValue() {
		// No range check happens here; the text is passed on as is.
		return ((IntegerLiteralExpr) getNode()).getValue();
	}

}
