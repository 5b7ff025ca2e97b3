package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.CastExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

/**
 * Wraps a cast expression: the target type and the cast operand.
 */
public class CastExprWrapper extends AbstractExpressionWrapper {

	public CastExprWrapper(NodeWrapper aParentNode, CastExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public CastExpr getCastExpr() {
		return (CastExpr) getNode();
	}

	/**
	 * @return the target type
	 */
	public AbstractTypeWrapper getType()
			throws Exception
	{
		return (AbstractTypeWrapper) getOrCreateWrapper(getCastExpr().getType());
	}

	/**
	 * @return the operand
	 */
	public AbstractExpressionWrapper getExpression()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(getCastExpr().getExpression());
	}

}
