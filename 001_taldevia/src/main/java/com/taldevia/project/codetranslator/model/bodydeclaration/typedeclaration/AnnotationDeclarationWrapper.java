/*
 * Wraps an annotation type declaration, taking its names, members and modifiers from
 * AbstractTypeDeclarationWrapper without adding anything of its own.
 */
package com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration;

import com.github.javaparser.ast.body.AnnotationDeclaration;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * An annotation type declaration ({@code @interface}).
 */
public class AnnotationDeclarationWrapper extends AbstractTypeDeclarationWrapper {

	public AnnotationDeclarationWrapper(NodeWrapper aParentNode, AnnotationDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
