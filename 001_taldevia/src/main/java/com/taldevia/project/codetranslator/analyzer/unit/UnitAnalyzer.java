/*
 * Forces the class registry to rescan a compilation unit when a target type declaration no longer
 * matches its source. The declarations are compared by the string form of their syntax nodes. When
 * they differ, the stale target is removed from the registry and the whole file is scanned again.
 */
package com.taldevia.project.codetranslator.analyzer.unit;

import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;

public class UnitAnalyzer
{

	public static void checkRescan(CompilationUnitWrapper anUnit, AbstractTypeDeclarationWrapper aSourceTypeDeclaration,
			AbstractTypeDeclarationWrapper aTargetTypeDeclaration) throws Exception
	{
		if (!aSourceTypeDeclaration.getNode().toString().equals(aTargetTypeDeclaration.getNode().toString()))
		{
			anUnit.getProjectData().getClassRegistry().unscanClass(aTargetTypeDeclaration);
			anUnit.getProjectData().getClassRegistry().scanCompilationUnit(anUnit.getFilePath(), anUnit, false);
		}
	}
}
