/*
 * Wraps a lone semicolon, which has no parts; callers recognise it through the base class isEmpty
 * test.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.EmptyStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps an empty statement (a lone ";").
 */
public class EmptyStmtWrapper extends AbstractStmtWrapper {

	public EmptyStmtWrapper(NodeWrapper aParentNode, EmptyStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
