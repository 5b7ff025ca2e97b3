package com.taldevia.project.codetranslator.model.variable;

import com.github.javaparser.ast.body.VariableDeclarator;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

/**
 * One declared name of a field or local variable declaration, with its type and initializer.
 */
public class VariableDeclaratorWrapper extends NodeWrapper {

	public VariableDeclaratorWrapper(NodeWrapper aParentNode, VariableDeclarator aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public VariableDeclarator getVariableDeclarator() {
		return (VariableDeclarator) getNode();
	}

	/**
	 * @return the variable name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getVariableDeclarator().getName());
	}

	/**
	 * @return the variable type, array brackets after the name included
	 */
	public AbstractTypeWrapper getType()
			throws Exception
	{
		return (AbstractTypeWrapper) getOrCreateWrapper(getVariableDeclarator().getType());
	}

	/**
	 * @return whether the variable is initialized
	 */
	public boolean hasInitializer() {
		return getVariableDeclarator().getInitializer().isPresent();
	}

	/**
	 * @return the initializer, or null
	 */
	public AbstractExpressionWrapper getInitializer()
			throws Exception
	{
		if (hasInitializer()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(getVariableDeclarator().getInitializer().get());
		}
		return null;
	}

}
