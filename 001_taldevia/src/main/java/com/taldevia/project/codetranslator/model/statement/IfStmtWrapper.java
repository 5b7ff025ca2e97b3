package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.IfStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * Wraps an if statement with an optional else branch.
 */
public class IfStmtWrapper extends AbstractStmtWrapper {

	public IfStmtWrapper(NodeWrapper aParentNode, IfStmt aNode)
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
		return (AbstractExpressionWrapper) getOrCreateWrapper(((IfStmt) getNode()).getCondition());
	}

	/**
	 * @return the then branch
	 */
	public AbstractStmtWrapper getThen()
			throws Exception
	{
		return (AbstractStmtWrapper) getOrCreateWrapper(((IfStmt) getNode()).getThenStmt());
	}

	/**
	 * @return whether an else branch is given
	 */
	public boolean hasElse() {
		return ((IfStmt) getNode()).getElseStmt().isPresent();
	}

	/**
	 * @return the else branch, or null when absent
	 */
	public AbstractStmtWrapper getElse()
			throws Exception
	{
		if (hasElse()) {
			return (AbstractStmtWrapper) getOrCreateWrapper(((IfStmt) getNode()).getElseStmt().get());
		}
		return null;
	}

}
