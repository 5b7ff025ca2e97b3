/*
 * Drives a source-to-source translation of a Java project through static passes over the class
 * registry held in a ProjectData. Jar paths from Maven POMs are registered first. Each Java source
 * file is then parsed with JavaParser, wrapped as a CompilationUnitWrapper and registered, and
 * later scanned, under the key directory plus relative path. Most later passes walk every
 * registered unit and either hand it to a per-unit analyzer or edit the AST in place. Those edits
 * turn enums into classes built on EnumMapper with ordinal switches, give overloaded methods and
 * constructors distinct names whose call sites MethodReplacer and ConstructorReplacer rewrite, and
 * delete duplicate, main or listed members. After each AST edit, rebuildChilds is called on the
 * affected wrapper before the tree is queried again.
 */
package com.taldevia.project.codetranslator.analyzer.project;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.taldevia.lang.enums.EnumMapper;
import com.taldevia.project.codetranslator.analyzer.clazz.ArrayReplacer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassReplacer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorReplacer;
import com.taldevia.project.codetranslator.analyzer.enums.EnumAnalyzer;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodDuplicator;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodReplacer;
import com.taldevia.project.codetranslator.analyzer.method.MethodReplacer.MethodReplacement;
import com.taldevia.project.codetranslator.converter.project.ProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.model.statement.SwitchEntryStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SwitchStmtWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.workspace.Workspace;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;

/**
 * Holds only static methods and a logger, so all state lives in the ProjectData, its ClassRegistry
 * and its cache, which callers pass in. The order in which the passes run is left to the caller.
 */
public class ProjectAnalyzer {

	/**
	 * Shared logger: directory-level progress is logged at info, and each individual removal or
	 * rename at fine.
	 */
	public static final Logger logger = Util.getLogger(ProjectAnalyzer.class);
	public static final boolean LOG_ENABLED = false;

	/**
	 * Registers the jar of every jar-type dependency of aModel with the class registry.
	 * Dependencies in the group com.taldevia.lib also have their own POM read and loaded the same
	 * way.
	 */
	public static void loadPOM(ProjectData aProjectData, Model aParentModel, Model aModel) throws Exception {
	
		// Merged property table. Parent entries are inserted first and the model's own entries
		// after them, so a key defined in both resolves to the child's value. Being a TreeMap, it
		// applies placeholder substitutions in key order.
		Map<String, String> properties = new TreeMap<String, String>();
		
		if (aParentModel!=null) {
			for (Object aKey : aParentModel.getProperties().keySet()) {
				String aValue = aParentModel.getProperties().getProperty((String)aKey);
				properties.put((String)aKey, aValue);
			}
		}
		for (Object aKey : aModel.getProperties().keySet()) {
			String aValue = aModel.getProperties().getProperty((String)aKey);
			properties.put((String)aKey, aValue);
		}
		
		for (Dependency aDependency : aModel.getDependencies()) {
			
			// A dependency with no declared type is treated as a jar. Any other explicit type,
			// such as pom, is skipped without registering anything.
			if (aDependency.getType()!=null && !aDependency.getType().equals("jar")) continue;
			
			String aGroup = aDependency.getGroupId();
			String anArtifact = aDependency.getArtifactId();
			String aVersion = aDependency.getVersion();
			
			// The path follows the local repository layout: dots in the group become separators,
			// then come the artifact, the version and artifact-version.jar. Example: group a.b,
			// artifact c, version 1.0 gives repo/a/b/c/1.0/c-1.0.jar. The version may still hold a
			// ${key} placeholder at this point.
			String aPath = Workspace.getInstance().getWORKSPACE__M2_REPO() + File.separatorChar + aGroup.replace('.', File.separatorChar) + File.separatorChar + anArtifact + 
					File.separatorChar + aVersion + File.separatorChar + anArtifact + "-" + aVersion + ".jar";
			
			// Only this group is followed transitively into its own POM. For every other group,
			// just the jar path is registered.
			if (aGroup.equals("com.taldevia.lib")) {

				// Each ${key} placeholder, typically in the version, is replaced before the path
				// is used. Keys become part of a regular expression and values are inserted
				// literally.
				for (String aKey : properties.keySet()) {
					String aValue = properties.get(aKey);
					aPath = aPath.replaceAll("\\$\\{" + aKey + "\\}", Matcher.quoteReplacement(aValue));
				}
				aProjectData.getClassRegistry().registerJar(aPath);
				
				// The .pom path is built from the same raw group, artifact and version and goes
				// through the same substitution pass, so it points at the file beside the jar.
				String aPOMPath = Workspace.getInstance().getWORKSPACE__M2_REPO() + File.separatorChar + aGroup.replace('.', File.separatorChar) + File.separatorChar + anArtifact + 
						File.separatorChar + aVersion + File.separatorChar + anArtifact + "-" + aVersion + ".pom";
				
				for (String aKey : properties.keySet()) {
					String aValue = properties.get(aKey);
					aPOMPath = aPOMPath.replaceAll("\\$\\{" + aKey + "\\}", Matcher.quoteReplacement(aValue));
				}
				Model aDependencyPOM;
				// The reader is closed in finally, so a parse failure does not leave the file
				// open. A missing POM makes the FileReader constructor throw before the try block,
				// and that exception ends the whole load.
				FileReader aReader = new FileReader(aPOMPath);
				try {
					aDependencyPOM = new MavenXpp3Reader().read(aReader);
				}
				finally {
					aReader.close();
				}
				// The recursion passes null as parent, so the dependency's POM resolves
				// placeholders only from its own properties, not from the table merged here.
				loadPOM(aProjectData, null, aDependencyPOM);
			}
			else {
				for (String aKey : properties.keySet()) {
					String aValue = properties.get(aKey);
					aPath = aPath.replaceAll("\\$\\{" + aKey + "\\}", Matcher.quoteReplacement(aValue));
				}
				aProjectData.getClassRegistry().registerJar(aPath);
			}
		}
	}
	
	/**
	 * Lists the .java files that FileUtil returns as paths relative to aDirectory and registers
	 * each one. checkAlreadyRegistered is passed through unchanged, and the first failing file
	 * aborts the loop.
	 */
	public static void registerDirectory(ProjectDataProvider aProjectDataProvider, String aDirectory, boolean checkAlreadyRegistered) throws Exception {
		
		logger.info("[" + aProjectDataProvider.getProjectData().getName() + "]" + "Registering directory(" + aDirectory + ")");
		
		Set<String> aJavaFiles = FileUtil.getRelativeFilePathList(aDirectory, FileUtil.getFileFilter("java"), true);

		for (String aJavaFile : aJavaFiles) {

			registerFile(aProjectDataProvider, aDirectory, aJavaFile, checkAlreadyRegistered);
			
		}
	}

	/**
	 * Both the parse path and the registry key are aDirectory + aJavaFile, joined by plain
	 * concatenation, so unregisterFile, scanFile and unscanFile must receive the same two strings
	 * to find the unit. With checkAlreadyRegistered true, a file whose key is already present is
	 * neither reparsed nor replaced. With false, it is parsed again and registered over the old
	 * entry.
	 */
	public static void registerFile(ProjectDataProvider aProjectDataProvider, String aDirectory, String aJavaFile, boolean checkAlreadyRegistered) throws Exception {
		
		try {
			
			if (checkAlreadyRegistered==true) {
				
	    		if (aProjectDataProvider.getProjectData().getClassRegistry().getUnit(aDirectory + aJavaFile)==null) {
	    			
	    			CompilationUnit anUnit = JavaParser.parse(new File(aDirectory + aJavaFile));
					CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(aProjectDataProvider, aDirectory + aJavaFile, anUnit);

	    			// The project cache is cleared for the new wrapper before the wrapper enters
	    			// the registry. The else branch repeats the same parse, clear and register
	    			// steps without the lookup.
	    			aProjectDataProvider.getProjectData().getCache().clear(anUnitWrapper);
	    			
	    			aProjectDataProvider.getProjectData().getClassRegistry().registerUnit(aDirectory + aJavaFile, anUnitWrapper);
	    		}
			}
			else {
    			CompilationUnit anUnit = JavaParser.parse(new File(aDirectory + aJavaFile));
				CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(aProjectDataProvider, aDirectory + aJavaFile, anUnit);

    			aProjectDataProvider.getProjectData().getCache().clear(anUnitWrapper);
				
    			aProjectDataProvider.getProjectData().getClassRegistry().registerUnit(aDirectory + aJavaFile, anUnitWrapper);
			}
    			
		}
		catch (Exception e) {
			// Any parse or registry failure is rethrown with the full path in the message and the
			// original exception kept as its cause.
			throw new Exception("Error while registering file(" + aDirectory + aJavaFile + ")", e);
		}
	}
	
	/**
	 * Mirror of registerDirectory: it lists the .java files the same way and removes each one by
	 * the same concatenated key.
	 */
	public static void unregisterDirectory(ProjectDataProvider aProjectDataProvider, String aDirectory) throws Exception {

		logger.info("[" + aProjectDataProvider.getProjectData().getName() + "]" + "Unregistering directory(" + aDirectory + ")");
		
		Set<String> aJavaFiles = FileUtil.getRelativeFilePathList(aDirectory, FileUtil.getFileFilter("java"), true);

		for (String aJavaFile : aJavaFiles) {

			unregisterFile(aProjectDataProvider, aDirectory, aJavaFile);
		}
	}
	
	public static void unregisterFile(ProjectDataProvider aProjectDataProvider, String aDirectory, String aJavaFile) throws Exception {

		try {
			
    		// A path that was never registered is ignored without error. A registered one has its
    		// cache entries cleared before the unit leaves the registry.
    		CompilationUnitWrapper anUnitWrapper = aProjectDataProvider.getProjectData().getClassRegistry().getUnit(aDirectory + aJavaFile);
    		if (anUnitWrapper!=null) {
    			
    			aProjectDataProvider.getProjectData().getCache().clear(anUnitWrapper);
    			
    			aProjectDataProvider.getProjectData().getClassRegistry().unregisterUnit(aDirectory + aJavaFile, anUnitWrapper);
    		}
		}
		catch (Exception e) {
			throw new Exception("Error while unregistering file(" + aDirectory + aJavaFile + ")", e);
		}
	}
	
	/**
	 * Every listed file must already be registered. Otherwise scanFile throws at the first missing
	 * unit, and the remaining files are not scanned.
	 */
	public static void scanDirectory(ProjectData aProjectData, String aDirectory) throws Exception {

		logger.info("[" + aProjectData.getName() + "]" + "Scanning directory(" + aDirectory + ")");
		
		Set<String> aJavaFiles = FileUtil.getRelativeFilePathList(aDirectory, FileUtil.getFileFilter("java"), true);

		for (String aJavaFile : aJavaFiles) {

			scanFile(aProjectData, aDirectory, aJavaFile);
		}
	}

	public static void scanFile(ProjectData aProjectData, String aDirectory, String aJavaFile) throws Exception {

		// Lookup uses the same concatenated key that registerFile stored. A missing unit is an
		// error here, unlike in unscanFile.
		CompilationUnitWrapper anUnit = aProjectData.getClassRegistry().getUnit(aDirectory + aJavaFile);
		if (anUnit!=null) {
			
			aProjectData.getClassRegistry().scanCompilationUnit(aDirectory + aJavaFile, anUnit, true);
		}
		else throw new Exception ("Cannot find unit from path(" + aDirectory + aJavaFile + ")");
	}
	
	/**
	 * Unlike scanFile, an unknown path only produces a warning, so unscanning a file that was
	 * never registered does not stop the caller.
	 */
	public static void unscanFile(ProjectData aProjectData, String aDirectory, String aJavaFile) throws Exception {

		CompilationUnitWrapper anUnit = aProjectData.getClassRegistry().getUnit(aDirectory + aJavaFile);
		if (anUnit!=null) {
			
			aProjectData.getClassRegistry().unscanCompilationUnit(anUnit);
		}
		else logger.warning("Cannot find unit from path(" + aDirectory + aJavaFile + ")");
	}
	
	/**
	 * Applies the per-unit enum conversion below to every unit currently in the registry.
	 */
	public static void replaceEnums(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();
		for (CompilationUnitWrapper anUnit : anUnits) {
			
			replaceEnums(anUnit);
		}
	}
	
	/**
	 * Each enum declaration in the unit is swapped for the class that EnumAnalyzer.convertEnum
	 * produces, and imports for EnumMapper and java.util.List are added. The registry then drops
	 * the old enum's entry and rescans the whole unit, so the switch selector lookups below run
	 * against the updated registry.
	 */
	public static void replaceEnums(CompilationUnitWrapper anUnit) throws Exception {
		
		List<EnumDeclarationWrapper> anEnums = anUnit.findChild(EnumDeclarationWrapper.class);
		
		if (!CollectionUtil.isEmptyOrNull(anEnums)) {
			
			for (EnumDeclarationWrapper anEnum : anEnums) {
				
				ClassOrInterfaceDeclaration aEnumConverted = EnumAnalyzer.convertEnum(anEnum);

				// The converted type is appended to the end of the type list rather than put at
				// the enum's old position, so the order of types in the unit can change.
				anUnit.getCompilationUnit().getTypes().remove(anEnum.getEnumDeclaration());
				anUnit.getCompilationUnit().getTypes().add(aEnumConverted);
				anUnit.getCompilationUnit().addImport(EnumMapper.class);
				anUnit.getCompilationUnit().addImport(List.class);

				anUnit.rebuildChilds();

				// The unscan is given the old enum wrapper, which has just been detached from the
				// AST, and the whole unit is then scanned again under its file path.
				anUnit.getProjectData().getClassRegistry().unscanClass(anEnum);
				anUnit.getProjectData().getClassRegistry().scanCompilationUnit(anUnit.getFilePath(), anUnit, true);
			}
		}
		
		// Switches over enum values are rewritten to switch on ordinals (selector.getOrdinal(), Type.LABEL_ORDINAL)
		List<SwitchStmtWrapper> aSwitchStmts = anUnit.findChild(SwitchStmtWrapper.class);
		
		if (!CollectionUtil.isEmptyOrNull(aSwitchStmts)) {
			
			for (SwitchStmtWrapper aSwitchStmt : aSwitchStmts) {
				
				// The selector's type name is resolved first. A selector whose type is missing
				// from the registry, or is neither an enum nor an enum mapper, leaves the switch
				// unchanged.
				String aTypeName = ExpressionAnalyzer.getExpressionType(aSwitchStmt, aSwitchStmt.getSelector(), false, true, true);
				
				ClassItem anItem = anUnit.getProjectData().getClassRegistry().getItem(aTypeName);
				if (anItem!=null && (anItem.isEnum() || anItem.isEnumMapper())) {
					
					// Example: selector color of type p.Color with case RED becomes switch
					// (color.getOrdinal()) with case Color.RED_ORDINAL. p.Color is imported
					// because the new labels use its simple name.
					anUnit.getCompilationUnit().addImport(anItem.getName());
					aSwitchStmt.getSwitchStmt().setSelector(JavaParser.parseExpression(aSwitchStmt.getSelector().getNode().toString() + ".getOrdinal()"));
					
					for (SwitchEntryStmtWrapper aSwitchEntryStmt : aSwitchStmt.getEntries()) {
						
						// Entries without a label, such as default, keep their form. Each
						// relabelled entry's wrapper is rebuilt right after its label is replaced.
						if (aSwitchEntryStmt.hasLabel()) {
							aSwitchEntryStmt.getSwitchEntryStmt().setLabel(JavaParser.parseExpression(anItem.getSimpleName() + "." + 
									aSwitchEntryStmt.getLabel().getNode().toString() + "_ORDINAL"));
							
							aSwitchEntryStmt.rebuildChilds();
						}
					}
					
					aSwitchStmt.setEnumType(aTypeName);

					aSwitchStmt.rebuildChilds();
				}
			}
		}
		
		// Finally, every remaining use of java.lang.Enum in the unit is retyped to EnumMapper, and
		// the unit's wrapper tree is rebuilt once more.
		ClassReplacer.replaceType(anUnit, Enum.class, EnumMapper.class);
		
		anUnit.rebuildChilds();
	}
	
	/**
	 * Runs the same steps as replaceEnums on a single unit: enum conversion with rescan, the
	 * ordinal switch rewrite and the Enum to EnumMapper retyping. The notes on replaceEnums
	 * therefore apply here as well.
	 */
	public static void reproduceParentMethods(CompilationUnitWrapper anUnit) throws Exception {

		List<EnumDeclarationWrapper> anEnums = anUnit.findChild(EnumDeclarationWrapper.class);
		
		if (!CollectionUtil.isEmptyOrNull(anEnums)) {
			
			for (EnumDeclarationWrapper anEnum : anEnums) {
				
				ClassOrInterfaceDeclaration aEnumConverted = EnumAnalyzer.convertEnum(anEnum);

				anUnit.getCompilationUnit().getTypes().remove(anEnum.getEnumDeclaration());
				anUnit.getCompilationUnit().getTypes().add(aEnumConverted);
				anUnit.getCompilationUnit().addImport(EnumMapper.class);
				anUnit.getCompilationUnit().addImport(List.class);

				anUnit.rebuildChilds();

				anUnit.getProjectData().getClassRegistry().unscanClass(anEnum);
				anUnit.getProjectData().getClassRegistry().scanCompilationUnit(anUnit.getFilePath(), anUnit, true);
			}
		}
		
		// Switches over enum values are rewritten to switch on ordinals (selector.getOrdinal(), Type.LABEL_ORDINAL)
		List<SwitchStmtWrapper> aSwitchStmts = anUnit.findChild(SwitchStmtWrapper.class);
		
		if (!CollectionUtil.isEmptyOrNull(aSwitchStmts)) {
			
			for (SwitchStmtWrapper aSwitchStmt : aSwitchStmts) {
				
				String aTypeName = ExpressionAnalyzer.getExpressionType(aSwitchStmt, aSwitchStmt.getSelector(), false, true, true);
				
				ClassItem anItem = anUnit.getProjectData().getClassRegistry().getItem(aTypeName);
				if (anItem!=null && (anItem.isEnum() || anItem.isEnumMapper())) {
					
					anUnit.getCompilationUnit().addImport(anItem.getName());
					aSwitchStmt.getSwitchStmt().setSelector(JavaParser.parseExpression(aSwitchStmt.getSelector().getNode().toString() + ".getOrdinal()"));
					
					for (SwitchEntryStmtWrapper aSwitchEntryStmt : aSwitchStmt.getEntries()) {
						
						if (aSwitchEntryStmt.hasLabel()) {
							aSwitchEntryStmt.getSwitchEntryStmt().setLabel(JavaParser.parseExpression(anItem.getSimpleName() + "." + 
									aSwitchEntryStmt.getLabel().getNode().toString() + "_ORDINAL"));
							
							aSwitchEntryStmt.rebuildChilds();
						}
					}
					
					aSwitchStmt.setEnumType(aTypeName);

					aSwitchStmt.rebuildChilds();
				}
			}
		}
		
		ClassReplacer.replaceType(anUnit, Enum.class, EnumMapper.class);
		
		anUnit.rebuildChilds();
	}
	
	/**
	 * Retypes aSource to aTarget through ClassReplacer in each registered unit, in the order
	 * getAllUnits returns them.
	 */
	public static void replaceType(ProjectData aProjectData, Class<?> aSource, Class<?> aTarget) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();
		for (CompilationUnitWrapper anUnit : anUnits) {
			
			ClassReplacer.replaceType(anUnit, aSource, aTarget);
		}
	}
	
	/**
	 * Hands each registered unit to MethodDuplicator. The registry collection is taken once,
	 * before the loop starts.
	 */
	public static void duplicateMethodWithCollection(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
			MethodDuplicator.duplicateMethodWithCollection(anUnit);
		}
	}

	/**
	 * Hands each registered unit to ArrayReplacer for the array-to-list rewrite.
	 */
	public static void replaceArrayByList(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
			ArrayReplacer.replaceArrayByList(anUnit);
		}
	}

	/**
	 * Within each type, the first constructor with a given ConstructorAnalyzer key is kept and
	 * each later one with the same key is removed from the AST. Example: two constructors both
	 * keyed for (int) keep the first and drop the second. The type wrapper is rebuilt after each
	 * removal.
	 */
	public static void removeDuplicatedConstructors(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
    		List<AbstractTypeDeclarationWrapper> aTypeDeclarations = anUnit.findChild(AbstractTypeDeclarationWrapper.class);

			for (AbstractTypeDeclarationWrapper aTypeDeclaration : aTypeDeclarations) {

				List<ConstructorDeclarationWrapper> aConstructorDeclarations = aTypeDeclaration.getConstructors();
				
	    		if (!CollectionUtil.isEmptyOrNull(aConstructorDeclarations)) {
	
	    			Set<String> aConstructorKeys = new TreeSet<String>();
	    			for (ConstructorDeclarationWrapper aConstructorDeclaration : aConstructorDeclarations) {
	    				
	    				String aConstructorKey = ConstructorAnalyzer.buildConstructorKey(aConstructorDeclaration);
	    				if (!aConstructorKeys.contains(aConstructorKey)) {
	    					aConstructorKeys.add(aConstructorKey);
	    				}
	    				else {
	    					aTypeDeclaration.getNode().remove(aConstructorDeclaration.getNode());
	    					aTypeDeclaration.rebuildChilds();
	    					
	    					logger.fine("Duplicated constructor(" + aConstructorKey + ") from class(" + aTypeDeclaration.getFullName() + ") removed");
	    				}
	    			}
	    		}
			}
		}
	}

	/**
	 * getDuplicatedMethodReplacements has already renamed the declarations. This method logs each
	 * replacement and then gives the same list to MethodReplacer, which rewrites the call sites.
	 * Declarations and calls have to come from one list, or calls would name methods that no
	 * longer exist.
	 */
	public static void renameDuplicatedMethods(ProjectData aProjectData) throws Exception {

		List<MethodReplacement> aDuplicatedMethodReplacements = null;
		aDuplicatedMethodReplacements = getDuplicatedMethodReplacements(aProjectData);
		for (MethodReplacement aReplacement : aDuplicatedMethodReplacements) {
			
			logger.fine("MethodReplacement type(" + aReplacement.getTypeName() + "), " +
    			"method(" + aReplacement.getMethodName() + "), " +
    			"parameters(" + aReplacement.getParameters() + "), " +
    			"mapping(" + aReplacement.getMappingName() + ")");
		}
		
		MethodReplacer.replaceMethodCall(aProjectData, aDuplicatedMethodReplacements);
	}

	/**
	 * Unlike the method case, the constructor replacements rename no declaration. They register a
	 * mapping in the project cache, and ConstructorReplacer rewrites the constructor calls from
	 * the list.
	 */
	public static void renameConstructors(ProjectData aProjectData) throws Exception {

		List<MethodReplacement> aDuplicatedConstructorReplacements = null;
		aDuplicatedConstructorReplacements = getDuplicatedConstructorReplacements(aProjectData);
		for (MethodReplacement aReplacement : aDuplicatedConstructorReplacements) {
			
			logger.fine("ConstructorReplacement type(" + aReplacement.getTypeName() + "), " +
    			"constructor(" + aReplacement.getMethodName() + "), " +
    			"parameters(" + aReplacement.getParameters() + "), " +
    			"mapping(" + aReplacement.getMappingName() + ")");
		}
		
		ConstructorReplacer.replaceConstructorCall(aProjectData, aDuplicatedConstructorReplacements);
	}

	/**
	 * Parameterised toString declarations get a $ prefix, and MethodReplacer then updates their
	 * calls. The loop before that only reports the replacements.
	 */
	public static void renameToStringMethods(ProjectData aProjectData) throws Exception {

		List<MethodReplacement> aDuplicatedMethodReplacements = null;
		aDuplicatedMethodReplacements = getToStringMethodReplacements(aProjectData);
		for (MethodReplacement aReplacement : aDuplicatedMethodReplacements) {
			
			logger.fine("MethodReplacement type(" + aReplacement.getTypeName() + "), " +
    			"method(" + aReplacement.getMethodName() + "), " +
    			"parameters(" + aReplacement.getParameters() + "), " +
    			"mapping(" + aReplacement.getMappingName() + ")");
		}
		
		MethodReplacer.replaceMethodCall(aProjectData, aDuplicatedMethodReplacements);
	}
	
	/**
	 * Same flow for methods whose names start with from and that take parameters.
	 */
	public static void renameFromMethods(ProjectData aProjectData) throws Exception {

		List<MethodReplacement> aDuplicatedMethodReplacements = null;
		aDuplicatedMethodReplacements = getFromMethodReplacements(aProjectData);
		for (MethodReplacement aReplacement : aDuplicatedMethodReplacements) {
			
			logger.fine("MethodReplacement type(" + aReplacement.getTypeName() + "), " +
    			"method(" + aReplacement.getMethodName() + "), " +
    			"parameters(" + aReplacement.getParameters() + "), " +
    			"mapping(" + aReplacement.getMappingName() + ")");
		}
		
		MethodReplacer.replaceMethodCall(aProjectData, aDuplicatedMethodReplacements);
	}
	
	/**
	 * Hands each registered unit to ClassAnalyzer.castClass, in the order getAllUnits returns
	 * them.
	 */
	public static void castClass(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
			ClassAnalyzer.castClass(anUnit);
		}
	}
	
	/**
	 * Hands each registered unit to ClassAnalyzer.convertAnonymous.
	 */
	public static void convertAnonymous(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
			ClassAnalyzer.convertAnonymous(anUnit);
		}
	}
	
	/**
	 * Only a toString that declares parameters is renamed; a no-argument toString is left
	 * untouched. Example: toString(int indent) in a.B becomes $toString, and the replacement
	 * records a.B, toString, the parameter keys and $toString.
	 */
	public static List<MethodReplacement> getToStringMethodReplacements(ProjectData aProjectData) throws Exception {
		
		List<MethodReplacement> aReplacements = new ArrayList<MethodReplacement>();
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
    		List<AbstractTypeDeclarationWrapper> aTypeDeclarations = anUnit.findChild(AbstractTypeDeclarationWrapper.class);
    		for (AbstractTypeDeclarationWrapper aTypeDeclaration : aTypeDeclarations) {
    			
    			List<MethodDeclarationWrapper> aMethodDeclarations = aTypeDeclaration.getMethods();
    			if (!CollectionUtil.isEmptyOrNull(aMethodDeclarations)) {
    				
    				for (MethodDeclarationWrapper aMethod : aMethodDeclarations) {
    					
    					if (aMethod.getName().getIdentifier().equals("toString") && aMethod.hasParameters()) {
    						
    						String aMethodName = aMethod.getName().getIdentifier();
    						String aNewMethodName = "$" + aMethod.getName().getIdentifier();
    						
    						// The declaration is renamed in place while the list is being
    						// collected. Calling this getter alone therefore already changes the
    						// AST, even if the returned list is never applied to call sites.
    						aMethod.getMethodDeclaration().setName(aNewMethodName);
    						aMethod.rebuildChilds();
    						
    						MethodReplacement aReplacement = new MethodReplacement(aTypeDeclaration.getFullName(), 
    								aMethodName, MethodAnalyzer.getParameterKeys(aMethod), aNewMethodName);
    						
    						aReplacements.add(aReplacement);
    					}
    				}
    			}
    		}
		}
		
		return aReplacements;
	}
	
	/**
	 * Matches any name starting with from that has parameters. Example: fromJson(String s) becomes
	 * $fromJson, while a parameterless fromX is kept. As in the toString variant, declarations are
	 * renamed during collection.
	 */
	public static List<MethodReplacement> getFromMethodReplacements(ProjectData aProjectData) throws Exception {
		
		List<MethodReplacement> aReplacements = new ArrayList<MethodReplacement>();
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
    		List<AbstractTypeDeclarationWrapper> aTypeDeclarations = anUnit.findChild(AbstractTypeDeclarationWrapper.class);
    		for (AbstractTypeDeclarationWrapper aTypeDeclaration : aTypeDeclarations) {
    			
    			List<MethodDeclarationWrapper> aMethodDeclarations = aTypeDeclaration.getMethods();
    			if (!CollectionUtil.isEmptyOrNull(aMethodDeclarations)) {
    				
    				for (MethodDeclarationWrapper aMethod : aMethodDeclarations) {
    					
    					if (aMethod.getName().getIdentifier().startsWith("from") && aMethod.hasParameters()) {
    						
    						String aMethodName = aMethod.getName().getIdentifier();
    						String aNewMethodName = "$" + aMethod.getName().getIdentifier();
    						
    						aMethod.getMethodDeclaration().setName(aNewMethodName);
    						aMethod.rebuildChilds();
    						
    						MethodReplacement aReplacement = new MethodReplacement(aTypeDeclaration.getFullName(), 
    								aMethodName, MethodAnalyzer.getParameterKeys(aMethod), aNewMethodName);
    						
    						aReplacements.add(aReplacement);
    					}
    				}
    			}
    		}
		}
		
		return aReplacements;
	}
	
	public static List<MethodReplacement> getDuplicatedConstructorReplacements(ProjectData aProjectData) throws Exception {
		
		List<MethodReplacement> aReplacements = new ArrayList<MethodReplacement>();
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
    		List<AbstractTypeDeclarationWrapper> aTypeDeclarations = anUnit.findChild(AbstractTypeDeclarationWrapper.class);
    		for (AbstractTypeDeclarationWrapper aTypeDeclaration : aTypeDeclarations) {

    			// The ClassAnalyzer lookup for the type is made before its constructors are read,
    			// and its return value is not used here.
    			ClassAnalyzer.getClass(aTypeDeclaration, true, true);
    			
    			List<ConstructorDeclarationWrapper> aConstructorDeclarations = aTypeDeclaration.getConstructors();
    			if (!CollectionUtil.isEmptyOrNull(aConstructorDeclarations)) {
    				
    				// Constructors are grouped by their identifier. Since a Java constructor
    				// carries its type's name, one type's constructors normally all fall into a
    				// single group.
    				Map<String, List<ConstructorDeclarationWrapper>> aConstructorMap = new TreeMap<String, List<ConstructorDeclarationWrapper>>();
    				for (ConstructorDeclarationWrapper aConstructorDeclaration : aConstructorDeclarations) {
    					
    					String aConstructorKey = aConstructorDeclaration.getName().getIdentifier();
    					
    					if (!aConstructorMap.containsKey(aConstructorKey)) {
    						aConstructorMap.put(aConstructorKey, new ArrayList());
    					}
    					aConstructorMap.get(aConstructorKey).add(aConstructorDeclaration);
    				}
    				
    				for (String aConstructorKey : aConstructorMap.keySet()) {
    					List<ConstructorDeclarationWrapper> aConstructorList = aConstructorMap.get(aConstructorKey);
    					if (aConstructorList.size() > 1) {
    						// Index 0 keeps its original form. Each later constructor without type
    						// parameters and with a non-empty mapping key list receives a new
    						// name. Example: A(), A(int) and A(String) leave A() alone and map the
    						// other two.
    						for (int i=0;i<aConstructorList.size();i++) {
    							if (i >=1) {
    								ConstructorDeclarationWrapper aConstructor = aConstructorList.get(i);
    								
    								if (aConstructor.hasTypeParameters()) continue;
    								
    								List<String> aParameters = ConstructorAnalyzer.getParameterKeysForMapping(aConstructor);
    								
    								String anOriginalName = aConstructor.getName().getIdentifier();
    								if (!CollectionUtil.isEmptyOrNull(aParameters)) {
    									
										// The new name is from followed by the mapping parameter
										// keys formatted by StringUtil.formatAsString with $. It
										// is stored as a cache mapping for this constructor, while
										// the replacement carries the original name and the full
										// parameter keys from
										// ConstructorAnalyzer.getParameterKeys.
										String aNewMethodName = "from" + StringUtil.formatAsString(aParameters, '$');
										
	    								aProjectData.getCache().registerConstructorMapping(aConstructor, aNewMethodName);
	    								
	    								MethodReplacement aReplacement = new MethodReplacement(aTypeDeclaration.getFullName(), 
	    										anOriginalName, ConstructorAnalyzer.getParameterKeys(aConstructor), aNewMethodName);
	    								
	    								aReplacements.add(aReplacement);
    								}
    							}
    						}
    					}
    				}
    			}
    		}
		}
		
		return aReplacements;
	}
	
	public static List<MethodReplacement> getDuplicatedMethodReplacements(ProjectData aProjectData) throws Exception {
		
		List<MethodReplacement> aReplacements = new ArrayList<MethodReplacement>();
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
    		List<AbstractTypeDeclarationWrapper> aTypeDeclarations = anUnit.findChild(AbstractTypeDeclarationWrapper.class);
    		for (AbstractTypeDeclarationWrapper aTypeDeclaration : aTypeDeclarations) {
    			
    			List<MethodDeclarationWrapper> aMethodDeclarations = aTypeDeclaration.getMethods();
    			if (!CollectionUtil.isEmptyOrNull(aMethodDeclarations)) {
    				
    				// Methods are grouped by simple name. Only names declared two or more times in
    				// the same type are considered for renaming.
    				Map<String, List<MethodDeclarationWrapper>> aMethodMap = new TreeMap<String, List<MethodDeclarationWrapper>>();
    				for (MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations) {
    					
    					String aMethodKey = aMethodDeclaration.getName().getIdentifier();
    					
    					if (!aMethodMap.containsKey(aMethodKey)) {
    						aMethodMap.put(aMethodKey, new ArrayList());
    					}
    					aMethodMap.get(aMethodKey).add(aMethodDeclaration);
    				}

    				for (String aMethodKey : aMethodMap.keySet()) {
    					List<MethodDeclarationWrapper> aMethodList = aMethodMap.get(aMethodKey);
    					if (aMethodList.size() > 1) {
    						// Unlike constructors, every member of an overloaded group is a
    						// candidate, the first one included, as long as it has no type
    						// parameters and a non-empty mapping key list. Example: foo() and
    						// foo(int) keep foo() and rename foo(int) to the name built by
    						// MethodReplacer.buildMethodNameReplacement.
    						for (MethodDeclarationWrapper aMethod : aMethodList) {

								if (aMethod.hasTypeParameters()) continue;
    							
    							List<String> aParameters = MethodAnalyzer.getParameterKeysForMapping(aMethod);
    							
    							String anOriginalName = aMethod.getName().getIdentifier();
    							if (!CollectionUtil.isEmptyOrNull(aParameters)) {
    								
    								String aNewMethodName = MethodReplacer.buildMethodNameReplacement(anOriginalName, aParameters);
    								
    								aMethod.getMethodDeclaration().setName(aNewMethodName);
    								aMethod.rebuildChilds();
    								
    								MethodReplacement aReplacement = new MethodReplacement(aTypeDeclaration.getFullName(), 
    										anOriginalName, MethodAnalyzer.getParameterKeys(aMethod), aNewMethodName);
    								
    								aReplacements.add(aReplacement);
    							}
    						}
    					}
    				}
    			}
    		}
		}
		
		return aReplacements;
	}
	
	/**
	 * In each type, keeps the first method for each key built by
	 * MethodAnalyzer.buildMethodKeyWithArguments and removes later methods with the same key. The
	 * type wrapper is rebuilt after each removal.
	 */
	public static void removeDuplicatedMethods(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
    		List<AbstractTypeDeclarationWrapper> aTypeDeclarations = anUnit.findChild(AbstractTypeDeclarationWrapper.class);
    		for (AbstractTypeDeclarationWrapper aTypeDeclaration : aTypeDeclarations) {
    			
    			List<MethodDeclarationWrapper> aMethodDeclarations = aTypeDeclaration.getMethods();
    			if (!CollectionUtil.isEmptyOrNull(aMethodDeclarations)) {
    				
    				Set<String> aMethodKeys = new TreeSet<String>();
    				for (MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations) {
    					
    					String aMethodKey = MethodAnalyzer.buildMethodKeyWithArguments(aMethodDeclaration);
    					if (!aMethodKeys.contains(aMethodKey)) {
    						aMethodKeys.add(aMethodKey);
    					}
    					else {
    						aTypeDeclaration.getNode().remove(aMethodDeclaration.getNode());
    						aTypeDeclaration.rebuildChilds();
    						
    						logger.fine("Duplicated method(" + aMethodKey + ") from class(" + aTypeDeclaration.getFullName() + ") removed");
    					}
    				}
    			}
    		}
		}
	}
	
	public static void removeMainMethods(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
			// Units whose first type is named main are skipped entirely. In every other unit, each
			// method declaration found anywhere in it is checked.
			if (!anUnit.getFirstType().getName().getIdentifier().equals("main")) {
				
	    		List<MethodDeclarationWrapper> aMethodDeclarations = anUnit.findChild(MethodDeclarationWrapper.class);
	    		
	    		for (MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations) {
	    			
					// A declaration that MethodAnalyzer cannot resolve yields null and is kept.
					MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodDeclaration, true, true);
					
					// The parameter key from MethodItem.buildParametersKey must equal
					// java.lang.String followed by []. A main with any other parameter list stays.
					if (aMethodItem!=null && aMethodItem.getName().equals("main") && MethodItem.buildParametersKey(aMethodItem.getParameters()).equals(String.class.getName() + "[]")) {
						
						aMethodDeclaration.getParentNode().getNode().remove(aMethodDeclaration.getNode());
						aMethodDeclaration.getParentNode().rebuildChilds();
						
						logger.fine("Main method removed(" + aMethodItem.getParentClass().getName() + "." + aMethodItem.getFullName() + ")");
					}
	    		}
			}
		}
	}
	
	public static void addToStringExpression(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
			ClassAnalyzer.addToStringExpression(anUnit);
		}
	}
	
	public static void addDartImport(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
			ClassAnalyzer.addDartImport(anUnit);
		}
	}
	
	public static void castDivisionExpression(ProjectData aProjectData) throws Exception {
		
		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();

		for (CompilationUnitWrapper anUnit : anUnits) {
	
			ClassAnalyzer.castDivisionExpression(anUnit);
		}
	}
	
	/**
	 * For each class path, every unit is searched twice. Imports whose full name equals the path
	 * are removed, and so are class or interface declarations whose resolved ClassItem name equals
	 * it. The work grows with the number of paths times the number of units.
	 */
	public static void removeClasses(ProjectData aProjectData, List<String> aClassPaths) throws Exception {
		
		for (String aClassPath : aClassPaths) {
			
			Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();
	
			for (CompilationUnitWrapper anUnit : anUnits) {
		
		    		List<ImportDeclarationWrapper> anImportDeclarations = anUnit.findChild(ImportDeclarationWrapper.class);
		    		
		    		for (ImportDeclarationWrapper anImportDeclaration : anImportDeclarations) {
		    			
						if (anImportDeclaration.getFullName().equals(aClassPath)) {

							anImportDeclaration.getParentNode().getNode().remove(anImportDeclaration.getNode());
							anImportDeclaration.getParentNode().rebuildChilds();
							
							logger.fine("Import removed(" + anImportDeclaration.getFullName() + ")");
						}
		    		}
		    		
		    		List<ClassOrInterfaceDeclarationWrapper> aClassDeclarations = anUnit.findChild(ClassOrInterfaceDeclarationWrapper.class);
		    		
		    		for (ClassOrInterfaceDeclarationWrapper aClassDeclaration : aClassDeclarations) {
		    			
						// Declarations that do not resolve to a ClassItem are kept. A match is
						// removed from whatever node holds it, and that parent is then rebuilt.
						ClassItem aClassItem = ClassAnalyzer.getClass(aClassDeclaration, true, true);
						
						if (aClassItem!=null && aClassItem.getName().equals(aClassPath)) {

							aClassDeclaration.getParentNode().getNode().remove(aClassDeclaration.getNode());
							aClassDeclaration.getParentNode().rebuildChilds();
							
							logger.fine("Class removed(" + aClassItem.getName() + ")");
						}
		    		}
			}
		}
	}
	
	/**
	 * Each path is split at its last dot into a class name and a method name. Example: a.b.C.run
	 * gives class a.b.C and method run, while *.run matches run in every class. A path without a
	 * dot makes substring(0, -1) throw.
	 */
	public static void removeMethods(ProjectData aProjectData, List<String> aMethodPaths) throws Exception {
		
		for (String aMethodPath : aMethodPaths) {
			
			String aClassName = aMethodPath.substring(0, aMethodPath.lastIndexOf('.'));
			String aMethodName = aMethodPath.substring(aMethodPath.lastIndexOf('.') + 1, aMethodPath.length());
			
			Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();
	
			for (CompilationUnitWrapper anUnit : anUnits) {
		
	    		List<MethodDeclarationWrapper> aMethodDeclarations = anUnit.findChild(MethodDeclarationWrapper.class);
	    		
	    		for (MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations) {
	    			
					MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodDeclaration, true, true);
					
					if (aMethodItem!=null) {
						
						// Only the method name is compared, not the parameters, so every overload
						// with that name in a matching class is removed.
						if ((aClassName.equals("*") || aMethodItem.getParentClass().getName().equals(aClassName)) && aMethodItem.getName().equals(aMethodName)) {
							
							aMethodDeclaration.getParentNode().getNode().remove(aMethodDeclaration.getNode());
							aMethodDeclaration.getParentNode().rebuildChilds();
							
							logger.fine("Method removed(" + aMethodItem.getParentClass().getName() + "." + aMethodItem.getFullName() + ")");
						}
					}
	    		}
			}
		}
	}
}
