package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.TypeExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a type used as an expression (the scope of a method reference).
 */
public class TypeExprWrapper extends AbstractExpressionWrapper {

	public TypeExprWrapper(NodeWrapper aParentNode, TypeExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
