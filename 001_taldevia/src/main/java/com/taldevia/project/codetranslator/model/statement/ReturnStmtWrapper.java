package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.ReturnStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a return statement with an optional value.
 */
public class ReturnStmtWrapper extends AbstractStmtWrapper {

	public ReturnStmtWrapper(NodeWrapper aParentNode, ReturnStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether a value is returned
	 */
	public boolean hasExpression() {
		return ((ReturnStmt) getNode()).getExpression().isPresent();
	}

	/**
	 * @return the returned value, or null when absent
	 */
	public AbstractExpressionWrapper getExpression()
			throws Exception
	{
		if (hasExpression()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(((ReturnStmt) getNode()).getExpression().get());
		}
		return null;
	}

}
