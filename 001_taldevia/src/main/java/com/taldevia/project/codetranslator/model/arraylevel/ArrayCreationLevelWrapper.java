package com.taldevia.project.codetranslator.model.arraylevel;

import com.github.javaparser.ast.ArrayCreationLevel;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;

/**
 * One bracket pair of an array creation, with its optional dimension.
 */
public class ArrayCreationLevelWrapper extends NodeWrapper {

	public ArrayCreationLevelWrapper(NodeWrapper aParentNode, ArrayCreationLevel aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return whether the brackets hold a dimension
	 */
	public boolean hasDimension() {
		return ((ArrayCreationLevel) getNode()).getDimension().isPresent();
	}

	/**
	 * @return the dimension expression, or null for empty brackets
	 */
	public AbstractExpressionWrapper getDimension()
			throws Exception
	{
		if (hasDimension()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(
					((ArrayCreationLevel) getNode()).getDimension().get());
		}
		return null;
	}

}
