package com.taldevia.project.codetranslator.model.name;

import com.github.javaparser.ast.expr.Name;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * A possibly qualified name, e.g. the name of an annotation.
 */
public class NameWrapper extends NodeWrapper {

	public NameWrapper(NodeWrapper aParentNode, Name aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the whole name, qualifier included
	 */
	public String getFullName() {
		return ((Name) getNode()).asString();
	}

	/**
	 * @return the last segment of the name
	 */
	public String getIdentifier() {
		return ((Name) getNode()).getIdentifier();
	}

}
