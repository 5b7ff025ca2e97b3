package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.ConditionalExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a conditional expression (condition ? then : else).
 */
public class ConditionalExprWrapper extends AbstractExpressionWrapper {

	public ConditionalExprWrapper(NodeWrapper aParentNode, ConditionalExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the condition
	 */
	public AbstractExpressionWrapper getCondition()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((ConditionalExpr) getNode()).getCondition());
	}

	/**
	 * @return the value when the condition holds
	 */
	public AbstractExpressionWrapper getThen()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((ConditionalExpr) getNode()).getThenExpr());
	}

	/**
	 * @return the value otherwise
	 */
	public AbstractExpressionWrapper getElse()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((ConditionalExpr) getNode()).getElseExpr());
	}

}
