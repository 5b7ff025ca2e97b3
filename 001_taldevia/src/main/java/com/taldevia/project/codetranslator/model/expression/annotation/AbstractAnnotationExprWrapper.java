/*
 * Common base of the marker, single member and normal annotation wrappers: it narrows getNode to
 * AnnotationExpr, so getName and subclasses reach the annotation name without their own cast.
 */
package com.taldevia.project.codetranslator.model.expression.annotation;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.name.NameWrapper;

/**
 * Base of the annotation wrappers.
 */
public abstract class AbstractAnnotationExprWrapper extends AbstractExpressionWrapper {

	protected AbstractAnnotationExprWrapper(NodeWrapper aParentNode, Node aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser annotation
	 */
	@Override
	public AnnotationExpr getNode() {
		// The constructor accepts any Node, so this cast holds only when an AnnotationExpr was
		// passed in; any other node fails here with ClassCastException.
		return (AnnotationExpr) super.getNode();
	}

	/**
	 * @return the annotation name
	 */
	public NameWrapper getName()
			throws Exception
	{
		return (NameWrapper) getOrCreateWrapper(getNode().getName());
	}

}
