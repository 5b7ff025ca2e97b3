package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.TryStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.clause.CatchClauseWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

import java.util.ArrayList;

/**
 * Wraps a try statement: resources, try block, catch clauses and finally block.
 */
public class TryStmtWrapper extends AbstractStmtWrapper {

	public TryStmtWrapper(NodeWrapper aParentNode, TryStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether resources are declared
	 */
	public boolean hasResources() {
		return !((TryStmt) getNode()).getResources().isEmpty();
	}

	/**
	 * @return the resources, empty when none, in source order
	 */
	public ArrayList<AbstractExpressionWrapper> getResources()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, ((TryStmt) getNode()).getResources());
	}

	/**
	 * @return the try block
	 */
	public BlockStmtWrapper getTryBlock()
			throws Exception
	{
		return (BlockStmtWrapper) getOrCreateWrapper(((TryStmt) getNode()).getTryBlock());
	}

	/**
	 * @return whether catch clauses follow
	 */
	public boolean hasCatchClauses() {
		return !((TryStmt) getNode()).getCatchClauses().isEmpty();
	}

	/**
	 * @return the catch clauses, empty when none, in source order
	 */
	public ArrayList<CatchClauseWrapper> getCatchClauses()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, ((TryStmt) getNode()).getCatchClauses());
	}

	/**
	 * @return whether a finally block follows
	 */
	public boolean hasFinallyBlock() {
		return ((TryStmt) getNode()).getFinallyBlock().isPresent();
	}

	/**
	 * @return the finally block, or null when absent
	 */
	public BlockStmtWrapper getFinallyBlock()
			throws Exception
	{
		if (hasFinallyBlock()) {
			return (BlockStmtWrapper) getOrCreateWrapper(((TryStmt) getNode()).getFinallyBlock().get());
		}
		return null;
	}

}
