/*
 * Converts Dart callback parameters into Java functional interfaces and builds JavaParser
 * parameter, field and type nodes for all other parameters. A parameter counts as a callback when
 * isInterface is true, and only its direct child parameters are visited, not any deeper ones. The
 * steps must run in order: createInterfaceNames gives each callback a name and records its parent
 * constructor or method, then createInterfaces, the imports and createParameterInterfaceType read
 * that name and parent back. Constructors and methods that the importer ignores are skipped
 * everywhere, so names exist for every interface that is emitted.
 */
package com.taldevia.project.fluttersourceimporter.parameter;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.project.fluttersourceimporter.constructor.DartConstructor;
import com.taldevia.project.fluttersourceimporter.method.DartMethod;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ParameterCreator {

	/**
	 * Importer that supplies the ignore rules, import paths, signature mappings, the type creator
	 * and the main package.
	 */
	private final FlutterSourceImporter parser;

	public ParameterCreator(final FlutterSourceImporter aParser) {
		parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return parser;
	}

	/**
	 * Naming happens inside each per-member call, so the imports can be added without running
	 * createInterfaceNames first.
	 */
	public void importParameterInterfaces(final CompilationUnit anUnit, final DartClass aClass) {

		for (final DartConstructor aConstructor : aClass.getConstructors()) {
			if (!getParser().isIgnored(aConstructor)) {
				importParameterInterfaces(anUnit, aClass, aConstructor);
			}
		}
		for (final DartMethod aMethod : aClass.getMethods()) {
			if (!getParser().isIgnored(aMethod)) {
				importParameterInterfaces(anUnit, aClass, aMethod);
			}
		}

	}

	/**
	 * Names are assigned before any import is built because each import string ends with
	 * getInterfaceName. The import is nested under the class's own import path. A child callback
	 * is imported only when its parent parameter is also a callback.
	 */
	public void importParameterInterfaces(final CompilationUnit anUnit, final DartClass aClass, final DartConstructor aConstructor) {
		createInterfaceNames(aClass, aConstructor);
		for (final DartParameter aParameter : aConstructor.getParameters()) {
			if (aParameter.isInterface()) {
				anUnit.addImport(getParser().buildImport(aClass) + "." + aParameter.getInterfaceName());
				for (final DartParameter aChildParameter : aParameter.getParameters()) {
					if (aChildParameter.isInterface()) {
						anUnit.addImport(getParser().buildImport(aClass) + "." + aChildParameter.getInterfaceName());
					}
				}
			}
		}
	}

	/**
	 * Same as the constructor overload, except that the names come from the method-based
	 * createInterfaceName.
	 */
	public void importParameterInterfaces(final CompilationUnit anUnit, final DartClass aClass, final DartMethod aMethod) {
		createInterfaceNames(aClass, aMethod);
		for (final DartParameter aParameter : aMethod.getParameters()) {
			if (aParameter.isInterface()) {
				anUnit.addImport(getParser().buildImport(aClass) + "." + aParameter.getInterfaceName());
				for (final DartParameter aChildParameter : aParameter.getParameters()) {
					if (aChildParameter.isInterface()) {
						anUnit.addImport(getParser().buildImport(aClass) + "." + aChildParameter.getInterfaceName());
					}
				}
			}
		}
	}

	/**
	 * Uses the same ignore filter as createInterfaces, so every interface that createInterfaces
	 * declares already has a name.
	 */
	public void createInterfaceNames(final DartClass aClass) {
		for (final DartConstructor aConstructor : aClass.getConstructors()) {
			if (!getParser().isIgnored(aConstructor)) {
				createInterfaceNames(aClass, aConstructor);
			}
		}

		for (final DartMethod aMethod : aClass.getMethods()) {
			if (!getParser().isIgnored(aMethod)) {
				createInterfaceNames(aClass, aMethod);
			}
		}
	}

	/**
	 * Records the constructor as parent so that createParameterInterfaceType later adds the class
	 * type arguments.
	 */
	public void createInterfaceNames(final DartClass aClass, final DartConstructor aConstructor) {
		for (final DartParameter aParameter : aConstructor.getParameters()) {
			if (aParameter.isInterface()) {
				final String anInterfaceName = createInterfaceName(aClass, aConstructor, aParameter);
				aParameter.setInterfaceName(anInterfaceName);
				aParameter.setParentConstructor(aConstructor);
				for (final DartParameter aChildParameter : aParameter.getParameters()) {
					if (aChildParameter.isInterface()) {
						final String aChildInterfaceName = createInterfaceName(aClass, aConstructor, aChildParameter);
						aChildParameter.setInterfaceName(aChildInterfaceName);
						aChildParameter.setParentConstructor(aConstructor);
					}
				}
			}
		}
	}

	/**
	 * Records the method as parent, which createParameterInterfaceType checks before the
	 * constructor parent.
	 */
	public void createInterfaceNames(final DartClass aClass, final DartMethod aMethod) {
		for (final DartParameter aParameter : aMethod.getParameters()) {
			if (aParameter.isInterface()) {
				final String anInterfaceName = createInterfaceName(aClass, aMethod, aParameter);
				aParameter.setInterfaceName(anInterfaceName);
				aParameter.setParentMethod(aMethod);
				for (final DartParameter aChildParameter : aParameter.getParameters()) {
					if (aChildParameter.isInterface()) {
						final String aChildInterfaceName = createInterfaceName(aClass, aMethod, aChildParameter);
						aChildParameter.setInterfaceName(aChildInterfaceName);
						aChildParameter.setParentMethod(aMethod);
					}
				}
			}
		}
	}

	/**
	 * The class name's length is cut from the front of the constructor name, so the constructor
	 * name must be at least that long. One more leading character is then dropped from any
	 * remainder. Example: class "Button", constructor "Button.icon", parameter "onTap" leaves
	 * ".icon" and gives "callback_button_icon_onTap". For constructor "Button" the remainder is
	 * empty, which gives "callback_button_onTap".
	 */
	public String createInterfaceName(final DartClass aClass, final DartConstructor aConstructor, final DartParameter aParameter) {
		String aConstructorName = aConstructor.getName();
		aConstructorName = aConstructorName.substring(aClass.getName().length(), aConstructorName.length());
		if (!StringUtil.isEmptyOrNull(aConstructorName)) {
			return "callback_" + aClass.getName().toLowerCase() + "_" + aConstructorName.substring(1, aConstructorName.length()) + "_" + aParameter.getName();
		} else {
			return "callback_" + aClass.getName().toLowerCase() + "_" + aParameter.getName();
		}
	}

	/**
	 * Only the class name is lower-cased. Example: class "ListView", method "builder", parameter
	 * "itemBuilder" gives "callback_listview_builder_itemBuilder".
	 */
	public String createInterfaceName(final DartClass aClass, final DartMethod aMethod, final DartParameter aParameter) {
		return "callback_" + aClass.getName().toLowerCase() + "_" + aMethod.getName() + "_" + aParameter.getName();
	}

	/**
	 * Each callback parameter and each callback child becomes a separate member of the parent
	 * declaration. The children are added as siblings, not nested inside their parent interface.
	 * The names come from createInterfaceNames, which must already have run for this class.
	 */
	public void createInterfaces(final ImportList anImports, final ClassOrInterfaceDeclaration aParentClassDeclaration, final DartClass aClass)
			throws Exception {
		for (final DartConstructor aConstructor : aClass.getConstructors()) {
			if (!getParser().isIgnored(aConstructor)) {
				for (final DartParameter aParameter : aConstructor.getParameters()) {
					if (aParameter.isInterface()) {
						final ClassOrInterfaceDeclaration aParameterInterface = createInterface(anImports, aClass, aConstructor, aParameter, aParameter.getInterfaceName());
						aParentClassDeclaration.addMember(aParameterInterface);
						for (final DartParameter aChildParameter : aParameter.getParameters()) {
							if (aChildParameter.isInterface()) {
								final ClassOrInterfaceDeclaration aChildParameterInterface = createInterface(anImports, aClass, aConstructor, aChildParameter,
										aChildParameter.getInterfaceName());
								aParentClassDeclaration.addMember(aChildParameterInterface);
							}
						}
					}
				}
			}
		}
		for (final DartMethod aMethod : aClass.getMethods()) {
			if (!getParser().isIgnored(aMethod)) {
				for (final DartParameter aParameter : aMethod.getParameters()) {
					if (aParameter.isInterface()) {
						final ClassOrInterfaceDeclaration aParameterInterface = createInterface(anImports, aClass, aMethod, aParameter, aParameter.getInterfaceName());
						aParentClassDeclaration.addMember(aParameterInterface);
						for (final DartParameter aChildParameter : aParameter.getParameters()) {
							if (aChildParameter.isInterface()) {
								final ClassOrInterfaceDeclaration aChildParameterInterface = createInterface(anImports, aClass, aMethod, aChildParameter,
										aChildParameter.getInterfaceName());
								aParentClassDeclaration.addMember(aChildParameterInterface);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The interface always declares the class's type parameters. This matches the class type
	 * arguments that createParameterInterfaceType adds for a constructor parent. The call method
	 * returns the parameter's own type and takes every child parameter, named ones included.
	 */
	public ClassOrInterfaceDeclaration createInterface(final ImportList anImports, final DartClass aClass, final DartConstructor aConstructor, final DartParameter aParameter,
			final String anInterfaceName) throws Exception {

		final ClassOrInterfaceDeclaration aParameterInterface = new ClassOrInterfaceDeclaration(EnumSet.of(Modifier.STATIC, Modifier.PUBLIC), true, anInterfaceName);
		aParameterInterface.getTypeParameters().addAll(getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters()));
		final Type aReturnType = getParser().getTypeCreator().createType(anImports, aClass, aParameter.getType());
		final MethodDeclaration aMethodDeclaration = new MethodDeclaration(EnumSet.of(Modifier.PUBLIC), aReturnType, "call");
		final List<Parameter> aParameterDeclarations = createParameters(anImports, aClass, aParameter.getParameters());
		aMethodDeclaration.getParameters().addAll(aParameterDeclarations);
		// Clears the body so that call is printed as an abstract interface method.
		aMethodDeclaration.setBody(null);
		aParameterInterface.addMember(aMethodDeclaration);
		return aParameterInterface;
	}

	/**
	 * Class type parameters are declared only for a non-static method of a class that is not a
	 * function, and the method's own type parameters come after them. Example: class Foo<T> with
	 * generic method <R> gives interface <T, R>. The same order is used by
	 * createParameterInterfaceType.
	 */
	public ClassOrInterfaceDeclaration createInterface(final ImportList anImports, final DartClass aClass, final DartMethod aMethod, final DartParameter aParameter,
			final String anInterfaceName) throws Exception {

		final ClassOrInterfaceDeclaration aParameterInterface = new ClassOrInterfaceDeclaration(EnumSet.of(Modifier.STATIC, Modifier.PUBLIC), true, anInterfaceName);

		final ClassOrInterfaceType aParameterInterfaceType = (ClassOrInterfaceType) JavaParser.parseType(JavaUtil.formatClassName(aParameterInterface.getName().getIdentifier()));
		if (!aMethod.isStatic() && !aClass.isFunction()) {
			aParameterInterface.getTypeParameters().addAll(getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters()));
			if (aClass.getTypeParameters().size() > 0) {
				if (!aParameterInterfaceType.getTypeArguments().isPresent()) {
					aParameterInterfaceType.setTypeArguments(new NodeList<Type>());
				}
				aParameterInterfaceType.getTypeArguments().get().addAll(getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters()));
			}
		}
		aParameterInterface.getTypeParameters().addAll(getParser().getTypeCreator().createTypeParameters(aMethod.getTypeParameters()));
		if (aMethod.getTypeParameters().size() > 0) {
			if (!aParameterInterfaceType.getTypeArguments().isPresent()) {
				aParameterInterfaceType.setTypeArguments(new NodeList<Type>());
			}
			aParameterInterfaceType.getTypeArguments().get().addAll(getParser().getTypeCreator().createTypeArguments(aMethod.getTypeParameters()));
		}
		final Type aReturnType = getParser().getTypeCreator().createType(anImports, aClass, aParameter.getType());
		final MethodDeclaration aMethodDeclaration = new MethodDeclaration(EnumSet.of(Modifier.PUBLIC), aReturnType, "call");
		// Unlike the constructor overload, named child parameters are left out of call's
		// arguments.
		final List<Parameter> aParameterDeclarations = createNotNamedParameters(anImports, aClass, aParameter.getParameters());
		aMethodDeclaration.getParameters().addAll(aParameterDeclarations);
		aMethodDeclaration.setBody(null);
		aParameterInterface.addMember(aMethodDeclaration);
		return aParameterInterface;
	}

	/**
	 * Keeps only the parameters that are not named, in their original order. An empty input gives
	 * an empty list.
	 */
	public List<Parameter> createNotNamedParameters(final ImportList anImports, final DartClass aClass, final List<DartParameter> aParameters) throws Exception {
		final List<Parameter> aParameterDeclarations = new ArrayList<Parameter>();
		for (final DartParameter aParameter : aParameters) {
			if (!aParameter.isNamed()) {
				final Parameter aParameterDeclaration = createParameter(anImports, aClass, aParameter);
				aParameterDeclarations.add(aParameterDeclaration);
			}
		}
		return aParameterDeclarations;
	}

	/**
	 * Converts every parameter in order with createParameter, with no filtering.
	 */
	public List<Parameter> createParameters(final ImportList anImports, final DartClass aClass, final List<DartParameter> aParameters) throws Exception {
		final List<Parameter> aParameterDeclarations = new ArrayList<Parameter>();
		for (final DartParameter aParameter : aParameters) {
			final Parameter aParameterDeclaration = createParameter(anImports, aClass, aParameter);
			aParameterDeclarations.add(aParameterDeclaration);
		}
		return aParameterDeclarations;
	}

	/**
	 * Required parameters are always kept. Optional ones are kept until the maximum count is
	 * reached. Example: a maximum of 1 with (a, [b], [c]) gives a, b. A maximum of 0 or less drops
	 * every optional parameter.
	 */
	public List<Parameter> createOptionalParameters(final ImportList anImports, final DartClass aClass, final List<DartParameter> aParameters,
			final int aMaxOptionalParameterCount) throws Exception {
		int anOptionalParameterCount = 0;
		final List<Parameter> aParameterDeclarations = new ArrayList<Parameter>();
		for (final DartParameter aParameter : aParameters) {
			if (aParameter.isOptional()) {
				// count <= max - 1 is the same test as count < max.
				if (anOptionalParameterCount <= aMaxOptionalParameterCount - 1) {
					final Parameter aParameterDeclaration = createParameter(anImports, aClass, aParameter);
					aParameterDeclarations.add(aParameterDeclaration);
					anOptionalParameterCount++;
				}
			} else {
				final Parameter aParameterDeclaration = createParameter(anImports, aClass, aParameter);
				aParameterDeclarations.add(aParameterDeclaration);
			}
		}
		return aParameterDeclarations;
	}

	/**
	 * Callback parameters are typed by their generated interface. All other parameters use the
	 * mapped Dart type without an extends bound. The Java name comes from
	 * JavaUtil.formatParameterName in both cases.
	 */
	public Parameter createParameter(final ImportList anImports, final DartClass aClass, final DartParameter aParameter) throws Exception {
		if (aParameter.isInterface()) {
			final ClassOrInterfaceType aParameterType = createParameterInterfaceType(aClass, aParameter);
			final Parameter aParameterDeclaration = new Parameter(aParameterType, JavaUtil.formatParameterName(aParameter.getName()));
			return aParameterDeclaration;
		} else {
			final Type aParameterType = createParameterType(anImports, aClass, aParameter, false);
			final Parameter aParameterDeclaration = new Parameter(aParameterType, JavaUtil.formatParameterName(aParameter.getName()));
			return aParameterDeclaration;
		}
	}

	public FieldDeclaration createWrapperField(final ImportList anImports, DartClass aClass, final DartParameter aParameter) throws Exception {
		final Type aFieldType = createWrapperFieldType(anImports, aClass, aParameter);
		// The field name is an underscore followed by the formatted parameter name, and the field
		// is private.
		final FieldDeclaration aFieldDeclaration = new FieldDeclaration(EnumSet.of(Modifier.PRIVATE), aFieldType, "_" + JavaUtil.formatParameterName(aParameter.getName()));
		return aFieldDeclaration;
	}

	/**
	 * Differs from createWrapperFieldType only in passing withExtends as true to
	 * createParameterType.
	 */
	public Type createFieldType(final ImportList anImports, DartClass aClass, final DartParameter aParameter) throws Exception {
		if (aParameter.isInterface()) {
			return createParameterInterfaceType(aClass, aParameter);
		} else {
			return createParameterType(anImports, aClass, aParameter, true);
		}
	}

	public Type createWrapperFieldType(final ImportList anImports, DartClass aClass, final DartParameter aParameter) throws Exception {
		if (aParameter.isInterface()) {
			return createParameterInterfaceType(aClass, aParameter);
		} else {
			return createParameterType(anImports, aClass, aParameter, false);
		}
	}

	/**
	 * The type arguments mirror the type parameters that createInterface declared, so the number
	 * of arguments matches. With a method parent, the class arguments are added unless the method
	 * is static or the class is a function, and then the method's own arguments follow. With a
	 * constructor parent, only the class arguments are added. With no parent recorded, the bare
	 * interface name is returned.
	 */
	public ClassOrInterfaceType createParameterInterfaceType(final DartClass aClass, final DartParameter aParameter) throws Exception {
		final String anInterfaceName = aParameter.getInterfaceName();
		final ClassOrInterfaceType aParameterInterfaceType = JavaParser.parseClassOrInterfaceType(anInterfaceName);
		final DartMethod aParentMethod = aParameter.getParentMethod();
		if (aParentMethod != null) {
			if (!aParentMethod.isStatic() && !aClass.isFunction()) {
				if (aClass.getTypeParameters().size() > 0) {
					if (!aParameterInterfaceType.getTypeArguments().isPresent()) {
						aParameterInterfaceType.setTypeArguments(new NodeList<Type>());
					}
					aParameterInterfaceType.getTypeArguments().get().addAll(getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters()));
				}
			}
			if (aParentMethod.getTypeParameters().size() > 0) {
				if (!aParameterInterfaceType.getTypeArguments().isPresent()) {
					aParameterInterfaceType.setTypeArguments(new NodeList<Type>());
				}
				aParameterInterfaceType.getTypeArguments().get().addAll(getParser().getTypeCreator().createTypeArguments(aParentMethod.getTypeParameters()));
			}
		} else {
			final DartConstructor aParentConstructor = aParameter.getParentConstructor();
			if (aParentConstructor != null) {
				if (aClass.getTypeParameters().size() > 0) {
					if (!aParameterInterfaceType.getTypeArguments().isPresent()) {
						aParameterInterfaceType.setTypeArguments(new NodeList<Type>());
					}
					aParameterInterfaceType.getTypeArguments().get().addAll(getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters()));
				}
			}
		}
		return aParameterInterfaceType;
	}

	/**
	 * A signature mapping from the importer takes precedence over everything else. Mapped names
	 * that start with "java." are used as they are; any other mapped name is formatted and
	 * prefixed with the main package. Without a mapping, the type is fully qualified under the
	 * main package only when it is not the class itself, not ignored, not already imported and has
	 * a library name. Otherwise the plain type is built.
	 */
	public Type createParameterType(final ImportList anImports, final DartClass aClass, final DartParameter aParameter, final boolean withExtends) throws Exception {

		final DartType aParameterType = aParameter.getType();
		String aSignatureMapping = getParser().getSignature(aParameter);
		if (aSignatureMapping != null) {
			if (!aSignatureMapping.startsWith("java.")) {
				aSignatureMapping = getParser().getMainPackage() + "." + JavaUtil.formatImportName(aSignatureMapping);
			}
			return JavaUtil.createType(aSignatureMapping);
		} else {
			if (!aParameterType.getFullName().equals(aClass.getFullName()) && !getParser().isIgnored(aParameterType) && !anImports.contains(aParameterType)
					&& !StringUtil.isEmptyOrNull(aParameterType.getLibraryName())) {
				return JavaUtil.createFullType(getParser().getMainPackage(), aParameterType, withExtends);
			} else {
				return JavaUtil.createType(aParameterType, withExtends);
			}
		}
	}

}
