package com.taldevia.project.codetranslator.model.bodydeclaration;

import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

import java.util.ArrayList;

/**
 * A constant of an enum declaration, with its constructor arguments.
 */
public class EnumConstantDeclarationWrapper extends AbstractBodyDeclarationWrapper {

	public EnumConstantDeclarationWrapper(NodeWrapper aParentNode, EnumConstantDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public EnumConstantDeclaration getEnumConstantDeclaration() {
		return (EnumConstantDeclaration) getNode();
	}

	/**
	 * @return the constant name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getEnumConstantDeclaration().getName());
	}

	/**
	 * @return the constructor arguments in source order
	 */
	public ArrayList<AbstractExpressionWrapper> getArguments()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getEnumConstantDeclaration().getArguments());
	}

	/**
	 * @return the 0-based position of this constant among the entries of its enum
	 */
	public int getOrdinal() {
		EnumDeclaration anEnum = (EnumDeclaration) getEnumConstantDeclaration().getParentNode().get();
		return anEnum.getEntries().indexOf(getEnumConstantDeclaration());
	}

}
