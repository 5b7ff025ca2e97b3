package com.taldevia.project.codetranslator.analyzer;

import com.github.javaparser.ast.Node;

public class NodeAnalyzer {

	/**
	 * @param aSourceNode source node
	 * @param aTargetNode target node
	 */
	public static void replaceNode(final Node aSourceNode, final Node aTargetNode) {

		// Optional.get throws NoSuchElementException when aSourceNode has no parent.
		final Node aParentNode = aSourceNode.getParentNode().get();
		aParentNode.replace(aSourceNode, aTargetNode);
	}
}
