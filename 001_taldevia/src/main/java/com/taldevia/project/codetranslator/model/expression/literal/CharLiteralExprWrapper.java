package com.taldevia.project.codetranslator.model.expression.literal;

import com.github.javaparser.ast.expr.CharLiteralExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a char literal.
 */
public class CharLiteralExprWrapper extends AbstractExpressionWrapper {

	public CharLiteralExprWrapper(NodeWrapper aParentNode, CharLiteralExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the literal without its quotes, escapes as written
	 */
	public String getValue() {
		return ((CharLiteralExpr) getNode()).getValue();
	}

}
