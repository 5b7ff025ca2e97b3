package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.BlockStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;

import java.util.ArrayList;

/**
 * Wraps a block of statements.
 */
public class BlockStmtWrapper extends AbstractStmtWrapper {

	public BlockStmtWrapper(NodeWrapper aParentNode, BlockStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public BlockStmt getBlockStmt() {
		return (BlockStmt) getNode();
	}

	/**
	 * @return whether the block holds statements
	 */
	public boolean hasStatements() {
		return !getBlockStmt().getStatements().isEmpty();
	}

	/**
	 * @return the statements, empty when none, in source order
	 */
	public ArrayList<AbstractStmtWrapper> getStatements()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getBlockStmt().getStatements());
	}

}
