package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.LambdaExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper;

import java.util.ArrayList;

/**
 * Wraps a lambda expression: its parameters and its body statement.
 */
public class LambdaExprWrapper extends AbstractExpressionWrapper {

	public LambdaExprWrapper(NodeWrapper aParentNode, LambdaExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether the lambda declares parameters
	 */
	public boolean hasParameters() {
		return !((LambdaExpr) getNode()).getParameters().isEmpty();
	}

	/**
	 * @return the parameters, empty when none, in source order
	 */
	public ArrayList<ParameterWrapper> getParameters()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, ((LambdaExpr) getNode()).getParameters());
	}

	/**
	 * @return the body; an expression body is an expression statement
	 */
	public AbstractStmtWrapper getBody()
			throws Exception
	{
		return (AbstractStmtWrapper) getOrCreateWrapper(((LambdaExpr) getNode()).getBody());
	}

}
