/*
 * Splits a labeled statement into its label and the statement it labels. Each part is returned as
 * a wrapper that getOrCreateWrapper builds from a child of the stored LabeledStmt.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.LabeledStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

/**
 * Wraps a labeled statement.
 */
public class LabeledStmtWrapper extends AbstractStmtWrapper {

	public LabeledStmtWrapper(NodeWrapper aParentNode, LabeledStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the label
	 */
	public SimpleNameWrapper getLabel()
			throws Exception
	{
		// The label is a JavaParser SimpleName, hence the SimpleNameWrapper cast.
		return (SimpleNameWrapper) getOrCreateWrapper(((LabeledStmt) getNode()).getLabel());
	}

	/**
	 * @return the labeled statement
	 */
	public AbstractStmtWrapper getStatement()
			throws Exception
	{
		return (AbstractStmtWrapper) getOrCreateWrapper(((LabeledStmt) getNode()).getStatement());
	}

}
