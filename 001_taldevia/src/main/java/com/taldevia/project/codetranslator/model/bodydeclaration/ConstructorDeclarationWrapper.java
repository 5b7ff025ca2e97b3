package com.taldevia.project.codetranslator.model.bodydeclaration;

import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.BlockStmtWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.AbstractReferenceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;

import java.util.ArrayList;

/**
 * A constructor declaration.
 */
public class ConstructorDeclarationWrapper extends AbstractBodyDeclarationWrapper
		implements IModifierContainer
{

	public ConstructorDeclarationWrapper(NodeWrapper aParentNode, ConstructorDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public ConstructorDeclaration getConstructorDeclaration() {
		return (ConstructorDeclaration) getNode();
	}

	/**
	 * @return the constructor modifiers
	 */
	@Override
	public Modifiers getModifiers() {
		return new Modifiers(getConstructorDeclaration().getModifiers());
	}

	/**
	 * @return the constructor name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getConstructorDeclaration().getName());
	}

	/**
	 * @return the constructor body
	 */
	public BlockStmtWrapper getBody()
			throws Exception
	{
		return (BlockStmtWrapper) getOrCreateWrapper(getConstructorDeclaration().getBody());
	}

	/**
	 * @return whether the constructor declares parameters
	 */
	public boolean hasParameters() {
		return !getConstructorDeclaration().getParameters().isEmpty();
	}

	/**
	 * @return the parameters in source order, or null when there are none
	 */
	public ArrayList<ParameterWrapper> getParameters()
			throws Exception
	{
		if (hasParameters()) {
			return WrapperUtil.getWrappers(this, getConstructorDeclaration().getParameters());
		}
		return null;
	}

	/**
	 * @return the types of the throws clause in source order
	 */
	public ArrayList<AbstractReferenceTypeWrapper> getThrownExceptions()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getConstructorDeclaration().getThrownExceptions());
	}

	/**
	 * @return whether the constructor declares type parameters
	 */
	public boolean hasTypeParameters() {
		return !getConstructorDeclaration().getTypeParameters().isEmpty();
	}

	/**
	 * @return the type parameters in source order
	 */
	public ArrayList<TypeParameterWrapper> getTypeParameters()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getConstructorDeclaration().getTypeParameters());
	}

}
