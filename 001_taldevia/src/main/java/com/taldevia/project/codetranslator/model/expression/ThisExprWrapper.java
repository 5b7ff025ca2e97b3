package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.ThisExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a this expression, optionally qualified (Outer.this).
 */
public class ThisExprWrapper extends AbstractExpressionWrapper {

	public ThisExprWrapper(NodeWrapper aParentNode, ThisExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether the keyword is qualified
	 */
	public boolean hasClassExpression() {
		return ((ThisExpr) getNode()).getClassExpr().isPresent();
	}

	/**
	 * @return the qualifier, or null when absent
	 */
	public AbstractExpressionWrapper getClassExpression()
			throws Exception
	{
		if (hasClassExpression()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(((ThisExpr) getNode()).getClassExpr().get());
		}
		return null;
	}

}
