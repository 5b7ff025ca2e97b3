/*
 * Represents one key = value entry of a normal annotation; it extends NodeWrapper directly rather
 * than an expression wrapper, and its name and value are each wrapped on request through
 * getOrCreateWrapper.
 */
package com.taldevia.project.codetranslator.model.expression.annotation.memberpair;

import com.github.javaparser.ast.expr.MemberValuePair;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

/**
 * Wraps one key = value pair of a normal annotation.
 */
public class MemberValuePairWrapper extends NodeWrapper {

	public MemberValuePairWrapper(NodeWrapper aParentNode, MemberValuePair aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the member name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(((MemberValuePair) getNode()).getName());
	}

	/**
	 * @return the member value
	 */
	public AbstractExpressionWrapper getValue()
			throws Exception
	{
		// For @A(x = 1) this returns the wrapper of the literal 1, cast to
		// AbstractExpressionWrapper.
		return (AbstractExpressionWrapper) getOrCreateWrapper(((MemberValuePair) getNode()).getValue());
	}

}
