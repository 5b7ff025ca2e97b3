package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.SuperExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a super expression, optionally qualified (Outer.super).
 */
public class SuperExprWrapper extends AbstractExpressionWrapper {

	public SuperExprWrapper(NodeWrapper aParentNode, SuperExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether the keyword is qualified
	 */
	public boolean hasClassExpression() {
		return ((SuperExpr) getNode()).getClassExpr().isPresent();
	}

	/**
	 * @return the qualifier, or null when absent
	 */
	public AbstractExpressionWrapper getClassExpression()
			throws Exception
	{
		if (hasClassExpression()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(((SuperExpr) getNode()).getClassExpr().get());
		}
		return null;
	}

}
