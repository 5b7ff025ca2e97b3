/*
 * Gives the translator a local variable declaration such as final int a = 1, b; getModifiers
 * reports the modifiers shared by every name, and getVariables returns one wrapper per declarator,
 * so this example yields a list of two.
 */
package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;

import java.util.ArrayList;

/**
 * Wraps a local variable declaration expression: modifiers and declarators.
 */
public class VariableDeclarationExprWrapper extends AbstractExpressionWrapper implements IModifierContainer {

	public VariableDeclarationExprWrapper(NodeWrapper aParentNode, VariableDeclarationExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the modifiers of the declaration
	 */
	@Override
	public Modifiers getModifiers() {
		// Each call builds a new Modifiers from the JavaParser modifier list, so two calls return
		// distinct objects.
		return new Modifiers(((VariableDeclarationExpr) getNode()).getModifiers());
	}

	/**
	 * @return the declarators, in source order
	 */
	public ArrayList<VariableDeclaratorWrapper> getVariables()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, ((VariableDeclarationExpr) getNode()).getVariables());
	}

}
