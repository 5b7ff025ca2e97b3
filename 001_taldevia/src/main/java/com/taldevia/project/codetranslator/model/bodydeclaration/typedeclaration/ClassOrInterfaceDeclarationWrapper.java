package com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration;

import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.type.TypeParameter;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;

import java.util.ArrayList;

/**
 * A class or interface declaration.
 */
public class ClassOrInterfaceDeclarationWrapper extends AbstractTypeDeclarationWrapper {

	public ClassOrInterfaceDeclarationWrapper(NodeWrapper aParentNode, ClassOrInterfaceDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public ClassOrInterfaceDeclaration getClassOrInterfaceDeclaration() {
		return (ClassOrInterfaceDeclaration) getNode();
	}

	/**
	 * @return whether the declaration has an extends clause
	 */
	public boolean hasExtendedTypes() {
		return !getClassOrInterfaceDeclaration().getExtendedTypes().isEmpty();
	}

	/**
	 * @return the extended types in source order
	 */
	public ArrayList<ClassOrInterfaceTypeWrapper> getExtendedTypes()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getClassOrInterfaceDeclaration().getExtendedTypes());
	}

	/**
	 * @return whether the declaration has an implements clause
	 */
	public boolean hasImplementedTypes() {
		return !getClassOrInterfaceDeclaration().getImplementedTypes().isEmpty();
	}

	/**
	 * @return the implemented types in source order
	 */
	public ArrayList<ClassOrInterfaceTypeWrapper> getImplementedTypes()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getClassOrInterfaceDeclaration().getImplementedTypes());
	}

	/**
	 * @return whether the declaration has type parameters
	 */
	public boolean hasTypeParameters() {
		return !getClassOrInterfaceDeclaration().getTypeParameters().isEmpty();
	}

	/**
	 * @return the type parameters in source order
	 */
	public ArrayList<TypeParameterWrapper> getTypeParameters()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getClassOrInterfaceDeclaration().getTypeParameters());
	}

	/**
	 * @return the type parameter named aName, or null
	 */
	public TypeParameterWrapper getTypeParameter(String aName)
			throws Exception
	{
		for (TypeParameter aTypeParameter : getClassOrInterfaceDeclaration().getTypeParameters()) {
			if (aTypeParameter.getNameAsString().equals(aName)) {
				return (TypeParameterWrapper) getOrCreateWrapper(aTypeParameter);
			}
		}
		return null;
	}

}
