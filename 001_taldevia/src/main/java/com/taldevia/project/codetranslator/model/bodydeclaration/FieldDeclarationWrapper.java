package com.taldevia.project.codetranslator.model.bodydeclaration;

import com.github.javaparser.ast.body.FieldDeclaration;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;

import java.util.ArrayList;

/**
 * A field declaration, holding one declarator per declared name ("int a, b;" has two).
 */
public class FieldDeclarationWrapper extends AbstractBodyDeclarationWrapper
		implements IModifierContainer
{

	public FieldDeclarationWrapper(NodeWrapper aParentNode, FieldDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public FieldDeclaration getFieldDeclaration() {
		return (FieldDeclaration) getNode();
	}

	/**
	 * @return the field modifiers
	 */
	@Override
	public Modifiers getModifiers() {
		return new Modifiers(getFieldDeclaration().getModifiers());
	}

	/**
	 * @return the declarators in source order
	 */
	public ArrayList<VariableDeclaratorWrapper> getVariables()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getFieldDeclaration().getVariables());
	}

}
