package com.taldevia.project.codetranslator.model.type;

import com.github.javaparser.ast.type.WildcardType;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.AbstractReferenceTypeWrapper;

/**
 * A wildcard type argument: ?, ? extends T or ? super T.
 */
public class WildcardTypeWrapper extends AbstractTypeWrapper {

	public WildcardTypeWrapper(NodeWrapper aParentNode, WildcardType aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public WildcardType getWildcardType() {
		return (WildcardType) getNode();
	}

	/**
	 * @return whether the wildcard has an extends bound
	 */
	public boolean hasExtends() {
		return getWildcardType().getExtendedType().isPresent();
	}

	/**
	 * @return the extends bound, or null
	 */
	public AbstractReferenceTypeWrapper getExtends()
			throws Exception
	{
		if (hasExtends()) {
			return (AbstractReferenceTypeWrapper) getOrCreateWrapper(getWildcardType().getExtendedType().get());
		}
		return null;
	}

}
