/*
 * Wraps an annotation with one unnamed argument, as in @Name(value); the name comes from the base
 * class and the argument from getMemberValue.
 */
package com.taldevia.project.codetranslator.model.expression.annotation;

import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a single member annotation (@Name(value)).
 */
public class SingleMemberAnnotationExprWrapper extends AbstractAnnotationExprWrapper {

	public SingleMemberAnnotationExprWrapper(NodeWrapper aParentNode, SingleMemberAnnotationExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the value
	 */
	public AbstractExpressionWrapper getMemberValue()
			throws Exception
	{
		// The cast assumes the argument node maps to an expression wrapper.
		return (AbstractExpressionWrapper) getOrCreateWrapper(((SingleMemberAnnotationExpr) getNode()).getMemberValue());
	}

}
