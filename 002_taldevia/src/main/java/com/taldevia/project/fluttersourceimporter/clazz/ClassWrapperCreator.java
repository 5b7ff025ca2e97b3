/*
 * Generates Java wrapper sources for Dart classes held in the library registry, writes them under
 * the wrapper project's src/main/java tree, and loads the result back as a CompilationUnitWrapper.
 * The String overload of exportJavaClassWrapper looks up the class and generates only when the
 * expected file is missing, then parses whatever file is found at that path. The DartClass
 * overload builds the main wrapper unit and has the parser's constructor and method wrapper
 * creators fill it. Each inner declaration they return that has members becomes its own unit. The
 * fill*Imports methods share one import flow: collect Dart types into an ImportList, drop those
 * named like the class, then add resolved imports.
 */
package com.taldevia.project.fluttersourceimporter.clazz;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;
import com.taldevia.project.codetranslator.formatter.java.JavaFormatter;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.constructor.DartConstructor;
import com.taldevia.project.fluttersourceimporter.method.DartMethod;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond the importer it was built with, and every helper, path and sub-creator is
 * reached through that importer.
 */
public class ClassWrapperCreator {

    // ==============================================================================
    // DECLARATION.
    // ==============================================================================

    private final FlutterSourceImporter parser;

    // ==============================================================================
    // CONSTRUCTOR.
    // ==============================================================================

    public ClassWrapperCreator(FlutterSourceImporter aParser) {
        parser = aParser;
    }

    // ==============================================================================
    // GETTER.
    // ==============================================================================

    public FlutterSourceImporter getParser() {
        return parser;
    }

    // ==============================================================================
    // OTHER.
    // ==============================================================================

    public static String buildWrapperClassName(DartClass aClass) {
        // Delegates to the String overload using the class's section, library and name.
        return buildWrapperClassName(aClass.getSectionName(), aClass.getLibraryName(), aClass.getName());
    }

    /**
     * Formats the class name and appends "Wrapper". In section vector_math, library vector_math_64
     * only, the library name is also prefixed, so if formatting leaves "Vector3" unchanged the
     * result is vector_math_64Vector3Wrapper instead of Vector3Wrapper. The section and library
     * must be non-null, since equals is called on them.
     */
    public static String buildWrapperClassName(String aSection, String aLibraryName, String aClassName) {
        aClassName = JavaUtil.formatClassName(aClassName);
        if (aSection.equals("vector_math") && aLibraryName.equals("vector_math_64")) {
            aClassName = aLibraryName + aClassName;
        }

        return aClassName + "Wrapper";
    }

    /**
     * Turns the dotted wrapper import into a file path under <wrapper project dir>/src/main/java.
     * An import a.b.FooWrapper becomes a/b/FooWrapper.java below that directory.
     */
    public String buildClassJavaClassWrapperPath(String aSection, String aLibraryName, String aClassName) {
        String aPackage = getParser().buildWrapperImport(aSection, aLibraryName, buildWrapperClassName(aSection, aLibraryName, aClassName));
        String aDirectoryPath = getParser().getLibraryCreator().getWrapperProjectDirectory(aSection, aLibraryName) + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java";
        String aFilePath = aDirectoryPath + File.separatorChar + aPackage.replace('.', File.separatorChar) + ".java";

        return aFilePath;
    }

    /**
     * Returns null when the class is not registered, is an interface or function, is ignored, or
     * when no file exists at the expected path even after generation. An existing file is never
     * regenerated or overwritten, so only deleting it forces new output.
     */
    public CompilationUnitWrapper exportJavaClassWrapper(String aSection, String aLibraryName, String aClassName) throws Exception {
        String aDirectoryPath = getParser().getLibraryCreator().getWrapperProjectDirectory(aSection, aLibraryName) + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java";
        String aJavaPath = buildClassJavaClassWrapperPath(aSection, aLibraryName, aClassName);

        System.out.println("Loading class wrapper(" + aSection + "." + aLibraryName + "." + aClassName + ") loaded from path(" + aJavaPath + ")");

        DartClass aClass = LibraryRegistry.getInstance().getClass(aSection, aLibraryName, aClassName);
        // aClass is checked for null first because every later step, including the log lines,
        // dereferences it.
        if ((aClass != null) && !aClass.isInterface() && !aClass.isFunction() && !getParser().isIgnored(aClass)) {
            if (!FileUtil.exists(aJavaPath)) {
                System.out.println("Generating class wrapper(" + aClass.getFullName() + ") to path(" + aJavaPath + ")");

                List<CompilationUnit> anUnits = exportJavaClassWrapper(aClass);
                // An empty list writes nothing, which leaves the later existence check to decide
                // the result.
                if (anUnits.size() > 0) {
                    for (CompilationUnit anUnit : anUnits) {
                        // The path is null here because this wrapper exists only to format the
                        // generated unit, not to stand for a file on disk.
                        CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(parser.getProjectDataProvider(), null, anUnit);
                        // Each unit's file path comes from the full name of its first type rather
                        // than from aJavaPath, so inner units land in their own sub-package
                        // directories next to the main wrapper.
                        String aPackage = anUnitWrapper.getFirstType().getFullName().replace('.', File.separatorChar);
                        String anUnitPath = aDirectoryPath + File.separatorChar + aPackage + ".java";
                        JavaFormatter aJavaFormatter = new JavaFormatter(null);
                        StringBuilder buffer = new StringBuilder();
                        aJavaFormatter.formatCompilationUnit(buffer, anUnitWrapper, false);
                        FileUtil.setContent(anUnitPath, buffer.toString());

                        System.out.println("Class wrapper(" + aClass.getFullName() + ") generated to path(" + anUnitPath + ")");
                    }
                }
            }

            // Checked again so that this branch covers both a file that already existed and one
            // just written. If the main unit was not emitted (abstract class or no members), no
            // file is at aJavaPath and null is returned.
            if (FileUtil.exists(aJavaPath)) {
                // Parsing from disk means the returned wrapper reflects the file's current
                // content, not the in-memory units built above.
                CompilationUnit anUnit = JavaParser.parse(new File(aJavaPath));
                CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(parser.getProjectDataProvider(), aJavaPath, anUnit);

                System.out.println("Class wrapper(" + aClass.getFullName() + ") loaded from path(" + aJavaPath + ")");

                return anUnitWrapper;
            }
        }

        return null;
    }

    // ==============================================================================
    // EXPORT.
    // ==============================================================================

    public List<CompilationUnit> exportJavaClassWrapper(DartClass aClass) throws Exception {
        // Units are appended in this order: constructor inner units, method inner units, then the
        // main unit last.
        List<CompilationUnit> anUnits = new ArrayList<CompilationUnit>();

        System.out.println("CLASS WRAPPER: " + aClass.getFullName());

        String aSection = aClass.getSectionName();

        CompilationUnit anUnit = new CompilationUnit();
        // The package is <wrapper package>.<section>.<formatted library name>, which must match
        // what buildWrapperImport gives for the class, or the written file will not be found at
        // aJavaPath.
        anUnit.setPackageDeclaration(getParser().getWrapperPackage() + "." + aSection + "." + JavaUtil.formatLibraryName(aClass.getLibraryName()));

        fillDefaultImports(anUnit, aClass);

        ImportList anImports = new ImportList();
        fillClassImports(anImports, aClass);

        ImportList aNewImports = new ImportList();
        // Types whose class name equals the wrapped class's name are dropped to avoid
        // self-imports. Unknown, non-dynamic types also get an import nested in <ClassName>Factory
        // under the main package, cut at "<". For example, an unknown "Baz<T>" for class "Bar"
        // gives <main>.<section>.<library>.BarFactory.Baz, if formatting leaves the names as they
        // are.
        for (DartType anImportType : anImports.getTypes()) {
            if (!anImportType.getClassName().equals(aClass.getName())) {
                aNewImports.register(anImportType);

                if (anImportType.isUnknown() && !anImportType.isDynamic()) {
                    String anImport = getParser().getMainPackage() + "." + aSection + "." + JavaUtil.formatLibraryName(aClass.getLibraryName()) + "." + JavaUtil.formatClassName(aClass.getName()) + "Factory" + "." + anImportType.getClassName();
                    if (anImport.contains("<")) {
                        anImport = anImport.substring(0, anImport.indexOf("<"));
                    }
                    anUnit.addImport(anImport);
                }
            }
        }

        // From here on, the filtered list is the one used, including by the constructor and method
        // creators below.
        anImports = aNewImports;

        // The class's own import is skipped because fillDefaultImports has already added it. A
        // null import means the type has no Java import and is left out.
        String aClassImport = getParser().buildImport(aClass);
        for (DartType anImportType : anImports.getTypes()) {
            String anImport = getParser().buildImport(anImportType);
            if ((anImport != null) && !anImport.equals(aClassImport)) {
                try {
                    anUnit.addImport(anImport);
                } catch (Exception e) {
                    throw new Exception("Error while setting import(" + anImport + ")", e);
                }
            }
        }

        getParser().getParameterCreator().importParameterInterfaces(anUnit, aClass);

        // The first list is attached to the wrapper declaration; the second is set as type
        // arguments on both the wrapper type and the wrapped class type, for example FooWrapper<T>
        // and Foo<T>.
        List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());
        List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters());

        ClassOrInterfaceDeclaration aClassDeclaration = anUnit.addClass(buildWrapperClassName(aClass), Modifier.PUBLIC);
        if (aTypeParameters.size() > 0) {
            aClassDeclaration.getTypeParameters().addAll(aTypeParameters);
        }

        // A reference type for the wrapper itself is built from its identifier, so the creators
        // can use it in signatures.
        ClassOrInterfaceType aClassDeclarationType = JavaParser.parseClassOrInterfaceType(aClassDeclaration.getName().getIdentifier());
        if (aTypeArguments.size() > 0) {
            // The type arguments start out empty, so an empty NodeList has to be set before
            // elements can be added to it.
            aClassDeclarationType.setTypeArguments(new NodeList<Type>());
            aClassDeclarationType.getTypeArguments().get().addAll(aTypeArguments);
        }

        ClassOrInterfaceType aClassType = (ClassOrInterfaceType) JavaParser.parseType(JavaUtil.formatClassName(aClass.getName()));
        if (aTypeArguments.size() > 0) {
            aClassType.setTypeArguments(new NodeList<Type>());
            aClassType.getTypeArguments().get().addAll(aTypeArguments);
        }

        // The creators add members to aClassDeclaration and map each constructor or method to a
        // separate inner declaration.
        Map<DartConstructor, ClassOrInterfaceDeclaration> anInnerConstructorDeclarations = getParser().getConstructorWrapperCreator().createConstructors(anImports, anUnit, aClassDeclaration, aClassDeclarationType, aClassType, aClass);

        Map<DartMethod, ClassOrInterfaceDeclaration> anInnerMethodDeclarations = getParser().getMethodWrapperCreator().createMethods(anImports, anUnit, aClassDeclaration, aClassType, aClass);

        // Each inner declaration with at least one member becomes its own unit, in a sub-package
        // named after the formatted, lowercased class name under the main wrapper package. Inner
        // declarations with no members are dropped.
        for (DartConstructor aConstructor : anInnerConstructorDeclarations.keySet()) {
            ClassOrInterfaceDeclaration anInnerDeclaration = anInnerConstructorDeclarations.get(aConstructor);

            if (anInnerDeclaration.getMembers().size() > 0) {
                CompilationUnit anInnerUnit = new CompilationUnit();
                // Default imports come first, then the imports specific to this constructor.
                fillDefaultImports(anInnerUnit, aClass);
                fillConstructorImports(anInnerUnit, aClass, aConstructor);
                anInnerUnit.setPackageDeclaration(getParser().getWrapperPackage() + "." + aSection + "." + JavaUtil.formatLibraryName(aClass.getLibraryName()) + "." + JavaUtil.formatClassName(aClass.getName().toLowerCase()));
                anInnerUnit.addType(anInnerDeclaration);

                anUnits.add(anInnerUnit);
            }
        }

        // The same split is applied to method inner declarations, with method-specific imports.
        for (DartMethod aMethod : anInnerMethodDeclarations.keySet()) {
            ClassOrInterfaceDeclaration anInnerDeclaration = anInnerMethodDeclarations.get(aMethod);

            if (anInnerDeclaration.getMembers().size() > 0) {
                CompilationUnit anInnerUnit = new CompilationUnit();
                fillDefaultImports(anInnerUnit, aClass);
                fillMethodImports(anInnerUnit, aClass, aMethod);
                anInnerUnit.setPackageDeclaration(getParser().getWrapperPackage() + "." + aSection + "." + JavaUtil.formatLibraryName(aClass.getLibraryName()) + "." + JavaUtil.formatClassName(aClass.getName().toLowerCase()));
                anInnerUnit.addType(anInnerDeclaration);

                anUnits.add(anInnerUnit);
            }
        }

        // Abstract classes never produce a main unit, and neither do classes whose wrapper ended
        // up with no members, so only their inner units are returned.
        if (!aClass.isAbstract()) {
            if (aClassDeclaration.getMembers().size() > 0) {
                anUnits.add(anUnit);
            }
        }

        return anUnits;
    }

    /**
     * Adds the imports every generated unit needs: dynamic, the wrapped class itself, IWrapper,
     * and the dart-core ListFactory, List and MapEntry.
     */
    public void fillDefaultImports(CompilationUnit anUnit, DartClass aClass) {
        anUnit.addImport(getParser().buildClassImport("dynamic"));
        anUnit.addImport(getParser().buildImport(aClass));

        anUnit.addImport(getParser().buildWrapperClassImport("IWrapper"));
        anUnit.addImport(getParser().buildImport("dart", "dart-core", "ListFactory"));
        anUnit.addImport(getParser().buildImport("dart", "dart-core", "List"));
        anUnit.addImport(getParser().buildImport("dart", "dart-core", "MapEntry"));

        // Classes that are or extend StatefulWidget in the widgets library also get the State
        // import.
        if (aClass.isOrHasParent("libraries", "widgets", "StatefulWidget")) {
            anUnit.addImport(getParser().buildImport("libraries", "widgets", "State"));
        }
    }

    /**
     * Only the last entry of the parent class list and of the parent interface list contributes
     * imports here. Each constructor that is not ignored and whose name differs from the class
     * name registers a <ClassName>Factory type.
     */
    public void fillClassImports(ImportList anImports, DartClass aClass) {
        if (!CollectionUtil.isEmptyOrNull(aClass.getParentClasses())) {
            DartType aParentClass = aClass.getParentClasses().get(aClass.getParentClasses().size() - 1);
            getParser().getTypeParser().fillImports(anImports, aClass, aParentClass);
        }

        if (!CollectionUtil.isEmptyOrNull(aClass.getParentInterfaces())) {
            DartType aParentInterface = aClass.getParentInterfaces().get(aClass.getParentInterfaces().size() - 1);
            getParser().getTypeParser().fillImports(anImports, aClass, aParentInterface);
        }

        for (DartConstructor aConstructor : aClass.getConstructors()) {
            if (!getParser().isIgnored(aConstructor)) {
                if (!aConstructor.getName().equals(aClass.getName())) {
                    anImports.register(new DartType(aClass.getSectionName(), aClass.getLibraryName(), aClass.getName() + "Factory"));
                }
            }
        }

        // Imports from type parameters, fields, constructors and methods are gathered after the
        // parents and factory type, all into the same list.
        getParser().getTypeParser().fillImports(anImports, aClass, aClass.getTypeParameters());
        getParser().getFieldParser().fillImports(anImports, aClass, aClass.getFields());
        getParser().getConstructorParser().fillImports(anImports, aClass, aClass.getConstructors());
        getParser().getMethodParser().fillImports(anImports, aClass, aClass.getMethods());
    }

    /**
     * The named-parameters class is imported as a nested type of the class import, or of <class
     * import>Factory for a constructor whose name differs from the class. For class Foo at
     * x.y.Foo, a constructor Foo.named with params class P gives x.y.FooFactory.P.
     */
    public void fillConstructorImports(CompilationUnit anUnit, DartClass aClass, DartConstructor aConstructor) throws Exception {
        String aParamClassName = getParser().getConstructorCreator().buildConstructorNamedParamsClassName(aClass, aConstructor);
        if (aConstructor.getName().equals(aClass.getName())) {
            anUnit.addImport(getParser().buildImport(aClass) + "." + aParamClassName);
        } else {
            anUnit.addImport(getParser().buildImport(aClass) + "Factory" + "." + aParamClassName);
        }

        String aSection = aClass.getSectionName();

        ImportList anImports = new ImportList();
        // The same Factory type is registered for such constructors, so types declared there
        // resolve within this unit.
        if (!aConstructor.getName().equals(aClass.getName())) {
            anImports.register(new DartType(aClass.getSectionName(), aClass.getLibraryName(), aClass.getName() + "Factory"));
        }
        getParser().getTypeParser().fillImports(anImports, aClass, aClass.getTypeParameters());
        getParser().getConstructorParser().fillImports(anImports, aClass, aConstructor);

        getParser().getParameterCreator().importParameterInterfaces(anUnit, aClass, aConstructor);

        // Uses the same filtering and factory-nested import rule as exportJavaClassWrapper,
        // limited to the class type parameters and this one constructor.
        ImportList aNewImports = new ImportList();
        for (DartType anImportType : anImports.getTypes()) {
            if (!anImportType.getClassName().equals(aClass.getName())) {
                aNewImports.register(anImportType);

                if (anImportType.isUnknown() && !anImportType.isDynamic()) {
                    String anImport = getParser().getMainPackage() + "." + aSection + "." + JavaUtil.formatLibraryName(aClass.getLibraryName()) + "." + JavaUtil.formatClassName(aClass.getName()) + "Factory" + "." + anImportType.getClassName();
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
            if ((anImport != null) && !anImport.equals(aClassImport)) {
                try {
                    anUnit.addImport(anImport);
                } catch (Exception e) {
                    throw new Exception("Error while setting import(" + anImport + ")", e);
                }
            }
        }
    }

    /**
     * Unlike constructors, the named-parameters class is always nested in the class's own import,
     * and no Factory type is registered.
     */
    public void fillMethodImports(CompilationUnit anUnit, DartClass aClass, DartMethod aMethod) throws Exception {
        String aParamClassName = getParser().getMethodCreator().buildMethodNamedParamsClassName(aClass, aMethod);
        anUnit.addImport(getParser().buildImport(aClass) + "." + aParamClassName);

        String aSection = aClass.getSectionName();

        ImportList anImports = new ImportList();
        getParser().getTypeParser().fillImports(anImports, aClass, aClass.getTypeParameters());
        getParser().getMethodParser().fillImports(anImports, aClass, aMethod);

        // Parameter interfaces for this method are imported before the filtered type imports are
        // added.
        getParser().getParameterCreator().importParameterInterfaces(anUnit, aClass, aMethod);

        ImportList aNewImports = new ImportList();
        // Uses the same filtering as the constructor case, based only on the class type parameters
        // and this method's own types.
        for (DartType anImportType : anImports.getTypes()) {
            if (!anImportType.getClassName().equals(aClass.getName())) {
                aNewImports.register(anImportType);

                if (anImportType.isUnknown() && !anImportType.isDynamic()) {
                    String anImport = getParser().getMainPackage() + "." + aSection + "." + JavaUtil.formatLibraryName(aClass.getLibraryName()) + "." + JavaUtil.formatClassName(aClass.getName()) + "Factory" + "." + anImportType.getClassName();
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
            if ((anImport != null) && !anImport.equals(aClassImport)) {
                try {
                    anUnit.addImport(anImport);
                } catch (Exception e) {
                    throw new Exception("Error while setting import(" + anImport + ")", e);
                }
            }
        }
    }

}
