package com.taldevia.project.codetranslator.model.type;

import com.github.javaparser.ast.type.UnknownType;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * The missing type of an implicitly typed lambda parameter.
 */
public class UnknownTypeWrapper extends AbstractTypeWrapper {

	public UnknownTypeWrapper(NodeWrapper aParentNode, UnknownType aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
