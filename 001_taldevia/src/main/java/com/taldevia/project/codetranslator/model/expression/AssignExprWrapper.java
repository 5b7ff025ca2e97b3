package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.AssignExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps an assignment expression: target, operator and value.
 */
public class AssignExprWrapper extends AbstractExpressionWrapper {

	public AssignExprWrapper(NodeWrapper aParentNode, AssignExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the assigned expression
	 */
	public AbstractExpressionWrapper getTarget()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((AssignExpr) getNode()).getTarget());
	}

	/**
	 * @return the assigned value
	 */
	public AbstractExpressionWrapper getValue()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((AssignExpr) getNode()).getValue());
	}

	/**
	 * @return the operator as written in Java, e.g. "=" or "+="
	 */
	public String getOperator() {
		return ((AssignExpr) getNode()).getOperator().asString();
	}

}
