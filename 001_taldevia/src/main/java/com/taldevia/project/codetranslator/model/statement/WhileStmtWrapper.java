/*
 * Exposes the condition and body of a while loop as wrappers. Both getters cast the stored node to
 * WhileStmt and wrap the child through getOrCreateWrapper, and neither needs the other to be
 * called first.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.WhileStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a while statement.
 */
public class WhileStmtWrapper extends AbstractStmtWrapper {

	public WhileStmtWrapper(NodeWrapper aParentNode, WhileStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the loop condition
	 */
	public AbstractExpressionWrapper getCondition()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((WhileStmt) getNode()).getCondition());
	}

	/**
	 * @return the loop body
	 */
	public AbstractStmtWrapper getBody()
			throws Exception
	{
		// The body may be a block or a single statement, hence the general AbstractStmtWrapper
		// cast.
		return (AbstractStmtWrapper) getOrCreateWrapper(((WhileStmt) getNode()).getBody());
	}

}
