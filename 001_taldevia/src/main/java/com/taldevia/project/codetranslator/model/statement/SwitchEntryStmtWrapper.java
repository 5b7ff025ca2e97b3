package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.SwitchEntryStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

import java.util.ArrayList;

/**
 * Wraps one entry of a switch: its case label (none for default) and its statements.
 */
public class SwitchEntryStmtWrapper extends AbstractStmtWrapper {

	public SwitchEntryStmtWrapper(NodeWrapper aParentNode, SwitchEntryStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public SwitchEntryStmt getSwitchEntryStmt() {
		return (SwitchEntryStmt) getNode();
	}

	/**
	 * @return whether this is a case entry; false for default
	 */
	public boolean hasLabel() {
		return getSwitchEntryStmt().getLabel().isPresent();
	}

	/**
	 * @return the case expression, or null when absent
	 */
	public AbstractExpressionWrapper getLabel()
			throws Exception
	{
		if (hasLabel()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(getSwitchEntryStmt().getLabel().get());
		}
		return null;
	}

	/**
	 * @return the statements, empty for a fall-through entry, in source order
	 */
	public ArrayList<AbstractStmtWrapper> getStatements()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getSwitchEntryStmt().getStatements());
	}

}
