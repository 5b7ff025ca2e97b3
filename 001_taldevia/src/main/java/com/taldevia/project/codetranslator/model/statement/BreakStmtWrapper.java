package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.BreakStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

/**
 * Wraps a break statement with an optional label.
 */
public class BreakStmtWrapper extends AbstractStmtWrapper {

	public BreakStmtWrapper(NodeWrapper aParentNode, BreakStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether the break names a label
	 */
	public boolean hasLabel() {
		return ((BreakStmt) getNode()).getLabel().isPresent();
	}

	/**
	 * @return the label, or null when absent
	 */
	public SimpleNameWrapper getLabel()
			throws Exception
	{
		if (hasLabel()) {
			return (SimpleNameWrapper) getOrCreateWrapper(((BreakStmt) getNode()).getLabel().get());
		}
		return null;
	}

}
