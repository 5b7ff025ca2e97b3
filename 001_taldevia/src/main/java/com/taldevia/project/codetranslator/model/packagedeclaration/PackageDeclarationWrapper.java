package com.taldevia.project.codetranslator.model.packagedeclaration;

import com.github.javaparser.ast.PackageDeclaration;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * The package declaration of a source file.
 */
public class PackageDeclarationWrapper extends NodeWrapper {

	public PackageDeclarationWrapper(NodeWrapper aParentNode, PackageDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the package name, e.g. "com.taldevia.util"
	 */
	public String getFullName() {
		return ((PackageDeclaration) getNode()).getNameAsString();
	}

}
