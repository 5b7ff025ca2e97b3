/*
 * Wraps the null literal; with no value to read, it offers only the inherited node access and
 * exists so the literal has its own wrapper type.
 */
package com.taldevia.project.codetranslator.model.expression.literal;

import com.github.javaparser.ast.expr.NullLiteralExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps the null literal.
 */
public class NullLiteralExprWrapper extends AbstractExpressionWrapper {

	public NullLiteralExprWrapper(NodeWrapper aParentNode, NullLiteralExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
