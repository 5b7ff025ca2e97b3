package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.BinaryExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a binary expression: left operand, operator and right operand.
 */
public class BinaryExprWrapper extends AbstractExpressionWrapper {

	public BinaryExprWrapper(NodeWrapper aParentNode, BinaryExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public BinaryExpr getBinaryExpr() {
		return (BinaryExpr) getNode();
	}

	/**
	 * @return the left operand
	 */
	public AbstractExpressionWrapper getLeft()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(getBinaryExpr().getLeft());
	}

	/**
	 * @return the right operand
	 */
	public AbstractExpressionWrapper getRight()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(getBinaryExpr().getRight());
	}

	/**
	 * @return the operator as written in Java, e.g. "+" or "&&"
	 */
	public String getOperator() {
		return getBinaryExpr().getOperator().asString();
	}

}
