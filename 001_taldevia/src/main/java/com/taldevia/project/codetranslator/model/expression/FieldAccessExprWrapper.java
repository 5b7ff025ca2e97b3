package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

/**
 * Wraps a field access expression (scope.name).
 */
public class FieldAccessExprWrapper extends AbstractExpressionWrapper {

	public FieldAccessExprWrapper(NodeWrapper aParentNode, FieldAccessExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public FieldAccessExpr getFieldAccessExpr() {
		return (FieldAccessExpr) getNode();
	}

	/**
	 * @return the field name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getFieldAccessExpr().getName());
	}

	/**
	 * @return whether the access has a scope
	 */
	public boolean hasScope() {
		return getFieldAccessExpr().getScope() != null;
	}

	/**
	 * @return the scope expression
	 */
	public AbstractExpressionWrapper getScope()
			throws Exception
	{
		return (AbstractExpressionWrapper) getOrCreateWrapper(getFieldAccessExpr().getScope());
	}

}
