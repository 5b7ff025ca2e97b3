package com.taldevia.project.codetranslator.model.type.referencetype;

import com.github.javaparser.ast.type.ArrayType;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

/**
 * An array type, e.g. int[] or String[][] (whose component type is String[]).
 */
public class ArrayTypeWrapper extends AbstractReferenceTypeWrapper {

	public ArrayTypeWrapper(NodeWrapper aParentNode, ArrayType aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public ArrayType getArrayType() {
		return (ArrayType) getNode();
	}

	/**
	 * @return the type of the elements
	 */
	public AbstractTypeWrapper getComponentType()
			throws Exception
	{
		return (AbstractTypeWrapper) getOrCreateWrapper(getArrayType().getComponentType());
	}

}
