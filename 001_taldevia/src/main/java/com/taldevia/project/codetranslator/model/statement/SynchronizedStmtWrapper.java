/*
 * Exposes the lock expression and the guarded body of a synchronized statement as wrappers. Each
 * is obtained by casting the stored node to SynchronizedStmt and passing the child to
 * getOrCreateWrapper.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.SynchronizedStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps a synchronized statement.
 */
public class SynchronizedStmtWrapper extends AbstractStmtWrapper {

	public SynchronizedStmtWrapper(NodeWrapper aParentNode, SynchronizedStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the lock expression
	 */
	public AbstractExpressionWrapper getExpression()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((SynchronizedStmt) getNode()).getExpression());
	}

	/**
	 * @return the guarded block
	 */
	public BlockStmtWrapper getBody()
			throws Exception
	{
		// The body is cast to BlockStmtWrapper rather than the general statement wrapper, since
		// JavaParser always gives a synchronized statement a block body.
		return (BlockStmtWrapper) getOrCreateWrapper(((SynchronizedStmt) getNode()).getBody());
	}

}
