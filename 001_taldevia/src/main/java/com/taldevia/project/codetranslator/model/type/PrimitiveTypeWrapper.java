package com.taldevia.project.codetranslator.model.type;

import com.github.javaparser.ast.type.PrimitiveType;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * A primitive type: boolean, byte, char, double, float, int, long or short.
 */
public class PrimitiveTypeWrapper extends AbstractTypeWrapper {

	public PrimitiveTypeWrapper(NodeWrapper aParentNode, PrimitiveType aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public PrimitiveType getPrimitiveType() {
		return (PrimitiveType) getNode();
	}

}
