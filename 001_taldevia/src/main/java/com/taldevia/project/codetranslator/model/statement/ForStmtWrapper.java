package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.ForStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

import java.util.ArrayList;

/**
 * Wraps a for statement: initialization, optional compare, updates and body.
 */
public class ForStmtWrapper extends AbstractStmtWrapper {

	public ForStmtWrapper(NodeWrapper aParentNode, ForStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the initialization expressions, empty when none, in source order
	 */
	public ArrayList<AbstractExpressionWrapper> getInitialization()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, ((ForStmt) getNode()).getInitialization());
	}

	/**
	 * @return whether a loop condition is given
	 */
	public boolean hasCompare() {
		return ((ForStmt) getNode()).getCompare().isPresent();
	}

	/**
	 * @return the loop condition, or null when absent
	 */
	public AbstractExpressionWrapper getCompare()
			throws Exception
	{
		if (hasCompare()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(((ForStmt) getNode()).getCompare().get());
		}
		return null;
	}

	/**
	 * @return the update expressions, empty when none, in source order
	 */
	public ArrayList<AbstractExpressionWrapper> getUpdates()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, ((ForStmt) getNode()).getUpdate());
	}

	/**
	 * @return the loop body
	 */
	public AbstractStmtWrapper getBody()
			throws Exception
	{
		return (AbstractStmtWrapper) getOrCreateWrapper(((ForStmt) getNode()).getBody());
	}

}
