package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.AssertStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps an assert statement: the check and an optional message.
 */
public class AssertStmtWrapper extends AbstractStmtWrapper {

	public AssertStmtWrapper(NodeWrapper aParentNode, AssertStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the asserted condition
	 */
	public AbstractExpressionWrapper getCheck()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((AssertStmt) getNode()).getCheck());
	}

	/**
	 * @return whether a message is given
	 */
	public boolean hasMessage() {
		return ((AssertStmt) getNode()).getMessage().isPresent();
	}

	/**
	 * @return the message, or null when absent
	 */
	public AbstractExpressionWrapper getMessage()
			throws Exception
	{
		if (hasMessage()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(((AssertStmt) getNode()).getMessage().get());
		}
		return null;
	}

}
