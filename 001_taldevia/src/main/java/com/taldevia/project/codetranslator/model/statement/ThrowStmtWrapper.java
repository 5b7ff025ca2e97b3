/*
 * Exposes the thrown expression of a throw statement. getExpression casts the stored node to
 * ThrowStmt, then returns its expression child, wrapped by getOrCreateWrapper and cast to
 * AbstractExpressionWrapper.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.ThrowStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a throw statement.
 */
public class ThrowStmtWrapper extends AbstractStmtWrapper {

	public ThrowStmtWrapper(NodeWrapper aParentNode, ThrowStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the thrown expression
	 */
	public AbstractExpressionWrapper getExpression()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((ThrowStmt) getNode()).getExpression());
	}

}
