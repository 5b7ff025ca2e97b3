package com.taldevia.project.codetranslator.model.bodydeclaration;

import com.github.javaparser.ast.body.InitializerDeclaration;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.statement.BlockStmtWrapper;

/**
 * An initializer block of a type body, static or not.
 */
public class InitializerDeclarationWrapper extends AbstractBodyDeclarationWrapper {

	public InitializerDeclarationWrapper(NodeWrapper aParentNode, InitializerDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the initializer block
	 */
	public BlockStmtWrapper getBody()
			throws Exception
	{
		return (BlockStmtWrapper) getOrCreateWrapper(((InitializerDeclaration) getNode()).getBody());
	}

	/**
	 * @return whether this is a static initializer
	 */
	public boolean isStatic() {
		return ((InitializerDeclaration) getNode()).isStatic();
	}

}
