package com.taldevia.project.codetranslator.model.type;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.type.Type;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;

/**
 * Base of the type wrappers. The is* kind tests let callers dispatch on the concrete wrapper
 * class before casting to it.
 */
public abstract class AbstractTypeWrapper extends NodeWrapper {

	protected AbstractTypeWrapper(NodeWrapper aParentNode, Node aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * For a type built outside any tree, e.g. from a type name found by a lookup.
	 */
	protected AbstractTypeWrapper(ProjectDataProvider aProjectDataProvider, Node aNode)
			throws Exception
	{
		super(aProjectDataProvider, aNode);
	}

	/**
	 * @return the wrapped JavaParser type
	 */
	@Override
	public Type getNode() {
		return (Type) super.getNode();
	}

	/**
	 * @return whether this is an ArrayTypeWrapper
	 */
	public boolean isArrayType() {
		return this instanceof ArrayTypeWrapper;
	}

	/**
	 * @return whether this is a ClassOrInterfaceTypeWrapper
	 */
	public boolean isClassOrInterfaceType() {
		return this instanceof ClassOrInterfaceTypeWrapper;
	}

	/**
	 * @return whether this is an IntersectionTypeWrapper
	 */
	public boolean isIntersectionType() {
		return this instanceof IntersectionTypeWrapper;
	}

	/**
	 * @return whether this is a PrimitiveTypeWrapper
	 */
	public boolean isPrimitiveType() {
		return this instanceof PrimitiveTypeWrapper;
	}

	/**
	 * @return whether this is a TypeParameterWrapper
	 */
	public boolean isTypeParameter() {
		return this instanceof TypeParameterWrapper;
	}

	/**
	 * @return whether this is a UnionTypeWrapper
	 */
	public boolean isUnionType() {
		return this instanceof UnionTypeWrapper;
	}

	/**
	 * @return whether this is an UnknownTypeWrapper
	 */
	public boolean isUnknownType() {
		return this instanceof UnknownTypeWrapper;
	}

	/**
	 * @return whether this is a VoidTypeWrapper
	 */
	public boolean isVoidType() {
		return this instanceof VoidTypeWrapper;
	}

	/**
	 * @return whether this is a WildcardTypeWrapper
	 */
	public boolean isWildcardType() {
		return this instanceof WildcardTypeWrapper;
	}

}
