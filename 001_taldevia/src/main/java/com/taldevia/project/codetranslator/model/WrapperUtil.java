package com.taldevia.project.codetranslator.model;

import com.github.javaparser.ast.Node;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds the wrapper lists that the model getters return.
 */
public final class WrapperUtil {

	private WrapperUtil() {}

	/**
	 * @return the wrappers of aNodes under aParent, in the order of aNodes: the registered child
	 *         wrapper when there is one, otherwise a newly built and filled one
	 */
	@SuppressWarnings("unchecked")
	public static <T extends NodeWrapper> ArrayList<T> getWrappers(NodeWrapper aParent,
			Collection<? extends Node> aNodes)
			throws Exception
	{
		ArrayList<T> aWrappers = new ArrayList<T>();
		for (Node aNode : aNodes) {
			aWrappers.add((T) aParent.getOrCreateWrapper(aNode));
		}
		return aWrappers;
	}

}
