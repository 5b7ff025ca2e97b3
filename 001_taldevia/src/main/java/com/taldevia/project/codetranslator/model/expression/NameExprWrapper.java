/*
 * Wraps a bare name used as an expression; getName returns its SimpleName child as the wrapper
 * from getOrCreateWrapper.
 */
package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.NameExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

/**
 * Wraps a simple name used as an expression.
 */
public class NameExprWrapper extends AbstractExpressionWrapper {

	public NameExprWrapper(NodeWrapper aParentNode, NameExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		// The cast throws ClassCastException if another wrapper class is made for the name node.
		return (SimpleNameWrapper) getOrCreateWrapper(((NameExpr) getNode()).getName());
	}

}
