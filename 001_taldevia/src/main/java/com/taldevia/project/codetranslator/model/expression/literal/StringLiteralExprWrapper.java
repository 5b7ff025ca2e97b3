package com.taldevia.project.codetranslator.model.expression.literal;

import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a string literal.
 */
public class StringLiteralExprWrapper extends AbstractExpressionWrapper {

	public StringLiteralExprWrapper(NodeWrapper aParentNode, StringLiteralExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the literal without its quotes, escapes as written
	 */
	public String getValue() {
		return ((StringLiteralExpr) getNode()).getValue();
	}

}
