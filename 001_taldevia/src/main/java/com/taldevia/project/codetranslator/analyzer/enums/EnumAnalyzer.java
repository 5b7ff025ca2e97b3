/*
 * Rewrites a parsed enum declaration as a final class AST that extends EnumMapper, so the enum can
 * be emitted as an ordinary class. convertEnum first copies the annotations, modifiers and name,
 * then adds an ordinal constant and an instance field for each enum constant, then copies the
 * enum's fields, constructors and methods. After that it widens every constructor with leading
 * name and ordinal parameters passed to super, and finally adds name(), values() and valueOf().
 * The instance field initializers already pass the name and ordinal first, and they only match the
 * constructors once the widening pass has run.
 */
package com.taldevia.project.codetranslator.analyzer.enums;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.taldevia.lang.enums.EnumMapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.util.string.StringUtil;

public class EnumAnalyzer
{
    /**
     * Returns a new declaration that this method does not attach to any compilation unit; the
     * caller places it.
     */
    public static ClassOrInterfaceDeclaration convertEnum( EnumDeclarationWrapper anEnumDeclaration ) throws Exception
    {
        ClassOrInterfaceDeclaration aClassDeclaration = new ClassOrInterfaceDeclaration();
        //Copy the annotations and modifiers to the new class:
        aClassDeclaration.setAnnotations( anEnumDeclaration.getEnumDeclaration().getAnnotations() );
        aClassDeclaration.setModifiers( anEnumDeclaration.getEnumDeclaration().getModifiers() );
        //Set the super class and the name of the new class:
        aClassDeclaration.addExtendedType( EnumMapper.class.getSimpleName() );
        aClassDeclaration.setName( anEnumDeclaration.getName().getIdentifier() );

        if ( anEnumDeclaration.hasEntries() )
        {
            for ( EnumConstantDeclarationWrapper aEnumConstant : anEnumDeclaration.getEntries() )
            {
                // For a constant RED this gives RED_ORDINAL, the name of the int field that holds
                // that constant's ordinal.
                String aConstantName = aEnumConstant.getEnumConstantDeclaration().getName().getIdentifier() + "_ORDINAL";

                // With ordinal 2 this emits public static final int RED_ORDINAL = 2, with the
                // ordinal written as a literal taken from getOrdinal().
                aClassDeclaration
                    .addFieldWithInitializer( JavaParser.parseType( int.class.getSimpleName() ), aConstantName,
                                              JavaParser.parseExpression( String.valueOf( aEnumConstant.getOrdinal() ) ),
                                              Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL );

                // The arguments are copied into a new NodeList so that the two inserted arguments
                // go into this list rather than into the constant's own argument list.
                NodeList<Expression> anArguments = new NodeList<>( aEnumConstant.getEnumConstantDeclaration().getArguments() );
                /*Prepend the constant name and its ordinal to the constructor arguments*/
                anArguments.add( 0, JavaParser.parseExpression( "\"" + aEnumConstant.getEnumConstantDeclaration().getName().getIdentifier() + "\"" ) );
                anArguments.add( 1, JavaParser.parseExpression( aConstantName ) );

                // For enum Color with RED(255), the text is new Color(...) with "RED", RED_ORDINAL
                // and 255 joined by StringUtil.formatAsString using ','. A constant without
                // arguments gets only its name and ordinal.
                String anInitializer = "new " + aClassDeclaration.getNameAsString() + "(" + StringUtil.formatAsString( anArguments, ',' ) + ")";

                // Declares the constant itself as a public static final field of the class type,
                // initialized with that constructor call.
                aClassDeclaration
                    .addFieldWithInitializer( JavaParser.parseType( aClassDeclaration.getNameAsString() ),
                                              aEnumConstant.getEnumConstantDeclaration().getName().getIdentifier(),
                                              JavaParser.parseExpression( anInitializer ),
                                              Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL );
            }
        }

        if ( anEnumDeclaration.hasMembers() )
        {
            for ( AbstractBodyDeclarationWrapper aMember : anEnumDeclaration.getMembers() )
            {
                // Each variable of a multi-variable field becomes its own field with the shared
                // field modifiers, and keeps its initializer when it has one.
                if ( aMember.isField() )
                {
                    FieldDeclarationWrapper aField = (FieldDeclarationWrapper) aMember;
                    for ( VariableDeclaratorWrapper aVariable : aField.getVariables() )
                    {
                        if ( aVariable.hasInitializer() )
                        {
                            aClassDeclaration
                                .addFieldWithInitializer( aVariable.getType().getNode(), aVariable.getName().getIdentifier(),
                                                          aVariable.getInitializer().getNode(), aField.getModifiers().toArray() );
                        }
                        else
                        {
                            aClassDeclaration
                                .addField( aVariable.getType().getNode(), aVariable.getName().getIdentifier(), aField.getModifiers().toArray() );
                        }
                    }
                }

                if ( aMember.isConstructor() )
                {
                    // Copies the original constructor's modifiers, annotations, parameters, body
                    // and thrown exceptions; the name and ordinal parameters are added later by
                    // the widening pass, which also processes these copies.
                    ConstructorDeclarationWrapper aConstructor = (ConstructorDeclarationWrapper) aMember;
                    ConstructorDeclaration aNewConstructor = aClassDeclaration.addConstructor( aConstructor.getModifiers().toArray() );
                    aNewConstructor.setAnnotations( aConstructor.getConstructorDeclaration().getAnnotations() );
                    aNewConstructor.setParameters( aConstructor.getConstructorDeclaration().getParameters() );
                    aNewConstructor.setBody( aConstructor.getBody().getBlockStmt() );
                    aNewConstructor.setThrownExceptions( aConstructor.getConstructorDeclaration().getThrownExceptions() );
                }

                // Methods keep their name, modifiers, annotations, parameters, return type and
                // thrown exceptions; the body is copied only when the source method has one.
                if ( aMember.isMethod() )
                {
                    MethodDeclarationWrapper aMethod = (MethodDeclarationWrapper) aMember;
                    MethodDeclaration aNewMethod = aClassDeclaration.addMethod( aMethod.getName().getIdentifier(), aMethod.getModifiers().toArray() );
                    aNewMethod.setAnnotations( aMethod.getMethodDeclaration().getAnnotations() );
                    aNewMethod.setParameters( aMethod.getMethodDeclaration().getParameters() );
                    aNewMethod.setType( aMethod.getMethodDeclaration().getType() );
                    if ( aMethod.hasBody() )
                    {
                        aNewMethod.setBody( aMethod.getBody().getBlockStmt() );
                    }
                    aNewMethod.setThrownExceptions( aMethod.getMethodDeclaration().getThrownExceptions() );
                }
            }
        }

        /*Make the class final*/
        aClassDeclaration.setModifier( Modifier.FINAL, true );

        /*Add field name and field ordinal to all constructors and initialize the super class*/
        boolean hasConstructor = false;
        // Walks every member, including the constant fields, but changes only constructor
        // declarations; the size check skips the loop for a class with no members.
        if ( aClassDeclaration.getMembers().size() > 0 )
        {
            for ( BodyDeclaration<?> aMember : aClassDeclaration.getMembers() )
            {
                if ( aMember instanceof ConstructorDeclaration )
                {
                    ConstructorDeclaration aConstructor = (ConstructorDeclaration) aMember;

                    // The new list puts String aName at index 0 and int anOrdinal at index 1,
                    // ahead of the original parameters. For example, Color(int rgb) becomes
                    // Color(String aName, int anOrdinal, int rgb), which matches the argument
                    // order built for each constant.
                    NodeList<Parameter> aParameters = new NodeList<>( aConstructor.getParameters() );
                    aParameters.add( 0, new Parameter( JavaParser.parseType( String.class.getSimpleName() ), "aName" ) );
                    aParameters.add( 1, new Parameter( JavaParser.parseType( int.class.getSimpleName() ), "anOrdinal" ) );

                    aConstructor.setParameters( aParameters );
                    aConstructor.tryAddImportToParentCompilationUnit( String.class );
                    aConstructor.tryAddImportToParentCompilationUnit( int.class );

                    // The super(aName,anOrdinal) call is inserted as the first statement, because
                    // Java requires an explicit super call to come before any other statement in a
                    // constructor body.
                    aConstructor.getBody().addStatement( 0, JavaParser.parseStatement( "super(aName,anOrdinal);" ) );

                    hasConstructor = true;
                }
            }
        }

        // An enum with no declared constructor still needs one that accepts the name and ordinal
        // passed by the constant initializers, so a two-argument constructor is added.
        if ( !hasConstructor )
        {
            ConstructorDeclaration aConstructor = new ConstructorDeclaration( aClassDeclaration.getName().getIdentifier() );

            // Setting PRIVATE and then clearing PUBLIC leaves the constructor private and not
            // public, whatever modifiers the ConstructorDeclaration constructor started with.
            aConstructor.setModifier( Modifier.PRIVATE, true );
            aConstructor.setModifier( Modifier.PUBLIC, false );
            aConstructor.addParameter( String.class, "aName" );
            aConstructor.addParameter( int.class, "anOrdinal" );

            aConstructor.tryAddImportToParentCompilationUnit( String.class );
            aConstructor.tryAddImportToParentCompilationUnit( int.class );

            aConstructor.getBody().addStatement( 0, JavaParser.parseStatement( "super(aName,anOrdinal);" ) );

            aClassDeclaration.addMember( aConstructor );
        }

        /*Add Methods*/
        MethodDeclaration getName = new MethodDeclaration();
        getName.setName( "name" );
        getName.setModifier( Modifier.PUBLIC, true );
        getName.setType( String.class );
        getName.setBody( new BlockStmt() );
        getName.getBody().get().addStatement( JavaParser.parseStatement( "return super.name();" ) );
        aClassDeclaration.addMember( getName );

        // values() calls EnumMapper.staticValuesFromKey with the class's name (e.g.
        // Color.class.getName()) as the key and copies the returned List into an array of the
        // class type. The generated code refers to List by its simple name.
        MethodDeclaration aValues = new MethodDeclaration();
        aValues.setName( "values" );
        aValues.setModifier( Modifier.PUBLIC, true );
        aValues.setModifier( Modifier.STATIC, true );
        Type aValuesReturnType = JavaParser.parseType( aClassDeclaration.getName().getIdentifier() + "[]" );
        aValues.setType( aValuesReturnType );
        aValues.setBody( new BlockStmt() );
        aValues.getBody().get().addStatement( JavaParser.parseStatement(
            "List<" + aClassDeclaration.getName().getIdentifier() + "> aValues = " +
            EnumMapper.class.getSimpleName() + ".<" + aClassDeclaration.getName().getIdentifier() + ">" +
            "staticValuesFromKey(" + aClassDeclaration.getName().getIdentifier() + ".class.getName());" ) );
        aValues.getBody().get().addStatement( JavaParser.parseStatement(
            "return aValues.toArray(new " + aClassDeclaration.getName().getIdentifier() + "[aValues.size()]);" ) );
        aClassDeclaration.addMember( aValues );

        // valueOf(String aName) delegates to EnumMapper.staticValueOfFromKey with the same
        // class-name key and the given name, and returns whatever that lookup returns.
        MethodDeclaration aValueOf = new MethodDeclaration();
        aValueOf.setName( "valueOf" );
        aValueOf.setModifier( Modifier.PUBLIC, true );
        aValueOf.setModifier( Modifier.STATIC, true );
        aValueOf.addParameter( String.class, "aName" );
        ClassOrInterfaceType aValueOfReturnType = JavaParser.parseClassOrInterfaceType( aClassDeclaration.getName().getIdentifier() );
        aValueOf.setType( aValueOfReturnType );
        aValueOf.setBody( new BlockStmt() );
        aValueOf.getBody().get().addStatement( JavaParser.parseStatement(
            "return " + EnumMapper.class.getSimpleName() + ".<" + aClassDeclaration.getName().getIdentifier() + ">" +
            "staticValueOfFromKey(" + aClassDeclaration.getName().getIdentifier() + ".class.getName(), aName);" ) );
        aClassDeclaration.addMember( aValueOf );

        return aClassDeclaration;
    }
}
