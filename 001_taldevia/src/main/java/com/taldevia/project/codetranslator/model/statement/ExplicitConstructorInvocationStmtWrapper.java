package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.stmt.ExplicitConstructorInvocationStmt;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

import java.util.ArrayList;

/**
 * Wraps an explicit constructor invocation: this(..) or super(..), optionally qualified.
 */
public class ExplicitConstructorInvocationStmtWrapper extends AbstractStmtWrapper {

	public ExplicitConstructorInvocationStmtWrapper(NodeWrapper aParentNode, ExplicitConstructorInvocationStmt aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether this invokes this(..)
	 */
	public boolean isThis() {
		return ((ExplicitConstructorInvocationStmt) getNode()).isThis();
	}

	/**
	 * @return whether this invokes super(..)
	 */
	public boolean isSuper() {
		return !((ExplicitConstructorInvocationStmt) getNode()).isThis();
	}

	/**
	 * @return whether the invocation is qualified (outer.super(..))
	 */
	public boolean hasExpression() {
		return ((ExplicitConstructorInvocationStmt) getNode()).getExpression().isPresent();
	}

	/**
	 * @return the qualifier, or null when absent
	 */
	public AbstractExpressionWrapper getExpression()
			throws Exception
	{
		if (hasExpression()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(((ExplicitConstructorInvocationStmt) getNode()).getExpression().get());
		}
		return null;
	}

	/**
	 * @return whether arguments are passed
	 */
	public boolean hasArguments() {
		return !((ExplicitConstructorInvocationStmt) getNode()).getArguments().isEmpty();
	}

	/**
	 * @return the arguments, empty when none, in source order
	 */
	public ArrayList<AbstractExpressionWrapper> getArguments()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, ((ExplicitConstructorInvocationStmt) getNode()).getArguments());
	}

	/**
	 * @return whether explicit type arguments are given
	 */
	public boolean hasTypeArguments() {
		return ((ExplicitConstructorInvocationStmt) getNode()).getTypeArguments().isPresent();
	}

	/**
	 * @return the explicit type arguments in source order, or null when absent
	 */
	public ArrayList<AbstractTypeWrapper> getTypeArguments()
			throws Exception
	{
		if (hasTypeArguments()) {
			return WrapperUtil.getWrappers(this, ((ExplicitConstructorInvocationStmt) getNode()).getTypeArguments().get());
		}
		return null;
	}

}
