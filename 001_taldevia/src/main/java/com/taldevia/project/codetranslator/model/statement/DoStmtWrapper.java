/*
 * Wraps a do ... while loop, giving the body and the condition as wrappers; output built from it
 * must put the body before the condition, since the body runs once before the first test.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.DoStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a do ... while statement.
 */
public class DoStmtWrapper extends AbstractStmtWrapper {

	public DoStmtWrapper(NodeWrapper aParentNode, DoStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the loop body
	 */
	public AbstractStmtWrapper getBody()
			throws Exception
	{
		// The body can be any statement, not only a block.
		return (AbstractStmtWrapper) getOrCreateWrapper(((DoStmt) getNode()).getBody());
	}

	/**
	 * @return the loop condition
	 */
	public AbstractExpressionWrapper getCondition()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((DoStmt) getNode()).getCondition());
	}

}
