package com.taldevia.project.codetranslator.model.name;

import com.github.javaparser.ast.expr.SimpleName;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * An unqualified name: of a declaration, a variable, a method call...
 */
public class SimpleNameWrapper extends NodeWrapper {

	public SimpleNameWrapper(NodeWrapper aParentNode, SimpleName aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the name
	 */
	public String getIdentifier() {
		return ((SimpleName) getNode()).getIdentifier();
	}

}
