package com.taldevia.project.codetranslator.model.type;

import com.github.javaparser.ast.type.UnionType;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * A union type of a multi-catch, e.g. IOException | SQLException.
 */
public class UnionTypeWrapper extends AbstractTypeWrapper {

	public UnionTypeWrapper(NodeWrapper aParentNode, UnionType aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
