package com.taldevia.project.codetranslator.model.compilationunit;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.formatter.IImportLine;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.model.packagedeclaration.PackageDeclarationWrapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The root of a wrapped source file: the whole tree is built when it is constructed. It also
 * keeps the file path and the extra import lines added by the analyzers.
 */
public class CompilationUnitWrapper extends NodeWrapper {

	private final String filePath;

	/**
	 * Import lines added by the analyzers; kept across rebuildChilds.
	 */
	private final List<IImportLine> importLines = new ArrayList<IImportLine>();

	public CompilationUnitWrapper(ProjectDataProvider aProjectDataProvider, String aFilePath, CompilationUnit aUnit)
			throws Exception
	{
		super(aProjectDataProvider, aUnit);
		filePath = aFilePath;
		fillChilds();
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public CompilationUnit getCompilationUnit() {
		return (CompilationUnit) getNode();
	}

	/**
	 * @return the path of the parsed file
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Adds an import line to write with this unit.
	 */
	public void addImportLine(IImportLine anImportLine) {
		importLines.add(anImportLine);
	}

	/**
	 * @return the import lines added so far (the live list)
	 */
	public List<IImportLine> getImportLines() {
		return importLines;
	}

	/**
	 * @return the first top-level type, or null when the file declares none
	 */
	public AbstractTypeDeclarationWrapper getFirstType()
			throws Exception
	{
		if (hasTypes()) {
			return (AbstractTypeDeclarationWrapper) getOrCreateWrapper(getCompilationUnit().getType(0));
		}
		return null;
	}

	/**
	 * @return the imported names in source order, as given by ImportDeclarationWrapper.getFullName
	 */
	public Set<String> getImportKeys()
			throws Exception
	{
		Set<String> anImportKeys = new LinkedHashSet<String>();
		for (ImportDeclarationWrapper anImport : getImports()) {
			anImportKeys.add(anImport.getFullName());
		}
		return anImportKeys;
	}

	/**
	 * @return whether the file has import declarations
	 */
	public boolean hasImports() {
		return !getCompilationUnit().getImports().isEmpty();
	}

	/**
	 * @return the import declarations in source order, in a new list
	 */
	public ArrayList<ImportDeclarationWrapper> getImports()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getCompilationUnit().getImports());
	}

	/**
	 * @return whether the file has a package declaration
	 */
	public boolean hasPackage() {
		return getCompilationUnit().getPackageDeclaration().isPresent();
	}

	/**
	 * @return the package declaration, or null for the default package
	 */
	public PackageDeclarationWrapper getPackage()
			throws Exception
	{
		if (hasPackage()) {
			return (PackageDeclarationWrapper) getOrCreateWrapper(
					getCompilationUnit().getPackageDeclaration().get());
		}
		return null;
	}

	/**
	 * @return whether the file declares types
	 */
	public boolean hasTypes() {
		return !getCompilationUnit().getTypes().isEmpty();
	}

	/**
	 * @return the top-level types in source order
	 */
	public ArrayList<AbstractTypeDeclarationWrapper> getTypes()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getCompilationUnit().getTypes());
	}

}
