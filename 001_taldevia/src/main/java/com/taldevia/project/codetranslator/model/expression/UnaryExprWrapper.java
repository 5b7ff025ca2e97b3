package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.UnaryExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a unary expression: operator and operand.
 */
public class UnaryExprWrapper extends AbstractExpressionWrapper {

	public UnaryExprWrapper(NodeWrapper aParentNode, UnaryExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the operand
	 */
	public AbstractExpressionWrapper getExpression()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((UnaryExpr) getNode()).getExpression());
	}

	/**
	 * @return the operator as written in Java, e.g. "++" or "!"
	 */
	public String getOperator() {
		return ((UnaryExpr) getNode()).getOperator().asString();
	}

	/**
	 * @return whether the operator follows its operand
	 */
	public boolean isPostFix() {
		return ((UnaryExpr) getNode()).getOperator().isPostfix();
	}

}
