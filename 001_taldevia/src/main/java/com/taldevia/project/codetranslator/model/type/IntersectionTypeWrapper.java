package com.taldevia.project.codetranslator.model.type;

import com.github.javaparser.ast.type.IntersectionType;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * An intersection type of a cast or type bound, e.g. A & B.
 */
public class IntersectionTypeWrapper extends AbstractTypeWrapper {

	public IntersectionTypeWrapper(NodeWrapper aParentNode, IntersectionType aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
