package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.ArrayCreationExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.arraylevel.ArrayCreationLevelWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

import java.util.ArrayList;

/**
 * Wraps an array creation expression: the element type, one level per dimension and an
 * optional initializer.
 */
public class ArrayCreationExprWrapper extends AbstractExpressionWrapper {

	public ArrayCreationExprWrapper(NodeWrapper aParentNode, ArrayCreationExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public ArrayCreationExpr getArrayCreationExpr() {
		return (ArrayCreationExpr) getNode();
	}

	/**
	 * @return the element type
	 */
	public AbstractTypeWrapper getElementType()
			throws Exception
	{
		return (AbstractTypeWrapper) getOrCreateWrapper(getArrayCreationExpr().getElementType());
	}

	/**
	 * @return the dimension levels, in source order
	 */
	public ArrayList<ArrayCreationLevelWrapper> getLevels()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getArrayCreationExpr().getLevels());
	}

	/**
	 * @return whether an initializer follows the levels
	 */
	public boolean hasInitializer() {
		return getArrayCreationExpr().getInitializer().isPresent();
	}

	/**
	 * @return the initializer, or null when absent
	 */
	public ArrayInitializerExprWrapper getInitializer()
			throws Exception
	{
		if (hasInitializer()) {
			return (ArrayInitializerExprWrapper) getOrCreateWrapper(getArrayCreationExpr().getInitializer().get());
		}
		return null;
	}

}
