package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.ArrayAccessExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps an array access expression: the array expression and the index.
 */
public class ArrayAccessExprWrapper extends AbstractExpressionWrapper {

	public ArrayAccessExprWrapper(NodeWrapper aParentNode, ArrayAccessExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public ArrayAccessExpr getArrayAccessExpr() {
		return (ArrayAccessExpr) getNode();
	}

	/**
	 * @return the array expression
	 */
	public AbstractExpressionWrapper getName()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(getArrayAccessExpr().getName());
	}

	/**
	 * @return the index expression
	 */
	public AbstractExpressionWrapper getIndex()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(getArrayAccessExpr().getIndex());
	}

}
