package com.taldevia.project.codetranslator.model.type.referencetype;

import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

import java.util.ArrayList;

/**
 * A class or interface type, e.g. Map.Entry&lt;String, Integer&gt;.
 */
public class ClassOrInterfaceTypeWrapper extends AbstractReferenceTypeWrapper {

	public ClassOrInterfaceTypeWrapper(NodeWrapper aParentNode, ClassOrInterfaceType aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * For a type built outside any tree; aNode must be a ClassOrInterfaceType.
	 */
	public ClassOrInterfaceTypeWrapper(ProjectDataProvider aProjectDataProvider, Type aNode)
			throws Exception
	{
		super(aProjectDataProvider, (ClassOrInterfaceType) aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public ClassOrInterfaceType getClassOrInterfaceType() {
		return (ClassOrInterfaceType) getNode();
	}

	/**
	 * @return the simple name, without the scope
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getClassOrInterfaceType().getName());
	}

	/**
	 * @return whether the type is qualified by an outer type
	 */
	public boolean hasScope() {
		return getClassOrInterfaceType().getScope().isPresent();
	}

	/**
	 * @return the qualifying type (Map of Map.Entry), or null
	 */
	public ClassOrInterfaceTypeWrapper getScope()
			throws Exception
	{
		if (hasScope()) {
			return (ClassOrInterfaceTypeWrapper) getOrCreateWrapper(getClassOrInterfaceType().getScope().get());
		}
		return null;
	}

	/**
	 * @return whether the type has type arguments, true for the diamond "<>"
	 */
	public boolean hasTypeArguments() {
		return getClassOrInterfaceType().getTypeArguments().isPresent();
	}

	/**
	 * @return the type arguments in source order, an empty list for the diamond, null when there
	 *         are none
	 */
	public ArrayList<AbstractTypeWrapper> getTypeArguments()
			throws Exception
	{
		if (hasTypeArguments()) {
			return WrapperUtil.getWrappers(this, getClassOrInterfaceType().getTypeArguments().get());
		}
		return null;
	}

}
