/*
 * Represents the void return type in the wrapper tree. It adds no members, and the base class's
 * isVoidType detects it.
 */
package com.taldevia.project.codetranslator.model.type;

import com.github.javaparser.ast.type.VoidType;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * The void return type.
 */
public class VoidTypeWrapper extends AbstractTypeWrapper {

	public VoidTypeWrapper(NodeWrapper aParentNode, VoidType aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
