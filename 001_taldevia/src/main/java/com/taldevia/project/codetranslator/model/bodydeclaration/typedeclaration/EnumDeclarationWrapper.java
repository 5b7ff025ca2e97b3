package com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration;

import com.github.javaparser.ast.body.EnumDeclaration;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;

import java.util.ArrayList;

/**
 * An enum declaration.
 */
public class EnumDeclarationWrapper extends AbstractTypeDeclarationWrapper {

	public EnumDeclarationWrapper(NodeWrapper aParentNode, EnumDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public EnumDeclaration getEnumDeclaration() {
		return (EnumDeclaration) getNode();
	}

	/**
	 * @return whether the enum declares constants
	 */
	public boolean hasEntries() {
		return !getEnumDeclaration().getEntries().isEmpty();
	}

	/**
	 * @return the constants in source (ordinal) order
	 */
	public ArrayList<EnumConstantDeclarationWrapper> getEntries()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getEnumDeclaration().getEntries());
	}

}
