/*
 * Wraps one catch clause and hands out its caught parameter and its block, each fetched through
 * getOrCreateWrapper from the live JavaParser node on every call.
 */
package com.taldevia.project.codetranslator.model.clause;

import com.github.javaparser.ast.stmt.CatchClause;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.BlockStmtWrapper;

/**
 * A catch clause of a try statement.
 */
public class CatchClauseWrapper extends NodeWrapper {

	public CatchClauseWrapper(NodeWrapper aParentNode, CatchClause aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the caught exception parameter
	 */
	public ParameterWrapper getException()
			throws Exception
	{
		// The cast throws ClassCastException if the wrapper made for the parameter node is not a
		// ParameterWrapper.
		return (ParameterWrapper) getOrCreateWrapper(((CatchClause) getNode()).getParameter());
	}

	/**
	 * @return the catch block
	 */
	public BlockStmtWrapper getBody()
			throws Exception
	{
		return (BlockStmtWrapper) getOrCreateWrapper(((CatchClause) getNode()).getBody());
	}

}
