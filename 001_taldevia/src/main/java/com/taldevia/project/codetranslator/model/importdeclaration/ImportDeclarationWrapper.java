package com.taldevia.project.codetranslator.model.importdeclaration;

import com.github.javaparser.ast.ImportDeclaration;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * An import declaration.
 */
public class ImportDeclarationWrapper extends NodeWrapper {

	public ImportDeclarationWrapper(NodeWrapper aParentNode, ImportDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the imported name, e.g. "java.util.List", ending with ".*" for an on-demand import
	 */
	public String getFullName() {
		ImportDeclaration anImport = (ImportDeclaration) getNode();
		if (anImport.isAsterisk()) {
			return anImport.getNameAsString() + ".*";
		}
		return anImport.getNameAsString();
	}

	/**
	 * @return whether the import is static
	 */
	public boolean isStatic() {
		return ((ImportDeclaration) getNode()).isStatic();
	}

}
