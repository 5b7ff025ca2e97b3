/*
 * Turns parsed Dart constructor metadata into Java builder classes, built as JavaParser syntax
 * trees. createConstructors filters a class's constructors and picks, for each one it keeps,
 * either the class's own declaration or a new public class as the target. Into that target it adds
 * an IWrapper<T> implementation, null-initialised fields, a public no-argument constructor,
 * chainable setters and a buildInstance method that calls the real constructor. The fields and
 * setters share the "_"-prefixed names that buildInstance reads, so all of them must come from the
 * same parameter list. The only shared state is the parser, which supplies ignore rules, imports
 * and the type, parameter and constructor creators.
 */
package com.taldevia.project.fluttersourceimporter.constructor;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.MethodCallExpr;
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
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstructorWrapperCreator
{
	/**
	 * Every method reaches the ignore rules, import paths and the type, parameter and constructor
	 * creators through this parser.
	 */
	private final FlutterSourceImporter parser;
	
	public ConstructorWrapperCreator( FlutterSourceImporter aParser )
	{
		parser = aParser;
	}
	
	public FlutterSourceImporter getParser()
	{
		return parser;
	}

	/**
	 * Builds the name as class name + "Create" + the field-name form of the inner name. For
	 * section "vector_math" and library "vector_math_64", the library name is put in front of the
	 * class name, so class "Vector3" becomes "vector_math_64Vector3".
	 */
	public static String createWrapperConctructorClassName(DartClass aClass, String anInnerClassName)
	{
		String aClassName = aClass.getName();
		if( aClass.getSectionName().equals( "vector_math" ) && aClass.getLibraryName().equals( "vector_math_64" ) )
			aClassName = aClass.getLibraryName() + aClassName;

		return aClassName + "Create" + PropertyUtil.buildClassFieldName( anInnerClassName );
	}
	
	/**
	 * The returned map holds only the newly created wrapper classes. A constructor named like its
	 * class writes its members straight into aClassDeclaration and is left out of the map.
	 */
	public Map<DartConstructor, ClassOrInterfaceDeclaration> createConstructors( ImportList anImports, CompilationUnit anUnit, ClassOrInterfaceDeclaration aClassDeclaration, ClassOrInterfaceType aClassDeclarationType, Type aClassType, DartClass aClass ) throws Exception
	{
		Map<DartConstructor, ClassOrInterfaceDeclaration> aClassDeclarations = new HashMap<DartConstructor, ClassOrInterfaceDeclaration>();
		for( DartConstructor aConstructor : aClass.getConstructors() )
		{
			if( !getParser().isIgnored( aConstructor ) )
			{
				// buildInstance passes every positional parameter as an argument, but fields are
				// made only for known types. Skipping these constructors keeps every positional
				// argument backed by a field.
				if( !aConstructor.hasUnamedUnknownParameters() )
				{
					// Constructors with no named parameters get no wrapper at all.
					if( aConstructor.hasNamedParameters() )
					{
						String aParamClassName = getParser().getConstructorCreator().buildConstructorNamedParamsClassName( aClass, aConstructor );
						String anInnerClassName = getParser().getConstructorCreator().buildConstructorName( aConstructor );
						if( aClass.getSectionName().equals( "vector_math" ) && aClass.getLibraryName().equals( "vector_math_64" ) )
							anInnerClassName = aClass.getLibraryName() + anInnerClassName;
	
						// This import follows the same rule that createBuildMethod uses to pick
						// its call: a constructor named like the class gets its parameter class
						// from the class's own import, and any other constructor gets it from
						// "<import>Factory".
						if( aConstructor.getName().equals( aClass.getName() ) )
							anUnit.addImport( getParser().buildImport( aClass ) + "." + aParamClassName );
						else
							anUnit.addImport( getParser().buildImport( aClass ) + "Factory." + aParamClassName );
	
						// The root case is the constructor whose name matches the class, and it
						// reuses the existing declaration and type.
						boolean isRootDeclaration = anInnerClassName.equals( aClass.getName() );
						ClassOrInterfaceDeclaration anInnerClassDeclaration = null;
						ClassOrInterfaceType anInnerClassType = null;
						if( isRootDeclaration )
						{
							anInnerClassDeclaration = aClassDeclaration;
							anInnerClassType = aClassDeclarationType;
						}
						else
						{
							anInnerClassDeclaration = new ClassOrInterfaceDeclaration( EnumSet.of( Modifier.PUBLIC ), false, createWrapperConctructorClassName( aClass, anInnerClassName ) );
							anInnerClassType = JavaParser.parseClassOrInterfaceType( anInnerClassDeclaration.getName().getIdentifier() );
	
							// The Dart type parameters are copied onto the new class and onto its
							// type reference, so the setters return a correctly parameterised
							// builder type.
							List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters( aClass.getTypeParameters() );
							List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments( aClass.getTypeParameters() );
							if( aTypeParameters.size() > 0 )
								anInnerClassDeclaration.getTypeParameters().addAll( aTypeParameters );
							if( aTypeArguments.size() > 0 )
							{
								anInnerClassType.setTypeArguments( new NodeList<Type>() );
								anInnerClassType.getTypeArguments().get().addAll( aTypeArguments );
							}
							aClassDeclarations.put( aConstructor, anInnerClassDeclaration );
						}
						// IWrapper is parameterised with the wrapped class type, which is also the
						// return type of buildInstance.
						ClassOrInterfaceType anImplementWrapperType = JavaParser.parseClassOrInterfaceType( "IWrapper" );
						anImplementWrapperType.setTypeArguments( new NodeList<Type>() );
						anImplementWrapperType.getTypeArguments().get().add( aClassType );
						anInnerClassDeclaration.getImplementedTypes().add( anImplementWrapperType );
						
						//fields
						for( DartParameter aParameter : aConstructor.getParameters() )
						{
							// Parameters of unknown type get neither a field nor a setter (see
							// below), and named ones are also left out of buildInstance.
							if( !aParameter.getType().isUnknown() )
								createParameterField( anImports, anInnerClassDeclaration, aClass, aParameter );
						}
	
						
						//constructor declaration
						ConstructorDeclaration aConstructorDeclaration = new ConstructorDeclaration( EnumSet.of( Modifier.PUBLIC ), anInnerClassDeclaration.getName().getIdentifier() );
						anInnerClassDeclaration.addMember( aConstructorDeclaration );
	
						
						//constructor for children
						for( DartParameter aParameter : aConstructor.getParameters() )
						{
							if( aParameter.getName().equals( "child" ) || aParameter.getName().equals( "children" ) )
								createConstructorForChildren( anImports, anInnerClassDeclaration, aClass, aParameter );
						}
	
						
						//field setters
						for( DartParameter aParameter : aConstructor.getParameters() )
						{
							if( !aParameter.getType().isUnknown() )
								createParameterSetter( anImports, anInnerClassDeclaration, anInnerClassType, aClass, aParameter );
						}
	
						// This runs last, after all the fields and setters exist.
						createBuildMethod( aClassType, anInnerClassName, anInnerClassDeclaration, aClass, aConstructor, aParamClassName );
					}
				}
			}
		}
		return aClassDeclarations;
	}

	/**
	 * Builds the whole body as text and parses it as a single return statement. For class Foo with
	 * positional x and named y, and a parameter class P, the text is "return new
	 * Foo(\n_x,\nP.instance().y(this._y)\n);".
	 */
	private void createBuildMethod( Type aClassType, String anInnerClassName, ClassOrInterfaceDeclaration anInnerClassDeclaration, DartClass aClass, DartConstructor aConstructor, String aParamClassName ) throws Exception
	{
		StringBuilder buffer = new StringBuilder();
		// The class's own constructor is called with new. Any other constructor is called through
		// the <Class>Factory type, with the type suffix placed before the inner class name.
		if( aConstructor.getName().equals( aClass.getName() ) )
			buffer.append( "return new " + JavaUtil.formatClassName( aClass.getName() ) + JavaUtil.formatTypeForSuffix( aClass.getTypeParameters() ) + "(\n" );
		else
			buffer.append( "return " + JavaUtil.formatClassName( aClass.getName() ) + "Factory." + JavaUtil.formatTypeForSuffix( aClass.getTypeParameters() ) + anInnerClassName + "(\n" );
		
		List<DartParameter> aNotNamedParameters = new ArrayList<DartParameter>();
		List<DartParameter> aNamedParameters = new ArrayList<DartParameter>();
		for( DartParameter aParameter : aConstructor.getParameters() )
		{
			// Named parameters of unknown type are dropped, since they have no field. Positional
			// ones are always kept, because the caller has already ruled out unknown positional
			// types.
			if( aParameter.isNamed() )
			{
				if( !aParameter.getType().isUnknown() )
					aNamedParameters.add( aParameter );
			}
			else
				aNotNamedParameters.add( aParameter );
		}
		for( int i = 0; i < aNotNamedParameters.size(); i++ )
		{
			DartParameter aParameter = aNotNamedParameters.get( i );
			buffer.append( "_" + JavaUtil.formatParameterName( aParameter.getName() ) );
			// The comma goes between positional arguments only, never after the last one.
			if( i < aNotNamedParameters.size() - 1 )
				buffer.append( ",\n" );
		}
		if( aNamedParameters.size() > 0 )
		{
			// This separates the positional arguments from the named-parameter chain. It is needed
			// only when both are present.
			if( aNotNamedParameters.size() > 0 )
				buffer.append( ",\n" );
			ClassOrInterfaceType aParamClassType = JavaParser.parseClassOrInterfaceType( aParamClassName );
			MethodCallExpr aMethodCallExpr = new MethodCallExpr( "instance" );
			// Generic classes call instance with explicit type arguments so the chained setters
			// keep the right type.
			if( aClass.getTypeParameters().size() > 0 )
			{
				List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments( aClass.getTypeParameters() );
				aMethodCallExpr.setTypeArguments( new NodeList<Type>() );
				aMethodCallExpr.getTypeArguments().get().addAll( aTypeArguments );
			}
			buffer.append( aParamClassType + "." + aMethodCallExpr );
			// Each named parameter becomes a chained call that passes in the builder field with
			// the same name.
			for( DartParameter aParameter : aNamedParameters )
			{
				buffer.append( "." + JavaUtil.formatParameterName( aParameter.getName() ) + "(" );
				buffer.append( "this._" + JavaUtil.formatParameterName( aParameter.getName() ) );
				buffer.append( ")\n" );
			}
		}
		buffer.append( ");" );

		MethodDeclaration aBuildMethodDeclaration = new MethodDeclaration( EnumSet.of( Modifier.PUBLIC ), aClassType, "buildInstance" );
		aBuildMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );
		anInnerClassDeclaration.addMember( aBuildMethodDeclaration );
	}

	/**
	 * The field comes from the parameter creator and only its first variable is given a null
	 * initializer. The List and Map setters depend on that null to create the collection lazily.
	 */
	private void createParameterField( ImportList anImports, ClassOrInterfaceDeclaration anInnerClassDeclaration, DartClass aClass, DartParameter aParameter ) throws Exception
	{
		FieldDeclaration aFieldDeclaration = getParser().getParameterCreator().createWrapperField( anImports, aClass, aParameter );
		aFieldDeclaration.getVariables().get( 0 ).setInitializer( JavaParser.parseExpression( "null" ) );
		anInnerClassDeclaration.addMember( aFieldDeclaration );
	}

	private void createConstructorForChildren( ImportList anImports, ClassOrInterfaceDeclaration anInnerClassDeclaration, DartClass aClass, DartParameter aParameter ) throws Exception
	{
		String aFieldName = JavaUtil.formatParameterName( aParameter.getName() );
		Type aFieldType = getParser().getParameterCreator().createWrapperFieldType( anImports, aClass, aParameter );
	}
	
	/**
	 * Emits one setter per parameter, in one of three shapes chosen by type, and every shape
	 * returns this so that calls can chain. A List field gets an add-one-element setter, a Map
	 * field gets a put-one-entry setter, and any other field gets a plain assignment.
	 */
	private void createParameterSetter( ImportList anImports, ClassOrInterfaceDeclaration anInnerClassDeclaration, ClassOrInterfaceType anInnerClassType, DartClass aClass, DartParameter aParameter ) throws Exception
	{
		String aFieldName = JavaUtil.formatParameterName( aParameter.getName() );
		Type aFieldType = getParser().getParameterCreator().createWrapperFieldType( anImports, aClass, aParameter );

		//field setter
		StringBuilder buffer = null;
		// The collection forms apply only to parameters that are not interfaces and whose type is
		// dart-core List or Map.
		if( !aParameter.isInterface() && aParameter.getType().is( "dart", "dart-core", "List" ) )
		{
			// A List with no type argument takes dart-core Object as its element type.
			DartType anElement = aParameter.getType().getTypeParameters().size() > 0 ? aParameter.getType().getTypeParameters().get( 0 ) : new DartType( "dart", "dart-core", "Object" );
			Type anElementType = null;
			// The fully qualified type under the main package is used when the element is not
			// ignored, not already imported and has a library name. Otherwise the simple type is
			// used.
			if( !getParser().isIgnored( anElement ) && !anImports.contains( anElement ) && !StringUtil.isEmptyOrNull( anElement.getLibraryName() ) )
				anElementType = JavaUtil.createFullType( getParser().getMainPackage(), anElement, false );
			else
				anElementType = JavaUtil.createType( anElement, false );
			
			MethodDeclaration aSetterMethodDeclaration = new MethodDeclaration( EnumSet.of( Modifier.PUBLIC ), anInnerClassType, JavaUtil.formatParameterName( aParameter.getName() ) );
			aSetterMethodDeclaration.getParameters().add( new Parameter( anElementType, "param" ) );

			buffer = new StringBuilder();
			// The list is created on the first call, so repeated calls append to the same list.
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
		else if( !aParameter.isInterface() && aParameter.getType().is( "dart", "dart-core", "Map" ) )
		{
			// The key comes from type argument 0 and the value from type argument 1, and each
			// falls back to Object. For example, a Map with only one argument gets an Object value
			// type.
			DartType aKeyElement = aParameter.getType().getTypeParameters().size() > 0 ? aParameter.getType().getTypeParameters().get( 0 ) : new DartType( "dart", "dart-core", "Object" );
			DartType aValueElement = aParameter.getType().getTypeParameters().size() > 1 ? aParameter.getType().getTypeParameters().get( 1 ) : new DartType( "dart", "dart-core", "Object" );
			Type aKeyElementType = null;
			if( !getParser().isIgnored( aKeyElement ) && !anImports.contains( aKeyElement ) && !StringUtil.isEmptyOrNull( aKeyElement.getLibraryName() ) )
				aKeyElementType = JavaUtil.createFullType( getParser().getMainPackage(), aKeyElement, false );
			else
				aKeyElementType = JavaUtil.createType( aKeyElement, false );

			Type aValueElementType = null;
			if( !getParser().isIgnored( aValueElement ) && !anImports.contains( aValueElement ) && !StringUtil.isEmptyOrNull( aValueElement.getLibraryName() ) )
				aValueElementType = JavaUtil.createFullType( getParser().getMainPackage(), aValueElement, false );
			else
				aValueElementType = JavaUtil.createType( aValueElement, false );
			
			MethodDeclaration aSetterMethodDeclaration = new MethodDeclaration( EnumSet.of( Modifier.PUBLIC ), anInnerClassType, JavaUtil.formatParameterName( aParameter.getName() ) );
			aSetterMethodDeclaration.getParameters().add( new Parameter( aKeyElementType, "key" ) );
			aSetterMethodDeclaration.getParameters().add( new Parameter( aValueElementType, "value" ) );

			buffer = new StringBuilder();
			buffer.append( "if( this._" + aFieldName + " == null )" );
			buffer.append( "\n{" );
			// The map is created on the first call, so later calls add entries to the same map.
			buffer.append( "\nthis._" + aFieldName + " = new Map<>();" );
			buffer.append( "\n}" );
			aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );

			buffer = new StringBuilder();
			// Adds one entry by wrapping a single MapEntry(key, value) in a one-element list and
			// passing it to addEntries. The MapEntry is given the map's own type arguments.
			buffer.append( "this._" + aFieldName + ".addEntries(ListFactory.filled(1, new MapEntry" + JavaUtil.formatTypeForSuffix( aParameter.getType().getTypeParameters() ) + "(key, value)));" );
			aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );
			
			aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( "return this;" ) );

			
			anInnerClassDeclaration.addMember( aSetterMethodDeclaration );
		}
		else
		{
			// Every other parameter gets a plain assignment setter that takes the full field type.
			buffer = new StringBuilder();
			buffer.append( "this._" + aFieldName + " = param;" );

			MethodDeclaration aSetterMethodDeclaration = new MethodDeclaration( EnumSet.of( Modifier.PUBLIC ), anInnerClassType, JavaUtil.formatParameterName( aParameter.getName() ) );
			aSetterMethodDeclaration.getParameters().add( new Parameter( aFieldType, "param" ) );
			aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( buffer.toString() ) );
			aSetterMethodDeclaration.getBody().get().getStatements().add( JavaParser.parseStatement( "return this;" ) );
			anInnerClassDeclaration.addMember( aSetterMethodDeclaration );
		}
	}
}
