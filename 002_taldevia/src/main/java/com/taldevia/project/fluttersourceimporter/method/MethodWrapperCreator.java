/*
 * Generates, with JavaParser, wrapper classes for calling Dart methods that take named parameters.
 * createMethods walks the methods of a DartClass and skips ignored methods, methods with unnamed
 * unknown parameters and methods without named parameters. For each method that remains it builds
 * a public class with one null-initialised field per parameter of known type, a no-argument
 * constructor, chaining setters and a call method. The setter and call bodies refer to those
 * fields by an underscore plus the formatted parameter name, so that naming must match the fields
 * made by the parameter creator. Wrappers are returned keyed by method; only the import is added
 * to the compilation unit.
 */
package com.taldevia.project.fluttersourceimporter.method;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.expr.MethodCallExpr;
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
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodWrapperCreator
{
	/**
	 * Gives access to the ignore rules, import building, the main package and the shared method,
	 * type and parameter creators.
	 */
	private final FlutterSourceImporter parser; 
	
	public MethodWrapperCreator( FlutterSourceImporter aParser )
	{ 
		parser = aParser;
	}
	
	public FlutterSourceImporter getParser()
	{
		return parser;
	}

	/**
	 * Builds the class name as the class name, then "Call", then buildClassFieldName of the method
	 * name; for a class Matrix4 in section vector_math and library vector_math_64 the name starts
	 * "vector_math_64Matrix4Call".
	 */
	public static String createWrapperMethodClassName(DartClass aClass, String anInnerClassName )
	{
		String aClassName = aClass.getName();
		
		if( aClass.getSectionName().equals("vector_math") && aClass.getLibraryName().equals("vector_math_64") )
		{
			aClassName = aClass.getLibraryName() + aClassName;
		}
		
		return aClassName +  "Call" + PropertyUtil.buildClassFieldName(anInnerClassName);
	}
	
	/**
	 * Returns an empty map when no method qualifies; exceptions from the creators propagate.
	 */
	public Map<DartMethod, ClassOrInterfaceDeclaration> createMethods( ImportList anImports, CompilationUnit anUnit, ClassOrInterfaceDeclaration aClassDeclaration, Type aClassType, DartClass aClass ) throws Exception
	{
		Map<DartMethod, ClassOrInterfaceDeclaration> aClassDeclarations = new HashMap<DartMethod, ClassOrInterfaceDeclaration>();
		for( DartMethod aMethod : aClass.getMethods() )
		{
			if( getParser().isIgnored( aMethod ) ) continue;
			if( aMethod.hasUnamedUnknownParameters() ) continue;
			
			// Methods with only positional parameters get no wrapper class.
			if( !aMethod.hasNamedParameters() )
			{
				continue;
			}
			
			String aParamClassName = getParser().getMethodCreator().buildMethodNamedParamsClassName( aClass, aMethod );
			
			String anInnerClassName = aMethod.getName();
			
			// Imports the named-parameter class so the call body can refer to it by its simple
			// name.
			anUnit.addImport( getParser().buildImport(aClass) + "." + aParamClassName );
			
			ClassOrInterfaceDeclaration anInnerClassDeclaration = new ClassOrInterfaceDeclaration( EnumSet.of(Modifier.PUBLIC ), false, createWrapperMethodClassName( aClass, anInnerClassName ) );
			
			// Type of the wrapper itself, used as the return type of every setter so calls can be
			// chained.
			ClassOrInterfaceType anInnerClassType = JavaParser.parseClassOrInterfaceType( anInnerClassDeclaration.getName().getIdentifier() );
		
			List<DartType> aFullTypeParameters = new ArrayList<DartType>();

			// Static methods have no receiver, so only instance methods take the class type
			// parameters; these come first, then the method's own.
			if( !aMethod.isStatic() )
			{
				aFullTypeParameters.addAll( aClass.getTypeParameters() );
			}
			aFullTypeParameters.addAll( aMethod.getTypeParameters() );
			
			List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aFullTypeParameters);
			anInnerClassDeclaration.getTypeParameters().addAll(aTypeParameters);
			
			List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aFullTypeParameters);
			// Type arguments are set only when there are some, so a method without generics keeps
			// a plain wrapper type with no argument list.
			if( aTypeArguments.size() > 0 )
			{
				anInnerClassType.setTypeArguments( new NodeList<>() );
				anInnerClassType.getTypeArguments().get().addAll( aTypeArguments );
			}

			//Params
			{ 
				for( DartParameter aParameter : aMethod.getParameters() )
				{
					// Parameters of unknown type get no field; the same filter in the setter loop
					// keeps fields and setters in step.
					if( aParameter.getType().isUnknown() )
					{
						continue;
					} 
					
					createParameterField(anImports, anInnerClassDeclaration, aClass, aParameter );
				}
			}
			
			//Constructor
			{ 
				// The constructor takes no arguments; all parameter values are given through the
				// setters.
				ConstructorDeclaration aConstructorDeclaration = new ConstructorDeclaration( EnumSet.of(Modifier.PUBLIC ), anInnerClassDeclaration.getName().getIdentifier() );
				anInnerClassDeclaration.addMember( aConstructorDeclaration );
			}
			
			//Setters
			{ 
				for( DartParameter aParameter : aMethod.getParameters() )
				{
					if( aParameter.getType().isUnknown() )
					{
						continue;
					}
					
					createParameterSetter(anImports, anInnerClassDeclaration, anInnerClassType, aClass,aParameter );
				}
			}
			
			createBuildMethod(anImports, aClassDeclaration, aClassType, anInnerClassName, anInnerClassDeclaration, aClass, aMethod, aParamClassName, aFullTypeParameters);
			
			aClassDeclarations.put( aMethod, anInnerClassDeclaration );
		}

		return aClassDeclarations;
	}

	/**
	 * Builds the call as text and parses it: for an instance method m with positional a and named
	 * b, the text takes the form instance.m( _a, P.instance() .b(this._b) ), with names passed
	 * through formatParameterName and type suffixes where there are type parameters.
	 */
	private void createBuildMethod( ImportList anImports, ClassOrInterfaceDeclaration aClassDeclaration, Type aClassType, String anInnerClassName, ClassOrInterfaceDeclaration anInnerClassDeclaration, DartClass aClass, DartMethod aMethod, String aParamClassName, List<DartType> aFullTypeParameters ) throws Exception
	{
		//Build Wrap Method
		StringBuilder buffer = new StringBuilder();
		
		if( aMethod.isStatic() )
		{
			buffer.append
			(
				  JavaUtil.formatClassName(aClass.getName()) + "." + JavaUtil.formatTypeForSuffix(aMethod.getTypeParameters()) + anInnerClassName + "(\n"
			);
		}
		else
		{
			buffer.append
			(
				  "instance" + "." + JavaUtil.formatTypeForSuffix(aMethod.getTypeParameters()) + anInnerClassName + "(\n"
			);
		}
		
		List<DartParameter> aNotNamedParameters = new ArrayList<>();
		List<DartParameter> aNamedParameters = new ArrayList<>();
		// Named parameters of unknown type are left out of the call, matching the missing field;
		// positional ones are kept.
		for( DartParameter aParameter : aMethod.getParameters() )
		{
			if( aParameter.isNamed() )
			{
				if( aParameter.getType().isUnknown() )
				{
					continue;
				}
				
				aNamedParameters.add( aParameter );
			}
			else
			{ 
				aNotNamedParameters.add( aParameter );
			}
		}
		
		for(int i = 0; i < aNotNamedParameters.size(); i ++ )
		{
			DartParameter aParameter = aNotNamedParameters.get(i);
			
			buffer.append( "_" + JavaUtil.formatParameterName(aParameter.getName()) );
			
			// Separators go only between positional arguments, not after the last one.
			if( i < aNotNamedParameters.size() -1 )
			{
				buffer.append( ",\n" );
			}
		}
		
		if( aNamedParameters.size() > 0 )
		{
			// A comma is needed before the named-parameter object only when positional arguments
			// come before it.
			if( aNotNamedParameters.size() > 0 )
			{
				buffer.append( ",\n" );
			}
			
			ClassOrInterfaceType aParamClassType = JavaParser.parseClassOrInterfaceType( aParamClassName );
			
			MethodCallExpr aParamClassCall = new MethodCallExpr( "instance" );
			
			// The named-parameter object is built by chaining one setter per named field onto
			// instance(), typed with the full list of class and method type parameters.
			buffer.append( aParamClassType  + "." + JavaUtil.formatTypeForSuffix(aFullTypeParameters) + aParamClassCall + "\n" );

			for( DartParameter aParameter : aNamedParameters )
			{
				buffer.append( "." + JavaUtil.formatParameterName(aParameter.getName()) + "(" );

				buffer.append( "this._" + JavaUtil.formatParameterName(aParameter.getName()) );
					
				buffer.append( ")\n" );
			}
		}

		buffer.append( ");" );
	
		// The return type comes from the method creator; the wrapper method is always named call.
		MethodDeclaration aBuildMethodDeclaration = new MethodDeclaration( EnumSet.of(Modifier.PUBLIC ), getParser().getMethodCreator().createReturnType(aClassDeclaration, anImports, aClass, aMethod), "call" ); 
		
		//Class Instance Param
		if( !aMethod.isStatic() )  
		{
			// Instance calls go through this parameter; static calls go through the class name
			// instead.
			aBuildMethodDeclaration.getParameters().add( new Parameter( aClassType, "instance" ) );
		}
		
		//Method Body
		aBuildMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( aBuildMethodDeclaration.getType().isVoidType() ? buffer.toString() : "return " + buffer.toString() ) );
		
		anInnerClassDeclaration.addMember( aBuildMethodDeclaration );
	}

	/**
	 * Starting each field at null lets the List and Map setters detect their first call, and
	 * passes null for any parameter that was never set.
	 */
	private void createParameterField(ImportList anImports, ClassOrInterfaceDeclaration anInnerClassDeclaration, DartClass aClass, DartParameter aParameter) throws Exception
	{
		//Field Declare
		FieldDeclaration aFieldDeclaration = getParser().getParameterCreator().createWrapperField(anImports, aClass, aParameter);
		
		//Field initialized to null
		aFieldDeclaration.getVariables().get(0).setInitializer(JavaParser.parseExpression("null"));
		anInnerClassDeclaration.addMember( aFieldDeclaration );
	}

	private void createParameterSetter( ImportList anImports, ClassOrInterfaceDeclaration anInnerClassDeclaration,  ClassOrInterfaceType anInnerClassType, DartClass aClass, DartParameter aParameter) throws Exception
	{
		String aFieldName = JavaUtil.formatParameterName(aParameter.getName());
		
		Type aFieldType = getParser().getParameterCreator().createWrapperFieldType(anImports, aClass, aParameter);
		
		// A List parameter that is not an interface gets an adding setter: each call appends one
		// element instead of replacing the list.
		if( !aParameter.isInterface() && aParameter.getType().is( "dart", "dart-core", "List" ) )
		{
			// With no type argument the element is typed as dart-core Object.
			DartType anElement = aParameter.getType().getTypeParameters().size() > 0 ? aParameter.getType().getTypeParameters().get(0) : new DartType("dart", "dart-core", "Object");
			
			Type anElementType = null;
			
			// The element type is fully qualified with the main package when it is not ignored,
			// not imported and has a library name; otherwise the simple type is used.
			if( !getParser().isIgnored( anElement ) && !anImports.contains(anElement) && !StringUtil.isEmptyOrNull(anElement.getLibraryName()) )
			{
				anElementType = JavaUtil.createFullType( getParser().getMainPackage(), anElement, false);
			}
			else
			{ 
				anElementType = JavaUtil.createType( anElement, false);
			}
			 
			{ 
				MethodDeclaration aSetterMethodDeclaration = new MethodDeclaration( EnumSet.of(Modifier.PUBLIC ), anInnerClassType, JavaUtil.formatParameterName(aParameter.getName()) );
				 
				aSetterMethodDeclaration.getParameters().add( new Parameter( anElementType, "param" ) );

				StringBuilder buffer = new StringBuilder();
				// Creates the list on the first call, so the field only becomes non-null once an
				// element has been added.
				buffer.append( "if( this._" + aFieldName + " == null )" );
				buffer.append( "\n{" );
				buffer.append( "\nthis._" + aFieldName + " = new List<>();" );
				buffer.append( "\n}" );
				 
				aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );
 
				buffer = new StringBuilder();
				buffer.append( "this._" + aFieldName + ".add(param);" );
				aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );
				
				aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( "return this;" ) );
				
				anInnerClassDeclaration.addMember( aSetterMethodDeclaration );
			}
		}
		else if( !aParameter.isInterface() && aParameter.getType().is( "dart", "dart-core", "Map" ) )
		{
			DartType aKeyElement = aParameter.getType().getTypeParameters().size() > 0 ? aParameter.getType().getTypeParameters().get(0) : new DartType("dart", "dart-core", "Object");
			// Missing key or value type arguments both fall back to dart-core Object.
			DartType aValueElement = aParameter.getType().getTypeParameters().size() > 1 ? aParameter.getType().getTypeParameters().get(1) : new DartType("dart", "dart-core", "Object");
			
			Type aKeyElementType = null;
			
			// Key and value types follow the same rule as list elements: full main-package name
			// when not ignored, not imported and with a library name.
			if( !getParser().isIgnored( aKeyElement ) && !anImports.contains(aKeyElement) && !StringUtil.isEmptyOrNull(aKeyElement.getLibraryName()) )
			{
				aKeyElementType = JavaUtil.createFullType( getParser().getMainPackage(), aKeyElement, false);
			}
			else
			{ 
				aKeyElementType = JavaUtil.createType( aKeyElement, false);
			}
			
			Type aValueElementType = null;
			
			if( !getParser().isIgnored( aValueElement ) && !anImports.contains(aValueElement) && !StringUtil.isEmptyOrNull(aValueElement.getLibraryName()) )
			{
				aValueElementType = JavaUtil.createFullType( getParser().getMainPackage(), aValueElement, false);
			}
			else
			{ 
				aValueElementType = JavaUtil.createType( aValueElement, false);
			}
			
			//Map
			{ 
				MethodDeclaration aSetterMethodDeclaration = new MethodDeclaration( EnumSet.of(Modifier.PUBLIC ), anInnerClassType, JavaUtil.formatParameterName(aParameter.getName()) );
				 
				aSetterMethodDeclaration.getParameters().add( new Parameter( aKeyElementType, "key" ) );
				aSetterMethodDeclaration.getParameters().add( new Parameter( aValueElementType, "value" ) );

				StringBuilder buffer = new StringBuilder();
				buffer.append( "if( this._" + aFieldName + " == null )" );
				buffer.append( "\n{" );
				// Creates the map on the first call, like the list setter.
				buffer.append( "\nthis._" + aFieldName + " = new Map<>();" );
				buffer.append( "\n}" );
				 
				aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );
 
				buffer = new StringBuilder();
				// Adds the pair by wrapping one MapEntry, typed with the parameter's type
				// arguments, in a one-element list passed to addEntries.
				buffer.append( "this._" + aFieldName + ".addEntries(ListFactory.filled(1, new MapEntry" + JavaUtil.formatTypeForSuffix( aParameter.getType().getTypeParameters() )+ "(key, value)));" );
				aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );
				
				aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( "return this;" ) );
				
				anInnerClassDeclaration.addMember( aSetterMethodDeclaration );
			}
		}
		else
		{
			// Any other parameter gets a setter that replaces the field value; like the collection
			// setters it returns this for chaining.
			StringBuilder buffer = new StringBuilder();
			buffer.append( "this._" + aFieldName + " = param;" );
			
			MethodDeclaration aSetterMethodDeclaration = new MethodDeclaration( EnumSet.of(Modifier.PUBLIC ), anInnerClassType, JavaUtil.formatParameterName(aParameter.getName()) );
			 
			aSetterMethodDeclaration.getParameters().add( new Parameter( aFieldType, "param" ) );

			aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );
			
			aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( "return this;" ) );
			
			anInnerClassDeclaration.addMember( aSetterMethodDeclaration );
		}
	}
}
