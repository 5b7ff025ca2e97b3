package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.ContinueStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a continue statement.
 */
public class ContinueStmtWrapper extends AbstractStmtWrapper {

	public ContinueStmtWrapper(NodeWrapper aParentNode, ContinueStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
