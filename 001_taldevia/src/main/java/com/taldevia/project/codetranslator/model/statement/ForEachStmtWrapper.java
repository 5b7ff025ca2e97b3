/*
 * Gives typed access to the three parts of an enhanced for loop. Each getter casts the stored node
 * back to ForEachStmt, passes one child to getOrCreateWrapper and casts the result to the wrapper
 * type for that part. The getters share only the node, so they can be called in any order.
 */
package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.ForEachStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.VariableDeclarationExprWrapper;

/**
 * Wraps an enhanced for statement: variable, iterable and body.
 */
public class ForEachStmtWrapper extends AbstractStmtWrapper {

	public ForEachStmtWrapper(NodeWrapper aParentNode, ForEachStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the loop variable declaration
	 */
	public VariableDeclarationExprWrapper getVariable()
			throws Exception
	{
		// The loop variable comes back as a declaration expression wrapper, because JavaParser
		// stores it as a VariableDeclarationExpr.
		return (VariableDeclarationExprWrapper) getOrCreateWrapper(((ForEachStmt) getNode()).getVariable());
	}

	/**
	 * @return the iterated expression
	 */
	public AbstractExpressionWrapper getIterable()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(((ForEachStmt) getNode()).getIterable());
	}

	/**
	 * @return the loop body
	 */
	public AbstractStmtWrapper getBody()
			throws Exception
	{
		return (AbstractStmtWrapper) getOrCreateWrapper(((ForEachStmt) getNode()).getBody());
	}

}
