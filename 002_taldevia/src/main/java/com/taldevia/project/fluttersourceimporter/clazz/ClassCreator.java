/*
 * Generates a Java source file for one Dart class held in LibraryRegistry and returns it parsed as
 * a CompilationUnitWrapper. The public exportJavaClass works as a file cache: it computes the
 * target path with buildClassJavaClassPath, generates only when no file exists there, and always
 * parses the file from disk. Generation first collects imports through fillClassImports into an
 * ImportList. It then adds the extends clause, interfaces, type parameters, fields, constructors,
 * methods and operators, delegating each member to a creator obtained from the shared
 * FlutterSourceImporter.
 */
package com.taldevia.project.fluttersourceimporter.clazz;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;
import com.taldevia.project.codetranslator.formatter.java.JavaFormatter;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.constructor.DartConstructor;
import com.taldevia.project.fluttersourceimporter.field.DartField;
import com.taldevia.project.fluttersourceimporter.method.DartMethod;
import com.taldevia.project.fluttersourceimporter.operator.DartOperator;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class ClassCreator {

	/**
	 * Source of the package names, the ignore rules and every member parser and creator used here.
	 */
	private final FlutterSourceImporter parser;

	public ClassCreator(FlutterSourceImporter aParser) {
		this.parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return this.parser;
	}

	/**
	 * The dots of the import built for the class become path separators under the section's
	 * src/main/java directory, so an import a.b.C maps to <main dir>/src/main/java/a/b/C.java.
	 */
	public String buildClassJavaClassPath(String aSection, String aLibraryName, String aClassName) {
		String aPackage = getParser().buildImport(aSection, aLibraryName, aClassName);
		String aDirectoryPath = getParser().getLibraryCreator().getMainProjectDirectory(aSection)
				+ File.separatorChar + "src" + File.separatorChar
				+ "main" + File.separatorChar + "java";
		String aFilePath = aDirectoryPath
				+ File.separatorChar + aPackage.replace('.', File.separatorChar) + ".java";
		return aFilePath;
	}

	public CompilationUnitWrapper exportJavaClass(String aSection, String aLibraryName, String aClassName) throws Exception {
		String aJavaPath = buildClassJavaClassPath(aSection, aLibraryName, aClassName);
		System.out.println("Loading class(" + aSection + "." + aLibraryName + "." + aClassName + ") loaded from path(" + aJavaPath + ")");
		DartClass aClass = LibraryRegistry.getInstance().getClass(aSection, aLibraryName, aClassName);
		// Unknown classes, functions and ignored classes produce no file and a null result.
		if (aClass == null || aClass.isFunction() || getParser().isIgnored(aClass)) {
			return null;
		} else {
			// An existing file is never overwritten, so edits made to it survive, and a file must
			// be deleted before it can be regenerated.
			if (!FileUtil.exists(aJavaPath)) {
				System.out.println("Generating class(" + aClass.getFullName() + ") to path(" + aJavaPath + ")");
				CompilationUnit anUnit = exportJavaClass(aClass);
				CompilationUnitWrapper anUnitWrapper =
						new CompilationUnitWrapper(this.parser.getProjectDataProvider(), aJavaPath, anUnit);
				JavaFormatter aJavaFormatter = new JavaFormatter(null);
				StringBuilder buffer = new StringBuilder();
				aJavaFormatter.formatCompilationUnit(buffer, anUnitWrapper, false);
				FileUtil.setContent(aJavaPath, buffer.toString());
				System.out.println("Class(" + aClass.getFullName() + ") generated to path(" + aJavaPath + ")");
			}
			// The file is parsed back even right after generation, so the returned tree always
			// matches what is on disk.
			CompilationUnit anUnit = JavaParser.parse(new File(aJavaPath));
			CompilationUnitWrapper anUnitWrapper =
					new CompilationUnitWrapper(this.parser.getProjectDataProvider(), aJavaPath, anUnit);
			System.out.println("Class(" + aClass.getFullName() + ") loaded from path(" + aJavaPath + ")");
			return anUnitWrapper;
		}
	}

	/**
	 * Builds the unit in declaration order. The ImportList filled here is passed to every creator,
	 * so they all resolve type names against the same imports.
	 */
	private CompilationUnit exportJavaClass(DartClass aClass) throws Exception {
		System.out.println("CLASS: " + aClass.getFullName());
		String aSection = aClass.getSectionName();
		CompilationUnit anUnit = new CompilationUnit();
		anUnit.setPackageDeclaration(
				getParser().getMainPackage() + "." + aSection + "." + JavaUtil.formatLibraryName(aClass.getLibraryName()));
		// The dynamic class import is added to every unit; descendants of StatefulWidget also get
		// the State import.
		anUnit.addImport(getParser().buildClassImport("dynamic"));
		if (aClass.isOrHasParent("libraries","widgets","StatefulWidget")) {
			anUnit.addImport(getParser().buildImport("libraries", "widgets", "State"));
		}

		// Imports
		ImportList anImports = new ImportList();
		fillClassImports(anImports, aClass);
		ImportList aNewImports = new ImportList();
		for (DartType anImportType : anImports.getTypes()) {
			// A class never imports itself. The filtered list replaces the original below, so the
			// later member creators do not see the self-reference either.
			if (!anImportType.getClassName().equals(aClass.getName())) {
				aNewImports.register(anImportType);
				if (anImportType.isUnknown() && !anImportType.isDynamic()) {
					// Unknown types that are not dynamic are imported from a nested holder named
					// after the class plus "Factory" in the class's own package. For example, an
					// unknown "Bar<T>" in class Foo gives ...FooFactory.Bar once the generic part
					// is cut at "<".
					String anImport = getParser().getMainPackage() + "." + aSection + "." + JavaUtil.formatLibraryName(aClass.getLibraryName()) +
							"." + JavaUtil.formatClassName(aClass.getName()) + "Factory" +
							"." + anImportType.getClassName();
					if (anImport.contains("<")) {
						anImport = anImport.substring(0, anImport.indexOf("<"));
					}
					anUnit.addImport(anImport);
				}
			}
		}
		anImports = aNewImports;

		String aClassImport = getParser().buildImport(aClass);
		for (DartType anImportType : anImports.getTypes()) {
			String anImport = getParser().buildImport(anImportType);
			// A null import is skipped, and so is the class's own import.
			if (anImport != null && !anImport.equals(aClassImport)) {
				try {
					anUnit.addImport(anImport);
				} catch (Exception e) {
					throw new Exception("Error while setting import(" + anImport + ")", e);
				}
			}
		}
		// java.util.List and Map are imported unless an imported type or the class itself already
		// uses that simple name, which would make the single-type import clash.
		if (!anImports.getClassNames().contains(List.class.getSimpleName()) &&
				!aClass.getName().equals(List.class.getSimpleName())) {
			anUnit.addImport(List.class.getName());
		}
		if (!anImports.getClassNames().contains(Map.class.getSimpleName()) &&
				!aClass.getName().equals(Map.class.getSimpleName())) {
			anUnit.addImport(Map.class.getName());
		}
		ClassOrInterfaceDeclaration aClassDeclaration;
		if (aClass.isInterface()) {
			aClassDeclaration = anUnit.addInterface(JavaUtil.formatClassName(aClass.getName()), Modifier.PUBLIC);
		} else {
			aClassDeclaration = anUnit.addClass(JavaUtil.formatClassName(aClass.getName()), Modifier.PUBLIC);
		}
		// Only the last listed parent class becomes the extends clause. Parent interfaces are used
		// only when there is no parent class, and Object is never written.
		if (!CollectionUtil.isEmptyOrNull(aClass.getParentClasses())) {
			DartType aParentClass = aClass.getParentClasses().get(aClass.getParentClasses().size() - 1);
			if (!aParentClass.isObject()) {
				aClassDeclaration.getExtendedTypes().add((ClassOrInterfaceType) JavaUtil.createType(aParentClass, false));
			}
		} else if (!CollectionUtil.isEmptyOrNull(aClass.getParentInterfaces())) {
			DartType aParentInterface = aClass.getParentInterfaces().get(aClass.getParentInterfaces().size() - 1);
			if (!aParentInterface.isObject()) {
				aClassDeclaration.getExtendedTypes().add((ClassOrInterfaceType) JavaUtil.createType(aParentInterface, false));
			}
		}

		// Extends
		if (aClassDeclaration.getExtendedTypes().size() == 0) {
			String anExtends = getParser().getExtends(aClass);
			if (anExtends != null) {
				ClassOrInterfaceType anExtendType =
						(ClassOrInterfaceType) JavaUtil.createType(getParser().getMainPackage() + "." +
								JavaUtil.formatImportName(anExtends));
				if (aClass.getTypeParameters().size() > 0) {
					DartClass anExtendClass = LibraryRegistry.getInstance().getClass(anExtends);
					if (anExtendClass.getTypeParameters().size() > 0) {
						List<TypeParameter> aTypeArguments =
								getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters());
						anExtendType.setTypeArguments(new NodeList<Type>());
						anExtendType.getTypeArguments().get().addAll(aTypeArguments);
					}
				}
				aClassDeclaration.getExtendedTypes().add(anExtendType);
			}
		}

		// Interfaces
		getParser().getParameterCreator().createInterfaceNames(aClass);
		// createInterfaceNames runs on the class before createInterfaces adds the implements list.
		getParser().getParameterCreator().createInterfaces(anImports, aClassDeclaration, aClass);

		// Type parameters
		List<TypeParameter> aTypeParameters =
				getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());
		aClassDeclaration.getTypeParameters().addAll(aTypeParameters);

		// Interfaces and functions get no fields or constructors; the methods and operators below
		// are added for every kind of class.
		if (!aClass.isInterface() && !aClass.isFunction()) {

			// Fields
			for (DartField aField : aClass.getFields()) {
				if (!getParser().isIgnored(aField)) {
					BodyDeclaration<?> aFieldDeclaration =
							getParser().getFieldCreator().createField(anImports, aClassDeclaration, aClass, aField);
					aClassDeclaration.addMember(aFieldDeclaration);
				}
			}

			// Constructors
			boolean hasDefaultConstructor = false;
			for (DartConstructor aConstructor : aClass.getConstructors()) {
				if (!getParser().isIgnored(aConstructor)) {
					// Only constructors whose name equals the class name are emitted here, and one
					// Dart constructor can produce several Java constructors.
					if (aConstructor.getName().equals(aClass.getName())) {
						// Standard constructors
						List<ConstructorDeclaration> aConstructorDeclarations =
								getParser().getConstructorCreator().createRealConstructors(anImports, aClassDeclaration, aClass, aConstructor);
						for (ConstructorDeclaration aConstructorDeclaration : aConstructorDeclarations) {
							aClassDeclaration.addMember(aConstructorDeclaration);
							if (aConstructorDeclaration.getParameters().size() == 0) {
								hasDefaultConstructor = true;
							}
						}
					}
				}
			}
			// When no emitted constructor takes zero arguments, a protected one is added. A
			// generated subclass whose constructors make no explicit super call then still
			// compiles, since Java calls super() implicitly.
			if (hasDefaultConstructor == false) {
				ConstructorDeclaration aConstructorDeclaration =
						new ConstructorDeclaration(EnumSet.of(Modifier.PROTECTED), aClassDeclaration.getName().getIdentifier());
				aClassDeclaration.addMember(aConstructorDeclaration);
			}
		}

		// Methods
		for (DartMethod aMethod : aClass.getMethods()) {
			if (!getParser().isIgnored(aMethod)) {
				List<MethodDeclaration> aMethodDeclarations =
						getParser().getMethodCreator().createMethods(anImports, aClassDeclaration, aClass, aMethod);
				for (MethodDeclaration aMethodDeclaration : aMethodDeclarations) {
					aClassDeclaration.addMember(aMethodDeclaration);
				}
			}
		}

		// Operators
		for (DartOperator anOperator : aClass.getOperators()) {
			if (!getParser().isIgnored(anOperator)) {
				String anOperatorName = anOperator.getName();
				if(anOperator.getSign().equals("==")) {
					anOperatorName = "operator_equals";
				} else if(anOperator.getSign().equals("[]")) {
					anOperatorName = "operator_getfromindex";
				} else if(anOperator.getSign().equals("[]=")) {
					anOperatorName = "operator_setfromindex";
				} else if(anOperator.getSign().equals("%")) {
					anOperatorName = "operator_modulo";
				} else if(anOperator.getSign().equals("&")) {
					anOperatorName = "operator_and";
				} else if(anOperator.getSign().equals("*")) {
					anOperatorName = "operator_multiply";
				} else if(anOperator.getSign().equals("+")) {
					anOperatorName = "operator_add";
				} else if(anOperator.getSign().equals("-")) {
					anOperatorName = "operator_substract";
				} else if(anOperator.getSign().equals("/")) {
					anOperatorName = "operator_divide";
				} else if(anOperator.getSign().equals("^")) {
					anOperatorName = "operator_power";
				} else if(anOperator.getSign().equals("<")) {
					anOperatorName = "operator_lessthan";
				} else if(anOperator.getSign().equals("<=")) {
					anOperatorName = "operator_lessequals";
				} else if(anOperator.getSign().equals("<<")) {
					anOperatorName = "operator_lessless";
				} else if(anOperator.getSign().equals(">")) {
					anOperatorName = "operator_upperthan";
				} else if(anOperator.getSign().equals(">=")) {
					anOperatorName = "operator_upperequals";
				} else if(anOperator.getSign().equals(">>")) {
					anOperatorName = "operator_upperupper";
				} else if(anOperator.getSign().equals("unary-")) {
					anOperatorName = "operator_unary";
				} else if(anOperator.getSign().equals("|")) {
					anOperatorName = "operator_or";
				} else if(anOperator.getSign().equals("~")) {
					anOperatorName = "operator_tilde";
				} else if(anOperator.getSign().equals("~/")) {
					anOperatorName = "operator_tildeslash";
				} else {
					throw new Exception("Unhandled operator(" + anOperator.getSign() + ")");
				}
				Type aReturnType =
						getParser().getTypeCreator().createType(anImports, aClass, anOperator.getReturnType());
				MethodDeclaration aMethodDeclaration =
						new MethodDeclaration(EnumSet.of(Modifier.PUBLIC), aReturnType, JavaUtil.formatMethodName(anOperatorName));
				List<Parameter> aParameterDeclarations =
						getParser().getParameterCreator().createParameters(anImports, aClass, anOperator.getParameters());
				aMethodDeclaration.getParameters().addAll(aParameterDeclarations);
				// A non-void operator gets a "return null;" body so the stub compiles; a void one
				// keeps the empty body created with the declaration.
				if (!anOperator.getReturnType().isVoid()) {
					aMethodDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));
				}
				aClassDeclaration.addMember(aMethodDeclaration);
			}
		}

		return anUnit;
	}

	/**
	 * Feeds every type this class refers to into the given ImportList: the last parent class, the
	 * last parent interface, type parameters, operators, fields, constructors and methods. Unlike
	 * the extends logic, this scans both the parent class and the parent interface when both
	 * exist.
	 */
	public void fillClassImports(ImportList anImports, DartClass aClass) {
		// Extends
		if (!CollectionUtil.isEmptyOrNull(aClass.getParentClasses())) {
			DartType aParentClass = aClass.getParentClasses().get(aClass.getParentClasses().size() - 1);
			getParser().getTypeParser().fillImports(anImports, aClass, aParentClass);
		}
		// Implements
		if (!CollectionUtil.isEmptyOrNull(aClass.getParentInterfaces())) {
			DartType aParentInterface = aClass.getParentInterfaces().get(aClass.getParentInterfaces().size() - 1);
			getParser().getTypeParser().fillImports(anImports, aClass, aParentInterface);
		}
		getParser().getTypeParser().fillImports(anImports, aClass, aClass.getTypeParameters());
		getParser().getOperatorParser().fillImports(anImports, aClass, aClass.getOperators());
		getParser().getFieldParser().fillImports(anImports, aClass, aClass.getFields());
		getParser().getConstructorParser().fillImports(anImports, aClass, aClass.getConstructors());
		getParser().getMethodParser().fillImports(anImports, aClass, aClass.getMethods());
	}

}
