/*
 * Places a local class declaration statement in the wrapper tree. It adds no accessors, so only
 * inherited members reach its node.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.LocalClassDeclarationStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a class declared inside a method body.
 */
public class LocalClassDeclarationStmtWrapper extends AbstractStmtWrapper {

	public LocalClassDeclarationStmtWrapper(NodeWrapper aParentNode, LocalClassDeclarationStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
