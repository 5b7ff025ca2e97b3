package com.taldevia.project.codetranslator.model.parameter;

import com.github.javaparser.ast.body.Parameter;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

import java.util.ArrayList;

/**
 * A parameter of a method, constructor, lambda or catch clause.
 */
public class ParameterWrapper extends NodeWrapper implements IModifierContainer {

	public ParameterWrapper(NodeWrapper aParentNode, Parameter aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public Parameter getParameter() {
		return (Parameter) getNode();
	}

	/**
	 * @return whether the parameter is annotated
	 */
	public boolean hasAnnotations() {
		return !getParameter().getAnnotations().isEmpty();
	}

	/**
	 * @return the annotations in source order
	 */
	public ArrayList<AbstractAnnotationExprWrapper> getAnnotations()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getParameter().getAnnotations());
	}

	/**
	 * @return the parameter modifiers
	 */
	@Override
	public Modifiers getModifiers() {
		return new Modifiers(getParameter().getModifiers());
	}

	/**
	 * @return the parameter name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getParameter().getName());
	}

	/**
	 * @return the declared type (the element type for a varargs parameter)
	 */
	public AbstractTypeWrapper getType()
			throws Exception
	{
		return (AbstractTypeWrapper) getOrCreateWrapper(getParameter().getType());
	}

	/**
	 * @return whether this is a varargs parameter
	 */
	public boolean isVarArgs() {
		return getParameter().isVarArgs();
	}

}
