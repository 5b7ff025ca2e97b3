/*
 * Turns registered Dart libraries into Java source files and scaffolds the Maven/Eclipse project
 * folders that hold them. The public exportJavaLibrary resolves a library's target path and builds
 * a new compilation unit only when no file exists there. It then formats and writes that unit, and
 * loads whatever file is on disk, wrapped for the caller. The private builder fills one public
 * class per library in a set order: imports, placeholder nested classes for unresolved types,
 * fields, then interfaces and methods of function classes. The project-creation methods create the
 * src/main and src/test trees, copy static resources only when absent, and render Velocity
 * templates from a context map whose dependency set comes from getDependencies.
 */
package com.taldevia.project.fluttersourceimporter.library;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.taldevia.lang.JavaInterface;
import com.taldevia.project.codetranslator.formatter.java.JavaFormatter;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.project.fluttersourceimporter.field.DartField;
import com.taldevia.project.fluttersourceimporter.method.DartMethod;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.velocity.VelocityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds no state besides the importer; every naming, import, parsing and member-creation step is
 * delegated to it.
 */
public class LibraryCreator {

	/**
	 * Set once in the constructor and reached only through getParser, so a subclass overriding
	 * getParser changes the source of every helper used here.
	 */
	private final FlutterSourceImporter parser;
	
	public LibraryCreator(FlutterSourceImporter aParser) {
		parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return parser;
	}

	/**
	 * Same layout as buildLibraryJavaClassPath, but the package comes from buildLibraryOldImport;
	 * the package's dots become path separators under src/main/java and ".java" is appended, e.g.
	 * package a.b.C gives <main project>/src/main/java/a/b/C.java.
	 */
	public String buildLibraryJavaClassOldPath(String aSection, String aLibraryName) {
		String aPackage = getParser().buildLibraryOldImport(aSection, aLibraryName);
        String aDirectoryPath = getMainProjectDirectory(aSection) + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java";
        String aFilePath = aDirectoryPath + File.separatorChar + aPackage.replace('.', File.separatorChar) + ".java";
        return aFilePath;
	}

	/**
	 * Path of the generated library file: the main project directory of the section, then
	 * src/main/java, then the library import with dots turned into separators, plus ".java".
	 */
	public String buildLibraryJavaClassPath(String aSection, String aLibraryName) {
		String aPackage = getParser().buildLibraryImport(aSection, aLibraryName);
        String aDirectoryPath = getMainProjectDirectory(aSection) + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java";
        String aFilePath = aDirectoryPath + File.separatorChar + aPackage.replace('.', File.separatorChar) + ".java";
        return aFilePath;
	}

	/**
	 * Returns null when the registry has no such library, or when no file exists after the
	 * generation attempt. An existing file is never regenerated, so the file has to be deleted to
	 * pick up changes in the Dart model.
	 */
	public CompilationUnitWrapper exportJavaLibrary(String aSection, String aLibraryName) throws Exception {
        String aJavaPath = buildLibraryJavaClassPath(aSection, aLibraryName);		
        System.out.println("Loading library(" + aLibraryName + ") loaded from path(" + aJavaPath + ")");
        DartLibrary aLibrary = LibraryRegistry.getInstance().getLibrary(aSection, aLibraryName);
        if(aLibrary != null) {
            // Generation happens only for a missing file; a null unit from the private builder
            // leaves nothing written, and the later existence check then yields null.
            if(!FileUtil.exists(aJavaPath)) {
                System.out.println("Generating library(" + aLibrary.getName() + ") to path(" + aJavaPath + ")");
                CompilationUnit anUnit = exportJavaLibrary(aLibrary);
                if(anUnit != null) {                        
	                    CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(getParser().getProjectDataProvider(), aJavaPath, anUnit);
	                    JavaFormatter aJavaFormatter = new JavaFormatter(null);
	                    StringBuilder buffer = new StringBuilder();
	                    // The unit is rendered to text through the formatter and the text is
	                    // written, so the file holds formatted source rather than the parser's
	                    // default printing.
	                    aJavaFormatter.formatCompilationUnit(buffer, anUnitWrapper, false);
	                    FileUtil.setContent(aJavaPath, buffer.toString());
	                    System.out.println("Library(" + aLibrary.getName() + ") generated to path(" + aJavaPath + ")");
                } 
            }
            // The file is parsed again even right after being written, so the returned wrapper
            // always reflects the file content rather than the in-memory unit.
            if(FileUtil.exists(aJavaPath)) {
	                CompilationUnit anUnit = JavaParser.parse(new File(aJavaPath));
	                CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(getParser().getProjectDataProvider(), aJavaPath, anUnit);                        
	                System.out.println("Library(" + aLibrary.getName() + ") loaded from path(" + aJavaPath + ")");
	                return anUnitWrapper;
	            }                
        }
        return null;
    }
	
    /**
     * Order matters: imports are collected first because aFullImports is both extended with class
     * imports and later scanned for unknown types and passed to the field creator. Classes whose
     * isFunction is false contribute nothing to this unit.
     */
    private CompilationUnit exportJavaLibrary(DartLibrary aLibrary) throws Exception {
    	System.out.println("LIBRARY: " + aLibrary.getName());
    	CompilationUnit anUnit = new CompilationUnit();
    	// Package is main package + formatted section + formatted library name, so each library
    	// lands in its own package.
    	anUnit.setPackageDeclaration(getParser().getMainPackage() + "." + JavaUtil.formatSectionName(aLibrary.getSection()) + "." + JavaUtil.formatLibraryName(aLibrary.getName()));
    	// The dynamic class import is added unconditionally, before any library-specific imports.
    	anUnit.addImport(getParser().buildClassImport("dynamic"));
    	// Every field, nested placeholder class, interface and method below is added to this
    	// single public class named Static_<section>_<library>, after formatClassName is applied.
    	ClassOrInterfaceDeclaration aLibraryDeclaration = anUnit.addClass(JavaUtil.formatClassName("Static_" + JavaUtil.formatSectionName(aLibrary.getSection()) + "_" + JavaUtil.formatLibraryName(aLibrary.getName())),Modifier.PUBLIC);
    	ImportList anImports;
    	
    	// Starts with the types used by library-level fields and later absorbs the filtered
    	// imports of every function class.
    	ImportList aFullImports = new ImportList();
    	fillLibraryImports(aFullImports,aLibrary);
    	for(DartType anImportType: aFullImports.getTypes()) {            
            // A type that does not exist is swapped for its replacement; if that replacement is
            // null, the type contributes no import.
            if(!anImportType.exists()) {
           		anImportType = anImportType.getReplacementIfNotExist();
           	}
            if(anImportType != null) {
		    	String anImport = getParser().buildImport(anImportType);
		    	if(anImport != null) {
		    		// Generic arguments are cut off because an import names only the raw type,
		    		// e.g. "x.y.Foo<Bar>" becomes "x.y.Foo".
		    		if(anImport.contains("<")) {
		    			anImport = anImport.substring(0,anImport.indexOf("<"));
		    		}
		    		// Failures are rethrown with the offending import text so the bad type can be
		    		// traced.
		    		try {
		    			anUnit.addImport(anImport);
		    		}
		    		catch(Exception e) {
		    			throw new Exception("Error while setting import(" + anImport + ")",e);
		    		}		    	
		    	}
            }
    	}               
              
    	// First pass over function classes, used only to add their imports to the unit and to the
    	// full list.
    	for(DartClass aClass : aLibrary.getClasses().values()) {
    		if(aClass.isFunction()) {
		    	System.out.println("Generating class(" + aClass.getFullName() + ")");
		    	anImports = new ImportList();
		    	fillClassImports(anImports,aClass);
		    	ImportList aNewImports = new ImportList();
		    	for(DartType anImportType: anImports.getTypes()) {
		    		// Drops types whose simple class name equals the class's own name; the test is
		    		// by simple name only, so an unrelated type sharing that name is dropped as
		    		// well.
		    		if(!anImportType.getClassName().equals(aClass.getName())) {
		    			aNewImports.register(anImportType);
		    		}
		    	}
		    	anImports = aNewImports;
		    	
		    	
		    	// The class's own import is built once so the loop below can skip it after generic
		    	// arguments are stripped.
		    	String aClassImport = getParser().buildImport(aClass);
		    	
		    	for(DartType anImportType: anImports.getTypes()) {
		            if(!anImportType.exists()) {
		           		anImportType = anImportType.getReplacementIfNotExist();
		           	}
		            if(anImportType != null) { 
				    	String anImport = getParser().buildImport(anImportType);
				    	if(anImport != null) {
				    		if(anImport.contains("<")) {
				    			anImport = anImport.substring(0,anImport.indexOf("<"));
				    		}
				    		// Skips an import equal to the class's own import, in addition to the
				    		// name filter above.
				    		if(!anImport.equals(aClassImport)) {
					    		try {
					    			anUnit.addImport(anImport);
					    		}
					    		catch(Exception e) {
					    			throw new Exception("Error while setting import(" + anImport + ")",e);
					    		}	
				    		}
				    	}
		            }
		    	}
		    	
		    	// Merged only after filtering, so the full list never holds the class's own type
		    	// through this path.
		    	aFullImports.addAll(anImports);
    		}
    	}
    	
    	// java.util.List is imported only if no collected type already has the simple name List,
    	// which would otherwise clash with the same simple name; the Map check below works the
    	// same way.
    	if(!aFullImports.getClassNames().contains(java.util.List.class.getSimpleName())) {
    		anUnit.addImport(java.util.List.class.getName());
    	}
    	if(!aFullImports.getClassNames().contains(java.util.Map.class.getSimpleName())) {
    		anUnit.addImport(java.util.Map.class.getName());
    	}
    	
    	
    	// The name set keeps one placeholder per full name even when several type objects report
    	// the same full name.
    	Set<String> anUnknownTypeNames = new HashSet<>();
    	Set<DartType> anUnknownTypes = new HashSet<>();
    	for(DartType anImportType: aFullImports.getTypes()) {
    		// A type counts as unknown when flagged so or when it does not exist.
    		if(anImportType.isUnknown() || !anImportType.exists()){
	    	    if(anUnknownTypeNames.contains(anImportType.getFullName())) {
	        		continue;
	        	}
	    	    anUnknownTypeNames.add(anImportType.getFullName());
	    	    anUnknownTypes.add(anImportType);
    		}
    	}
    	
    	// Each unknown non-dynamic type becomes a public static nested class named after its real
    	// type, with type parameters T0..Tn-1 matching its parameter count; e.g. a real type Foo
    	// with two parameters yields class Foo<T0, T1>.
    	for(DartType anUnknownType: anUnknownTypes) {
    		if(!anUnknownType.isDynamic()) {
	    		// The real type is taken before the name and parameter count are read, so both
	    		// come from it and not from the unresolved entry.
	    		anUnknownType = anUnknownType.getRealType();
				ClassOrInterfaceDeclaration anInnerClass = new ClassOrInterfaceDeclaration(EnumSet.of(Modifier.STATIC,Modifier.PUBLIC), false, anUnknownType.getClassName());
				for(int i = 0; i < anUnknownType.getTypeParameters().size(); i++) {
					anInnerClass.getTypeParameters().add(JavaParser.parseTypeParameter("T" + i));
		    	}
		    	aLibraryDeclaration.addMember(anInnerClass);
    		}
    	}
    	
    	
    	// Library fields are added after the placeholder classes; ignored fields are skipped and
    	// the rest are built against the full import list.
    	for(DartField aField : aLibrary.getFields()) {
    		if(!getParser().isIgnored(aField)) {
	    		FieldDeclaration aFieldDeclaration = getParser().getFieldCreator().createField(aFullImports, aLibraryDeclaration, aLibrary, aField);
	    		aLibraryDeclaration.addMember(aFieldDeclaration);
    		}
    	}
    	
    	// Second pass over function classes; the import filtering is recomputed here so the
    	// creators get the same per-class list as the first pass.
    	for(DartClass aClass : aLibrary.getClasses().values()) {
    		if(aClass.isFunction()) {
	        	anImports = new ImportList();
		    	fillClassImports(anImports,aClass);
		    	ImportList aNewImports = new ImportList();
		    	for(DartType anImportType: anImports.getTypes()) {
		    		if(!anImportType.getClassName().equals(aClass.getName())) {
		    			aNewImports.register(anImportType);
		    		}
		    	}
		    	anImports = aNewImports;
		    	
		    	// Interface names are created for the class before its interfaces and methods are
		    	// generated, in that order, for each class.
		    	getParser().getParameterCreator().createInterfaceNames(aClass);
		    	
		    	getParser().getParameterCreator().createInterfaces(anImports, aLibraryDeclaration, aClass);
		    	
		    	for(DartMethod aMethod : aClass.getMethods()) {
		    		if(!getParser().isIgnored(aMethod)) {
			    		// One Dart method can produce several Java method declarations, and each
			    		// one is added to the library class.
			    		List<MethodDeclaration> aMethodDeclarations = getParser().getMethodCreator().createMethods(anImports, aLibraryDeclaration, aClass, aMethod);
			    		for(MethodDeclaration aMethodDeclaration : aMethodDeclarations) {
			    			aLibraryDeclaration.addMember(aMethodDeclaration);
			    		}
		    		}
		    	}
    		}
    	}
    	if(anUnit.getTypes().size() == 0) {
    		return null;
    	}    	
        return anUnit;
    }    
    
    /**
     * Library-level imports come only from the library's fields, passed with no owning class.
     */
    public void fillLibraryImports(ImportList anImports, DartLibrary aLibrary)  {
    	getParser().getFieldParser().fillImports(anImports, null,aLibrary.getFields());
    }
    
    /**
     * Gathers every type a class refers to, from its type parameters, fields, constructors and
     * methods, all into the same list.
     */
    public void fillClassImports(ImportList anImports, DartClass aClass)  {
    	getParser().getTypeParser().fillImports(anImports,aClass,aClass.getTypeParameters());
    	getParser().getFieldParser().fillImports(anImports, aClass, aClass.getFields());
    	getParser().getConstructorParser().fillImports(anImports, aClass, aClass.getConstructors());
    	getParser().getMethodParser().fillImports(anImports, aClass, aClass.getMethods());
    }
    
    /**
     * E.g. section "dart" gives <java directory>/main/flutter-dart.
     */
    public String getMainProjectDirectory(String aSection) {
    	return getParser().getJavaDirectory() + File.separatorChar + "main" + File.separatorChar + "flutter-" + aSection;
    }
    
    /**
     * The library suffix is added only when a name is given, e.g. ("global", null) gives <java
     * directory>/wrapper/flutter-wrapper-global and ("a", "b") gives flutter-wrapper-a-b.
     */
    public String getWrapperProjectDirectory(String aSection, String aLibraryName) {
    	return getParser().getJavaDirectory() + File.separatorChar + "wrapper" + File.separatorChar + "flutter-wrapper-" + aSection + (aLibraryName != null?"-" + aLibraryName:""); 
    }
    
    /**
     * Builds the fixed "global" main project; the static resources are written only when missing,
     * while the .project and pom files and the dynamic class are rendered again and overwritten on
     * every call.
     */
    public void createGlobalMainJavaProject() throws Exception {		
		String aSection = "global";
		String aProjectDirectory = getMainProjectDirectory(aSection);
		FileUtil.createDirectory(aProjectDirectory);
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "resources");

		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "java");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "resources");
		
		
		// Each resource is read from the classpath under "project/" relative to
		// FlutterSourceImporter and copied to the same relative path in the project.
		for(String aResource: new String[] {".settings/org.eclipse.core.resources.prefs",".settings/org.eclipse.jdt.core.prefs",".settings/org.eclipse.jdt.ui.prefs",".settings/org.eclipse.wst.xml.core.prefs",".classpath",".gitignore"}) {
			String aTargetFile = aProjectDirectory + File.separatorChar + aResource.replace('/',File.separatorChar);
			// An existing file is left alone, so local edits to these settings survive repeated
			// runs.
			if(!FileUtil.exists(aTargetFile)) {
				FileUtil.createFile(aTargetFile);
				JavaInterface.getInstance().getIOInterface().copyStream(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource), new FileOutputStream(aTargetFile));
				System.out.println("Generated: " + aTargetFile);
			}
		}
		

		Map<String,Object> aContextMap = new HashMap<>();
		aContextMap.put("pomMainProjectName", aSection); 
		aContextMap.put("projectName","flutter-"+ aSection);
		
		for(String aResource: new String[] {".project","main/pom.xml"}) {
			// The template path is the resource name plus ".vm", rendered with the context map.
			String aScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource + ".vm")),aContextMap);
			String aFileName = aResource.replace('/',File.separatorChar);
			// Only the file name is kept, so "main/pom.xml" is written to <project>/pom.xml, at
			// the project root.
			String aTargetFile = aProjectDirectory + File.separatorChar + new File(aFileName).getName();
			FileUtil.setContent(aTargetFile, aScriptContent);
			System.out.println("Velocity generated: " + aTargetFile);
		}
		for(String aResource: new String[] {"src/main/java/$package/dynamic.java"}) {
			String aScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource + ".vm")),aContextMap);
			String aFileName = aResource.replace('/',File.separatorChar);
			String aPackage = getParser().getMainPackage().replace('.','/');
			// replaceAll takes a regex, hence the escaped dollar; with a main package com.x.y the
			// file becomes src/main/java/com/x/y/dynamic.java under the project.
			aFileName = aFileName.replaceAll("\\$package",aPackage);
			aFileName = aFileName.replace('/',File.separatorChar);
			String aTargetFile = aProjectDirectory + File.separatorChar + aFileName;
			FileUtil.setContent(aTargetFile, aScriptContent);
			System.out.println("Velocity generated: " + aTargetFile);
		}
    }
    
    /**
     * Same steps as the global main project, but under the wrapper directory, with the wrapper pom
     * template, a pomWrapperProjectName of "global-wrapper" and the IWrapper template placed under
     * the wrapper package.
     */
    public void createGlobalWrapperJavaProject() throws Exception {		
		String aSection = "global";
		String aProjectDirectory = getWrapperProjectDirectory(aSection,null);
		FileUtil.createDirectory(aProjectDirectory);
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "resources");

		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "java");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "resources");
		
		
		for(String aResource: new String[] {".settings/org.eclipse.core.resources.prefs",".settings/org.eclipse.jdt.core.prefs",".settings/org.eclipse.jdt.ui.prefs",".settings/org.eclipse.wst.xml.core.prefs",".classpath",".gitignore"}) {
			String aTargetFile = aProjectDirectory + File.separatorChar + aResource.replace('/',File.separatorChar);
			if(!FileUtil.exists(aTargetFile)) {
				FileUtil.createFile(aTargetFile);
				JavaInterface.getInstance().getIOInterface().copyStream(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource), new FileOutputStream(aTargetFile));
				System.out.println("Generated: " + aTargetFile);
			}
		}
		

		Map<String,Object> aContextMap = new HashMap<>();
		aContextMap.put("pomMainProjectName", aSection); 
		aContextMap.put("pomWrapperProjectName", aSection + "-wrapper");
		aContextMap.put("projectName","flutter-wrapper-"+ aSection );
		
		for(String aResource: new String[] {".project","wrapper/pom.xml"}) {
			String aScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource + ".vm")),aContextMap);
			String aFileName = aResource.replace('/',File.separatorChar);
			String aTargetFile = aProjectDirectory + File.separatorChar + new File(aFileName).getName();
			FileUtil.setContent(aTargetFile, aScriptContent);
			System.out.println("Velocity generated: " + aTargetFile);
		}
		for(String aResource: new String[] {"src/main/java/$package/IWrapper.java"}) {
			String aScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource + ".vm")),aContextMap);
			String aFileName = aResource.replace('/',File.separatorChar);
			String aPackage = getParser().getWrapperPackage().replace('.','/');
			aFileName = aFileName.replaceAll("\\$package",aPackage);
			aFileName = aFileName.replace('/',File.separatorChar);
			String aTargetFile = aProjectDirectory + File.separatorChar + aFileName;
			FileUtil.setContent(aTargetFile, aScriptContent);
			System.out.println("Velocity generated: " + aTargetFile);
		}
    }
    
    /**
     * Per-section main project; unlike the global variants, template output is written only when
     * it differs from the file on disk, and the "dart" section also receives the FutureOr sources.
     */
    public void createMainJavaProject(String aSection) throws Exception {
		String aProjectDirectory = getMainProjectDirectory(aSection); 
		FileUtil.createDirectory(aProjectDirectory);
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "resources");
	
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "java");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "resources");
		
		// The file is deleted first so that only the "libraries" section ends up with a
		// libraries.txt, listing one library name per line.
		FileUtil.deleteFile(aProjectDirectory + File.separatorChar + "libraries.txt");
		
		if(aSection.equals("libraries")) {
			StringBuilder librariesBuffer = new StringBuilder();
			for(DartLibrary aLibrary: LibraryRegistry.getInstance().getLibraries(aSection)) {
				librariesBuffer.append(aLibrary.getName() + "\n");
			}
			FileUtil.setContent(aProjectDirectory + File.separatorChar + "libraries.txt", librariesBuffer.toString());
		}
		
		
		for(String aResource: new String[] {".settings/org.eclipse.core.resources.prefs",".settings/org.eclipse.jdt.core.prefs",".settings/org.eclipse.jdt.ui.prefs",".settings/org.eclipse.wst.xml.core.prefs",".classpath",".gitignore"}) {
			String aTargetFile = aProjectDirectory + File.separatorChar + aResource.replace('/',File.separatorChar);
			if(!FileUtil.exists(aTargetFile)) {
				FileUtil.createFile(aTargetFile);
				JavaInterface.getInstance().getIOInterface().copyStream(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource), new FileOutputStream(aTargetFile));
				System.out.println("Generated: " + aTargetFile);
			}
		}
		
	
        // Cross-section dependencies of the section's libraries, plus "global", the project that
        // the global main project method fills with the dynamic class.
        Set<String> aDependencies = getDependencies(aSection);
        aDependencies.add("global");
	
	
		Map<String,Object> aContextMap = new HashMap<>();
		aContextMap.put("pomMainProjectName", aSection); 		
		aContextMap.put("projectName","flutter-" + aSection);
		aContextMap.put("dependencies", aDependencies);
		
		for(String aResource: new String[] {".project","main/pom.xml"}) {
			String aScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource + ".vm")),aContextMap);
			String aFileName = aResource.replace('/',File.separatorChar);
			String aTargetFile = aProjectDirectory + File.separatorChar + new File(aFileName).getName();
			
			// A missing file is compared as empty, and identical content is not rewritten, so
			// unchanged files keep their timestamps.
			String anExistingContent  = FileUtil.exists(aTargetFile) ? FileUtil.getContent(aTargetFile) : "";
			if(!StringUtil.equals(anExistingContent,aScriptContent)) {
				FileUtil.setContent(aTargetFile, aScriptContent);
				System.out.println("Velocity generated: " + aTargetFile);
			}
		}
		if(aSection.equals("dart")) {
			// These templates use the main package in their target paths, like the dynamic class
			// of the global project.
			for(String aResource: new String[] {"src/main/java/$package/dart/dart_async/FutureOr.java","src/main/java/$package/dart/dart_async/FutureOrFutureCallback.java","src/main/java/$package/dart/dart_async/FutureOrValueCallback.java"}) {
				String aScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource + ".vm")),aContextMap);
				String aFileName = aResource.replace('/',File.separatorChar);
				String aPackage = getParser().getMainPackage().replace('.','/');
				aFileName = aFileName.replaceAll("\\$package",aPackage);
				aFileName = aFileName.replace('/',File.separatorChar);
				String aTargetFile = aProjectDirectory + File.separatorChar + aFileName;
				String anExistingContent  = FileUtil.exists(aTargetFile) ? FileUtil.getContent(aTargetFile) : "";
				if(!StringUtil.equals(anExistingContent,aScriptContent)) {
					FileUtil.setContent(aTargetFile, aScriptContent);
					System.out.println("Velocity generated: " + aTargetFile);
				}
			}
		}
    }

    /**
     * Per-library wrapper project: names carry both section and library, and besides the section's
     * dependencies it always depends on both "global" and "global-wrapper".
     */
    public void createWrapperJavaProject(String aSection, String aLibraryName) throws Exception {		
		String aProjectDirectory = getWrapperProjectDirectory(aSection,aLibraryName);
		FileUtil.createDirectory(aProjectDirectory);
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "resources");

		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "java");
		FileUtil.createDirectory(aProjectDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "resources");
		
		
		for(String aResource: new String[] {".settings/org.eclipse.core.resources.prefs",".settings/org.eclipse.jdt.core.prefs",".settings/org.eclipse.jdt.ui.prefs",".settings/org.eclipse.wst.xml.core.prefs",".classpath",".gitignore"}) {
			String aTargetFile = aProjectDirectory + File.separatorChar + aResource.replace('/',File.separatorChar);
			if(!FileUtil.exists(aTargetFile)) {
				FileUtil.createFile(aTargetFile);
				JavaInterface.getInstance().getIOInterface().copyStream(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource), new FileOutputStream(aTargetFile));
				System.out.println("Generated: " + aTargetFile);
			}
		}
		
		// The dependency set is computed for the whole section, not just this library.
		Set<String> aDependencies = getDependencies(aSection);
        aDependencies.add("global");
        aDependencies.add("global-wrapper");
	
		Map<String,Object> aContextMap = new HashMap<>();
		aContextMap.put("pomMainProjectName", aSection); 
		aContextMap.put("pomWrapperProjectName", aSection + "-" + aLibraryName + "-wrapper");
		aContextMap.put("projectName","flutter-wrapper-" + aSection + "-" + aLibraryName );
		aContextMap.put("dependencies", aDependencies);
		
		for(String aResource: new String[] {".project","wrapper/pom.xml"}) {
			String aScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/" + aResource + ".vm")),aContextMap);
			String aFileName = aResource.replace('/',File.separatorChar);
			String aTargetFile = aProjectDirectory + File.separatorChar + new File(aFileName).getName();
			
			String anExistingContent  = FileUtil.exists(aTargetFile) ? FileUtil.getContent(aTargetFile) : "";
			if(!StringUtil.equals(anExistingContent,aScriptContent)) {
				FileUtil.setContent(aTargetFile, aScriptContent);
				System.out.println("Velocity generated: " + aTargetFile);
			}
		}
    }
    
    /**
     * Returns the sorted, duplicate-free set of other sections referenced by any type used in the
     * section's libraries; e.g. for section "material", a field type from section "dart" with a
     * library name adds "dart". Types lacking a section or library name, or from the same section,
     * are not counted.
     */
    public Set<String> getDependencies(String aSection) {
    	System.out.println("Section:" + aSection);
    	Set<String> aDependencies = new TreeSet<String>();
        for(DartLibrary aLibrary: LibraryRegistry.getInstance().getLibraries(aSection)) {
        	ImportList anImportList = new ImportList();
        	fillLibraryImports(anImportList, aLibrary);
        	for(DartClass aClass: aLibrary.getClasses().values()) {
        		// Class imports here come from the class creator rather than this class's own
        		// fillClassImports, and land in the same list as the library's field imports.
        		getParser().getClassCreator().fillClassImports(anImportList, aClass);
        	}
        	for(DartType aType: anImportList.getTypes()) {
        		if(aType.getSectionName() != null && aType.getLibraryName() != null && !aType.getSectionName().equals(aSection)) {
        			aDependencies.add(aType.getSectionName());
        		}
        	}
        }
	    for(String aDependency: aDependencies) {
		    System.out.println("Dependency:" + aSection + "->" + aDependency);
	    }
        return aDependencies;
    }    
    
    
}
