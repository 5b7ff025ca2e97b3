/*
 * Generates and caches a Java source file holding a "<Class>Factory" class for a Dart class. The
 * path-based exportJavaFactory resolves the target file and looks up the class in the
 * LibraryRegistry. It generates, formats and writes the file only when the file is missing, then
 * always re-parses it from disk. The DartClass overload builds the CompilationUnit: it sets the
 * package and imports, adds a method for each named constructor through the parser's constructor
 * creator, and adds a static stub inner class for each unresolved type. The FlutterSourceImporter
 * passed in supplies package names, the helper creators and the ignore rules.
 */
package com.taldevia.project.fluttersourceimporter.clazz;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.taldevia.project.codetranslator.formatter.java.JavaFormatter;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.constructor.DartConstructor;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FactoryCreator
{
	// Attributes
	private final FlutterSourceImporter parser;

	// Constructors
	public FactoryCreator(FlutterSourceImporter aParser)
	{
		this.parser = aParser;
	}

	// Methods
	public FlutterSourceImporter getParser()
	{
		return this.parser;
	}

	public String buildClassJavaFactoryPath(String aSection, String aLibraryName, String aClassName)
	{
		// For example, an import of "a.b.PointFactory" becomes <project
		// dir>/src/main/java/a/b/PointFactory.java.
		String aPackage = this.getParser().buildImport(aSection, aLibraryName, JavaUtil.formatClassName(aClassName) + "Factory");
		String aDirectoryPath = this.getParser().getLibraryCreator().getMainProjectDirectory(aSection) + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java";
		String aFilePath = aDirectoryPath + File.separatorChar + aPackage.replace('.', File.separatorChar) + ".java";
		return aFilePath;
	}

	public CompilationUnitWrapper exportJavaFactory(String aSection, String aLibraryName, String aClassName) throws Exception
	{
		String aJavaPath = this.buildClassJavaFactoryPath(aSection, aLibraryName, aClassName);

		System.out.println("Loading class(" + aSection + "." + aLibraryName + "." + aClassName + ") loaded from path(" + aJavaPath + ")");

		DartClass aClass = LibraryRegistry.getInstance().getClass(aSection, aLibraryName, aClassName);
		// The method returns null for an unknown class, a function, a class that isInterface
		// reports, or an ignored class.
		if(aClass != null && !aClass.isFunction() && !aClass.isInterface())
		{
			if(!this.getParser().isIgnored(aClass))
			{
				// An existing file is never regenerated; it must be deleted to force a rebuild. If
				// the builder returns null because there are no members, nothing is written.
				if(!FileUtil.exists(aJavaPath))
				{
					System.out.println("Generating class(" + aClass.getFullName() + ") to path(" + aJavaPath + ")");

					CompilationUnit anUnit = this.exportJavaFactory(aClass);
					if(anUnit != null)
					{
						CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(this.parser.getProjectDataProvider(), aJavaPath, anUnit);

						JavaFormatter aJavaFormatter = new JavaFormatter(null);
						StringBuilder buffer = new StringBuilder();
						aJavaFormatter.formatCompilationUnit(buffer, anUnitWrapper, false);

						FileUtil.setContent(aJavaPath, buffer.toString());

						System.out.println("Class(" + aClass.getFullName() + ") generated to path(" + aJavaPath + ")");
					}
				}

				// The file is read back from disk even right after it is written, so the returned
				// wrapper always reflects the file's content, including hand edits to an existing
				// file.
				if(FileUtil.exists(aJavaPath))
				{
					CompilationUnit anUnit = JavaParser.parse(new File(aJavaPath));
					CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(this.parser.getProjectDataProvider(), aJavaPath, anUnit);

					System.out.println("Class(" + aClass.getFullName() + ") loaded from path(" + aJavaPath + ")");

					return anUnitWrapper;
				}
			}
		}
		return null;
	}

	public CompilationUnit exportJavaFactory(DartClass aClass) throws Exception
	{
System.out.println("FACTORY: " + aClass.getFullName());

		String aSection = aClass.getSectionName();

		CompilationUnit anUnit = new CompilationUnit();
		anUnit.setPackageDeclaration(this.getParser().getMainPackage() + '.' + aSection + '.' + JavaUtil.formatLibraryName(aClass.getLibraryName()));

		anUnit.addImport(this.getParser().buildImport(aClass));
		anUnit.addImport(this.getParser().buildClassImport("dynamic"));

		// This list holds only the types used by the type parameters and constructors. Entries
		// named like the class itself are then dropped, because the class is already imported
		// above.
		ImportList anImports = new ImportList();
		this.fillFactoryImports(anImports, aClass);

		ImportList aNewImports = new ImportList();

		for(DartType anImportType: anImports.getTypes())
		{

			if (anImportType.getClassName().equals(aClass.getName()))
			{
				continue;
			}

			aNewImports.register(anImportType);

		}
		anImports = aNewImports;

		// This second list also takes the class-level imports from the class creator. It is used
		// only to find unresolved types that need stubs.
		ImportList anUnknownImports = new ImportList();
		this.fillFactoryImports(anUnknownImports, aClass);
		this.getParser().getClassCreator().fillClassImports(anUnknownImports, aClass);

		Set<String> anUnknownTypeNames = new HashSet<String>();
		Set<DartType> anUnknownTypes = new HashSet<DartType>();

		for(DartType anImportType: anUnknownImports.getTypes())
		{
			if(anImportType.isUnknown())
			{

				// The name set keeps only one stub candidate per full name, whatever DartType
				// equality does.
				if(!anUnknownTypeNames.contains(anImportType.getFullName()))
				{
					anUnknownTypeNames.add(anImportType.getFullName());
					anUnknownTypes.add(anImportType);
				}
			}
		}

		String aClassImport = this.getParser().buildImport(aClass);
		for(DartType anImportType: anImports.getTypes())
		{
			String anImport = this.getParser().buildImport(anImportType);

			// A null import and the class's own import are skipped, since the latter was added
			// first.
			if(anImport != null && !anImport.equals(aClassImport))
			{
				try
				{
					anUnit.addImport(anImport);
				}
				catch(Exception e)
				{
					throw new Exception("Error while setting import(" + anImport + ")", e);
				}
			}
		}

		// List and Map are imported unless a type with the same simple name is already imported,
		// or the class itself has that name; this avoids two imports with the same simple name.
		if(!anImports.getClassNames().contains(List.class.getSimpleName()) && !aClass.getName().equals(List.class.getSimpleName()))
		{
			anUnit.addImport(List.class.getName());
		}
		if(!anImports.getClassNames().contains(Map.class.getSimpleName()) && !aClass.getName().equals(Map.class.getSimpleName()))
		{
			anUnit.addImport(Map.class.getName());
		}

		ClassOrInterfaceDeclaration aClassDeclaration = anUnit.addClass(JavaUtil.formatClassName(aClass.getName()) + "Factory", Modifier.PUBLIC);

		for(DartConstructor aConstructor: aClass.getConstructors())
		{
			if(this.getParser().isIgnored(aConstructor))
			{
				continue;
			}

			// A constructor named like the class is skipped, so only the other named constructors
			// become factory methods.
			if(aConstructor.getName().equals(aClass.getName()))
			{
				continue;
			}

				// One constructor may yield several methods. The parameter creator then adds to
				// the unit any imports that the parameters need.
				List<MethodDeclaration> aConstructorDeclarations = this.getParser().getConstructorCreator().createConstructors(anImports, aClassDeclaration, aClass, aConstructor);
				for(MethodDeclaration aConstructorDeclaration: aConstructorDeclarations)
				{
					aClassDeclaration.addMember(aConstructorDeclaration);
				}
				this.getParser().getParameterCreator().importParameterInterfaces(anUnit, aClass, aConstructor);
		}

		if(aClass.getName().equals("ContainerRenderObjectMixin"))
		{
			System.out.println(aClass.getName());
		}

		// Declare a static inner stub class for each type that could not be resolved
		for(DartType anUnknownType: anUnknownTypes)
		{

			// The type is resolved through getRealType before the checks, so the skip tests see
			// the underlying type.
			anUnknownType = anUnknownType.getRealType();
			if (anUnknownType.getClassName().equals(aClass.getName()))
			{
				continue;
			}
			if (anUnknownType.isDynamic())
			{
				continue;
			}

			ClassOrInterfaceDeclaration anInnerClass = new ClassOrInterfaceDeclaration(EnumSet.of(Modifier.STATIC, Modifier.PUBLIC), false, anUnknownType.getClassName());

			// The stub gets generic parameters T0, T1 and so on, one for each type argument; two
			// arguments give <T0, T1>.
			for(int i = 0; i < anUnknownType.getTypeParameters().size(); i++)
			{
				anInnerClass.getTypeParameters().add(JavaParser.parseTypeParameter("T" + i));
			}

			String anExtends = this.getParser().getExtends(aClass, anUnknownType.getClassName());
			if(anExtends != null)
			{
				anExtends = JavaUtil.formatImportName(anExtends);

				// The stub extends the superclass under the main package and passes its own type
				// parameters as type arguments, for example Stub<T0, T1> extends Base<T0, T1>. The
				// raw casts let a list of TypeParameter go into a list of Type.
				ClassOrInterfaceType anExtendType = (ClassOrInterfaceType) JavaUtil.createType(this.getParser().getMainPackage() + '.' + anExtends);
				if(anInnerClass.getTypeParameters().size() > 0)
				{
					if(!anExtendType.getTypeArguments().isPresent())
					{
						anExtendType.setTypeArguments(new NodeList<Type>());
					}
					((NodeList) anExtendType.getTypeArguments().get()).addAll((Collection) anInnerClass.getTypeParameters());
				}
				anInnerClass.getExtendedTypes().add(anExtendType);
			}

			aClassDeclaration.addMember(anInnerClass);

		}

		// With no factory methods and no stubs, null is returned, so the caller writes no file.
		if(aClassDeclaration.getMembers().size() == 0)
		{
			return null;
		}

		return anUnit;
	}

	/**
	 * Covers only the type parameters and constructors; class-level imports are added separately
	 * where unresolved types are collected.
	 */
	public void fillFactoryImports(ImportList anImports, DartClass aClass)
	{
		this.getParser().getTypeParser().fillImports(anImports, aClass, aClass.getTypeParameters());
		this.getParser().getConstructorParser().fillImports(anImports, aClass, aClass.getConstructors());
	}
}
