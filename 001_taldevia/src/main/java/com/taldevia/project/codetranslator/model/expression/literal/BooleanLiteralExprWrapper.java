/*
 * Wraps true or false; getValue turns the parsed boolean into text through String.valueOf, so the
 * result is always exactly "true" or "false".
 */
package com.taldevia.project.codetranslator.model.expression.literal;

import com.github.javaparser.ast.expr.BooleanLiteralExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a boolean literal.
 */
public class BooleanLiteralExprWrapper extends AbstractExpressionWrapper {

	public BooleanLiteralExprWrapper(NodeWrapper aParentNode, BooleanLiteralExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return "true" or "false"
	 */
	public String getValue() {
		// String.valueOf on a boolean never yields null.
		return String.valueOf(((BooleanLiteralExpr) getNode()).getValue());
	}

}
