/*
 * Turns a DartMethod into JavaParser MethodDeclarations for the Java class generated from a Dart
 * class. createMethods resolves the return type once, then picks one of three shapes. With named
 * parameters it builds a pair of methods: one takes a generated static nested "Params" class,
 * which is also added to the class declaration, and one omits it. With only optional parameters it
 * builds one overload per number of optionals. Otherwise it builds a single method. Parameter and
 * type conversion goes through the parser's ParameterCreator and TypeCreator. Generated bodies are
 * stubs: interface methods get no body, and non-void class methods return null.
 */
package com.taldevia.project.fluttersourceimporter.method;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.expr.SimpleName;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.project.fluttersourceimporter.parameter.DartParameter;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.property.PropertyUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MethodCreator {
	
	/**
	 * Supplies the ParameterCreator and TypeCreator that every conversion below delegates to.
	 */
	private final FlutterSourceImporter parser;
	
	public MethodCreator(FlutterSourceImporter aParser) {
		super();
		parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return parser;
	}
	
	/**
	 * Three naming cases. A typedef class Foo gives "FooParams". A method whose name equals its
	 * class name Foo also gives "FooParams". Otherwise class Foo with method bar gives "Foo" +
	 * "Call" + PropertyUtil.buildClassFieldName("bar") + "Params".
	 */
	public String buildMethodNamedParamsClassName(DartClass aClass, DartMethod aMethod) {
		if (aClass.isTypedef()) {
			return aClass.getName() + "Params";
		} else if (aClass.getName().equals(aMethod.getName())) {
			return aMethod.getName() + "Params";
		} else {
			return aClass.getName() + "Call" + PropertyUtil.buildClassFieldName(aMethod.getName()) + "Params";
		}
	}
	
	/**
	 * Named parameters take precedence: a method with both named and optional parameters gets only
	 * the named-parameter pair.
	 */
	public List<MethodDeclaration> createMethods(ImportList anImports, ClassOrInterfaceDeclaration aClassDeclaration, DartClass aClass, DartMethod aMethod) throws Exception {
		List<MethodDeclaration> aMethodDeclarations = new ArrayList<MethodDeclaration>();

		// Computed once, then passed to every declaration built in this call.
		Type aReturnType = createReturnType(aClassDeclaration, anImports, aClass, aMethod);
			
		if (aMethod.hasNamedParameters()) {
			MethodDeclaration aNamedMethodDeclaration = createNamedMethodDeclaration(aClass, aMethod, aClassDeclaration, aReturnType, anImports);
			aMethodDeclarations.add(aNamedMethodDeclaration);
			MethodDeclaration aNamedMethodDeclarationWithoutNamedParameter = createNamedMethodDeclarationWithoutNamedParameter(aClass, aMethod, aReturnType, anImports);
			aMethodDeclarations.add(aNamedMethodDeclarationWithoutNamedParameter);
		} else if (aMethod.hasOptionalParameters()) {
			// Runs count+1 times, with i from 0 to count inclusive, and hands i to
			// createOptionalParameters for that overload. Two optional parameters give i = 0, 1,
			// 2.
			for(int i = 0; i <= aMethod.getOptionalParameterCount(); i++) {
				// Instance methods of non-function classes are public only; static methods, and
				// every method of a function class, are also static.
				MethodDeclaration aMethodDeclaration = new MethodDeclaration(
						(!aMethod.isStatic() && !aClass.isFunction()) ? EnumSet.of(Modifier.PUBLIC) : EnumSet.of(Modifier.STATIC, Modifier.PUBLIC),
						aReturnType, JavaUtil.formatMethodName(aMethod.getName()));
				List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createOptionalParameters(anImports, aClass, aMethod.getParameters(), i);
				aMethodDeclaration.getParameters().addAll(aParameterDeclarations);
				List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aMethod.getTypeParameters());
				aMethodDeclaration.getTypeParameters().addAll(aTypeParameters);
				// An interface method gets a null body, so it is printed as an abstract
				// declaration. In a typedef the method is renamed to the fixed "typedef_callback".
				// A void class method keeps the empty body that the MethodDeclaration constructor
				// creates.
				if (aClass.isInterface()) {
					if (aClass.isTypedef()) {
						aMethodDeclaration.setName(new SimpleName("typedef_callback"));
					}
					aMethodDeclaration.setBody(null);
				} else if (! aMethod.getReturnType().isVoid()) {
					aMethodDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));
				}
				aMethodDeclarations.add(aMethodDeclaration);			
			}
		} else {
			MethodDeclaration aMethodDeclaration = createDefaultMethodDeclaration(aClass, aMethod, aReturnType, anImports);
			aMethodDeclarations.add(aMethodDeclaration);			
		}
		return aMethodDeclarations;
	}
	
	/**
	 * createState on any class except StatefulWidget returns State<? extends X>, where X is the
	 * Java class being generated; a class MyWidget gets State<? extends MyWidget>. On
	 * StatefulWidget itself the declared Dart type is used with the flag set to true.
	 * createElement on RenderObjectWidget or a subclass returns RenderObjectElement. All other
	 * methods go through TypeCreator.
	 */
	public Type createReturnType(ClassOrInterfaceDeclaration aClassDeclaration, ImportList anImports, DartClass aClass, DartMethod aMethod) throws Exception {
		final Type aReturnType;
		if (! aClass.getName().equals("StatefulWidget") && aMethod.getName().equals("createState")) {
			aReturnType = JavaUtil.createType("State<? extends " + aClassDeclaration.getName().getIdentifier() + ">");
		} else if (aClass.getName().equals("StatefulWidget") && aMethod.getName().equals("createState")) {
			aReturnType = JavaUtil.createType(aMethod.getReturnType(), true);
		} else if (aClass.isOrHasParent("libraries", "widgets", "RenderObjectWidget") && aMethod.getName().equals("createElement")) {
			aReturnType = JavaUtil.createType(new DartType("libraries", "widgets", "RenderObjectElement"), false);
		} else {
			aReturnType = getParser().getTypeCreator().createType(anImports, aClass, aMethod.getReturnType());
		}
		return aReturnType;
	}
	
	/**
	 * Besides returning the method, this adds the generated Params class to aClassDeclaration, so
	 * each call adds another nested class. The positional parameters come first and a final
	 * "namedParams" parameter follows.
	 */
	public MethodDeclaration createNamedMethodDeclaration(DartClass aClass, DartMethod aMethod, ClassOrInterfaceDeclaration aClassDeclaration, Type aReturnType, ImportList anImports) throws Exception {
		MethodDeclaration aMethodDeclaration = new MethodDeclaration(
										(!aMethod.isStatic()  && !aClass.isFunction()) ? EnumSet.of(Modifier.PUBLIC) : EnumSet.of(Modifier.STATIC, Modifier.PUBLIC),
										aReturnType, 
										JavaUtil.formatMethodName(aMethod.getName()));
		ClassOrInterfaceDeclaration aNamedParametersClass = createMethodNamedParametersClass(aClass, aMethod, anImports);
		aClassDeclaration.addMember(aNamedParametersClass);
		List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createNotNamedParameters(anImports, aClass, aMethod.getParameters());
		aMethodDeclaration.getParameters().addAll(aParameterDeclarations);
		// The cast assumes JavaUtil.createType returns a ClassOrInterfaceType for a plain class
		// name.
		ClassOrInterfaceType aNamedParametersType = (ClassOrInterfaceType) JavaUtil.createType(aNamedParametersClass.getName().getIdentifier());
		// Type arguments follow the order in which createMethodNamedParametersClass declares the
		// Params type parameters: the class's first (only for non-static methods of non-function
		// generic classes), then the method's own.
		if (! aClass.isFunction() && (! aMethod.isStatic() && aClass.getTypeParameters().size() > 0)) {
			if (! aNamedParametersType.getTypeArguments().isPresent()) {
				aNamedParametersType.setTypeArguments(new NodeList<Type>());
			}
			List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters());
			aNamedParametersType.getTypeArguments().get().addAll(aTypeArguments);
		}
		if (aMethod.getTypeParameters().size() > 0) {
			if (! aNamedParametersType.getTypeArguments().isPresent()) {
				aNamedParametersType.setTypeArguments(new NodeList<Type>());
			}
			List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aMethod.getTypeParameters());
			aNamedParametersType.getTypeArguments().get().addAll(aTypeArguments);			
		}
		// For class Box<T> with instance method map<R>, the parameter type becomes
		// BoxCallMapParams<T, R> when PropertyUtil.buildClassFieldName("map") yields "Map".
		aMethodDeclaration.getParameters().add(new Parameter(aNamedParametersType, "namedParams"));
		List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aMethod.getTypeParameters());
		aMethodDeclaration.getTypeParameters().addAll(aTypeParameters);
		if (aClass.isInterface()) {
			if (aClass.isTypedef()) {
				aMethodDeclaration.setName(new SimpleName("typedef_callback"));
			}
			aMethodDeclaration.setBody(null);
		} else if (! aMethod.getReturnType().isVoid()) {
			aMethodDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));
		}
		return aMethodDeclaration;
	}

	/**
	 * Same as createNamedMethodDeclaration minus the namedParams parameter, and it leaves the
	 * class declaration unchanged. It gives a Java overload that can be called without any named
	 * arguments.
	 */
	public MethodDeclaration createNamedMethodDeclarationWithoutNamedParameter(DartClass aClass, DartMethod aMethod, Type aReturnType, ImportList anImports) throws Exception {
		MethodDeclaration aMethodDeclaration = new MethodDeclaration(
										(!aMethod.isStatic() && !aClass.isFunction()) ? EnumSet.of(Modifier.PUBLIC) : EnumSet.of(Modifier.STATIC, Modifier.PUBLIC),
										aReturnType, 
										JavaUtil.formatMethodName(aMethod.getName()));
		List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createNotNamedParameters(anImports, aClass, aMethod.getParameters());
		aMethodDeclaration.getParameters().addAll(aParameterDeclarations);
		List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aMethod.getTypeParameters());
		aMethodDeclaration.getTypeParameters().addAll(aTypeParameters);
		if (aClass.isInterface()) {
			if (aClass.isTypedef()) {
				aMethodDeclaration.setName(new SimpleName("typedef_callback"));
			}
			aMethodDeclaration.setBody(null);
		} else if (! aMethod.getReturnType().isVoid()) {
			aMethodDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));
		}
		return aMethodDeclaration;
	}
	
	/**
	 * Used when there are no named or optional parameters; all parameters go through
	 * createParameters.
	 */
	private MethodDeclaration createDefaultMethodDeclaration(DartClass aClass, DartMethod aMethod, Type aReturnType, ImportList anImports) throws Exception {
		MethodDeclaration aMethodDeclaration = new MethodDeclaration(
				(!aMethod.isStatic() && !aClass.isFunction()) ? EnumSet.of(Modifier.PUBLIC) : EnumSet.of(Modifier.STATIC, Modifier.PUBLIC),
				aReturnType, JavaUtil.formatMethodName(aMethod.getName()));
		List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createParameters(anImports, aClass, aMethod.getParameters());
		aMethodDeclaration.getParameters().addAll(aParameterDeclarations);
		List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aMethod.getTypeParameters());
		aMethodDeclaration.getTypeParameters().addAll(aTypeParameters);
		if (aClass.isInterface()) {
			if (aClass.isTypedef()) {
				aMethodDeclaration.setName(new SimpleName("typedef_callback"));
			}
			aMethodDeclaration.setBody(null);
		} else if (! aMethod.getReturnType().isVoid()) {
			aMethodDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));
		}
		return aMethodDeclaration;
	}
	
	/**
	 * Builds a public static nested class. It has a static instance() factory plus, for each named
	 * parameter, a public method named after the formatted parameter name. That method takes the
	 * value and returns the Params type. Every body is a "return null;" stub.
	 */
	private ClassOrInterfaceDeclaration createMethodNamedParametersClass(DartClass aClass, DartMethod aMethod, ImportList anImports) throws Exception {
		final String aClassName = buildMethodNamedParamsClassName(aClass, aMethod);
		
		ClassOrInterfaceDeclaration aNamedParameterClass = new ClassOrInterfaceDeclaration(EnumSet.of(Modifier.STATIC, Modifier.PUBLIC), false, aClassName);
		ClassOrInterfaceType aReturnType = (ClassOrInterfaceType) JavaUtil.createType(aClassName);
		// The Params type gets type arguments when the method belongs to a generic non-function
		// class and is not static, or when the method has its own type parameters. The class
		// arguments are then added before the method's.
		if ((! aClass.isFunction() && (! aMethod.isStatic() && aClass.getTypeParameters().size() > 0)) || (aMethod.getTypeParameters().size() > 0)) {
			aReturnType.setTypeArguments(new NodeList<Type>());
			
			if ((! aClass.isFunction() && (! aMethod.isStatic()))) {
				List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters());
				aReturnType.getTypeArguments().get().addAll(aTypeArguments);
			}
			List<TypeParameter> aMethodTypeArguments = getParser().getTypeCreator().createTypeArguments(aMethod.getTypeParameters());
			aReturnType.getTypeArguments().get().addAll(aMethodTypeArguments);
		}
		// instance() is static, so it declares the class and method type parameters itself instead
		// of using those of the enclosing Params class.
		MethodDeclaration anInstanceDeclaration = new MethodDeclaration(EnumSet.of(Modifier.STATIC, Modifier.PUBLIC), aReturnType, "instance");
		anInstanceDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));
		if (! aClass.isFunction() && (! aMethod.isStatic())) {
			List<TypeParameter> anInstanceTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());
			anInstanceDeclaration.getTypeParameters().addAll(anInstanceTypeParameters);
		}
		if (aMethod.getTypeParameters().size() > 0) {
			List<TypeParameter> aMethodTypeParameters = getParser().getTypeCreator().createTypeParameters(aMethod.getTypeParameters());
			anInstanceDeclaration.getTypeParameters().addAll(aMethodTypeParameters);
		}
		aNamedParameterClass.addMember(anInstanceDeclaration);
		for(DartParameter aParameter : aMethod.getParameters()) {
			if (aParameter.isNamed()) {
				Type aParameterType = getParser().getParameterCreator().createFieldType(anImports, aClass, aParameter);
				// Each setter returns the same aReturnType node used by instance(), so all members
				// share one Type instance.
				MethodDeclaration aFieldDeclaration = new MethodDeclaration(EnumSet.of(Modifier.PUBLIC), aReturnType, JavaUtil.formatFieldName(aParameter.getName()));
				aFieldDeclaration.getParameters().add(new Parameter(aParameterType, JavaUtil.formatFieldName(aParameter.getName())));
				aFieldDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));
				aNamedParameterClass.addMember(aFieldDeclaration);
			}
		}
		// The class's type parameters come before the method's, matching the argument order built
		// into aReturnType above.
		if (! aClass.isFunction() && (! aMethod.isStatic())) {
			List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());
			aNamedParameterClass.getTypeParameters().addAll(aTypeParameters);
		}
		if (aMethod.getTypeParameters().size() > 0) {
			List<TypeParameter> aMethodTypeParameters = getParser().getTypeCreator().createTypeParameters(aMethod.getTypeParameters());
			aNamedParameterClass.getTypeParameters().addAll(aMethodTypeParameters);
		}
		return aNamedParameterClass;
	}
	
}
