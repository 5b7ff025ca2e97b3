package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;

import java.util.ArrayList;

/**
 * Wraps an array initializer expression ({a, b}).
 */
public class ArrayInitializerExprWrapper extends AbstractExpressionWrapper {

	public ArrayInitializerExprWrapper(NodeWrapper aParentNode, ArrayInitializerExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public ArrayInitializerExpr getArrayInitializerExpr() {
		return (ArrayInitializerExpr) getNode();
	}

	/**
	 * @return whether the initializer has values
	 */
	public boolean hasValues() {
		return !getArrayInitializerExpr().getValues().isEmpty();
	}

	/**
	 * @return the values, empty when none, in source order
	 */
	public ArrayList<AbstractExpressionWrapper> getValues()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getArrayInitializerExpr().getValues());
	}

}
