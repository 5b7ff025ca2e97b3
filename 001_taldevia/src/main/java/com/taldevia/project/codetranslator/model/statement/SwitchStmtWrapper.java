package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.DataKey;
import com.github.javaparser.ast.stmt.SwitchStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

import java.util.ArrayList;

/**
 * Wraps a switch statement. The enum type of a switch rewritten to ordinals is kept on the
 * JavaParser node, so it survives rebuildChilds.
 */
public class SwitchStmtWrapper extends AbstractStmtWrapper {

	private static final DataKey<String> ENUM_TYPE = new DataKey<String>() {
	};

	public SwitchStmtWrapper(NodeWrapper aParentNode, SwitchStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public SwitchStmt getSwitchStmt() {
		return (SwitchStmt) getNode();
	}

	/**
	 * @return the switched expression
	 */
	public AbstractExpressionWrapper getSelector()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(getSwitchStmt().getSelector());
	}

	/**
	 * @return the entries, empty when none, in source order
	 */
	public ArrayList<SwitchEntryStmtWrapper> getEntries()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getSwitchStmt().getEntries());
	}

	/**
	 * Records the full name of the enum whose constants the entries were rewritten from.
	 * 
	 * @param anEnumType
	 */
	public void setEnumType(String anEnumType) {
		getNode().setData(ENUM_TYPE, anEnumType);
	}

}
