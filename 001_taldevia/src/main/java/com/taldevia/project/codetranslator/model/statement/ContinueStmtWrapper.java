package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.ContinueStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

/**
 * Wraps a continue statement with an optional label.
 */
public class ContinueStmtWrapper extends AbstractStmtWrapper {

	public ContinueStmtWrapper(NodeWrapper aParentNode, ContinueStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether the continue names a label
	 */
	public boolean hasLabel() {
		return ((ContinueStmt) getNode()).getLabel().isPresent();
	}

	/**
	 * @return the label, or null when absent
	 */
	public SimpleNameWrapper getLabel()
			throws Exception
	{
		if (hasLabel()) {
			return (SimpleNameWrapper) getOrCreateWrapper(((ContinueStmt) getNode()).getLabel().get());
		}
		return null;
	}

}
