package com.taldevia.project.codetranslator.model.type.referencetype;

import com.github.javaparser.ast.type.TypeParameter;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

import java.util.ArrayList;

/**
 * A type parameter declaration, e.g. T extends Comparable&lt;T&gt;.
 */
public class TypeParameterWrapper extends AbstractReferenceTypeWrapper {

	public TypeParameterWrapper(NodeWrapper aParentNode, TypeParameter aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public TypeParameter getTypeParameter() {
		return (TypeParameter) getNode();
	}

	/**
	 * @return the parameter name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getTypeParameter().getName());
	}

	/**
	 * @return whether the parameter has bounds
	 */
	public boolean hasTypeBounds() {
		return !getTypeParameter().getTypeBound().isEmpty();
	}

	/**
	 * @return the bounds in source order
	 */
	public ArrayList<ClassOrInterfaceTypeWrapper> getTypeBounds()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getTypeParameter().getTypeBound());
	}

	/**
	 * @return the first bound, or null when there is none
	 */
	public ClassOrInterfaceTypeWrapper getFirstTypeBound()
			throws Exception
	{
		if (hasTypeBounds()) {
			return (ClassOrInterfaceTypeWrapper) getOrCreateWrapper(getTypeParameter().getTypeBound().get(0));
		}
		return null;
	}

}
