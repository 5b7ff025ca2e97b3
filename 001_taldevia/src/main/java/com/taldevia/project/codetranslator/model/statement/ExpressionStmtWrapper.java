/*
 * Exposes the expression of an expression statement as a wrapper, by casting the stored node back
 * to ExpressionStmt and handing its child to getOrCreateWrapper.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps an expression used as a statement.
 */
public class ExpressionStmtWrapper extends AbstractStmtWrapper {

	public ExpressionStmtWrapper(NodeWrapper aParentNode, ExpressionStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the expression
	 */
	public AbstractExpressionWrapper getExpression()
			throws Exception
	{
		// The cast throws ClassCastException if getOrCreateWrapper yields a wrapper of another
		// kind.
		return (AbstractExpressionWrapper) getOrCreateWrapper(((ExpressionStmt) getNode()).getExpression());
	}

}
