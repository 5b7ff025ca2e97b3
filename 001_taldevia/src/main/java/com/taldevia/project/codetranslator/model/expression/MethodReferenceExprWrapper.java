/*
 * Wraps a method reference and adds no accessors of its own, so callers read it only through the
 * members of AbstractExpressionWrapper.
 */
package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.MethodReferenceExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a method reference expression (Foo::bar).
 */
public class MethodReferenceExprWrapper extends AbstractExpressionWrapper {

	public MethodReferenceExprWrapper(NodeWrapper aParentNode, MethodReferenceExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
