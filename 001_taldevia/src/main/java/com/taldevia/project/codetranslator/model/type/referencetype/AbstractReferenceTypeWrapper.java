package com.taldevia.project.codetranslator.model.type.referencetype;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.type.ReferenceType;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

/**
 * Base of the reference types: class or interface types, array types and type parameters.
 */
public abstract class AbstractReferenceTypeWrapper extends AbstractTypeWrapper {

	protected AbstractReferenceTypeWrapper(NodeWrapper aParentNode, Node aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	protected AbstractReferenceTypeWrapper(ProjectDataProvider aProjectDataProvider, Node aNode)
			throws Exception
	{
		super(aProjectDataProvider, aNode);
	}

	/**
	 * @return the wrapped JavaParser reference type
	 */
	@Override
	public ReferenceType getNode() {
		return (ReferenceType) super.getNode();
	}

}
