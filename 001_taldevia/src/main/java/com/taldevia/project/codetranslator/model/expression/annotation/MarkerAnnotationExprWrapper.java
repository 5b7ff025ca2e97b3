/*
 * Wraps an annotation with no arguments; it adds nothing to its base, so getName alone describes
 * it.
 */
package com.taldevia.project.codetranslator.model.expression.annotation;

import com.github.javaparser.ast.expr.MarkerAnnotationExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a marker annotation (@Name).
 */
public class MarkerAnnotationExprWrapper extends AbstractAnnotationExprWrapper {

	public MarkerAnnotationExprWrapper(NodeWrapper aParentNode, MarkerAnnotationExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
