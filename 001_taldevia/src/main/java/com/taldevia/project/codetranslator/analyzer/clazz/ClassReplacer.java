/*
 * Rewrites references to one Java class (the source) into another (the target) inside a parsed
 * compilation unit, working on the project's wrappers around JavaParser nodes. The unit-level
 * entry method gathers each kind of node with findChild and hands it to the matching overload.
 * Each overload builds or edits the JavaParser type, sets it back on the underlying node, and
 * calls rebuildChilds so the wrapper tree reflects the new node. The overload taking
 * AbstractTypeWrapper is the central dispatcher: a matching class type is swapped for a fresh type
 * named after the target, while arrays, wildcards, type parameters and generic arguments recurse
 * back into it. The target is imported where a simple name matches, and an explicit import of the
 * source is swapped for one of the target.
 */
package com.taldevia.project.codetranslator.analyzer.clazz;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.Name;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.ReferenceType;
import com.github.javaparser.ast.type.Type;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.CastExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ClassExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.WildcardTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.util.collection.CollectionUtil;

import java.util.List;

/**
 * Stateless holder of static overloads that all share one name. The overload is chosen by the
 * static type of the first argument, so casts to AbstractTypeWrapper route a class type to the
 * dispatcher rather than to the overload that only rewrites its type arguments.
 */
public class ClassReplacer
{

	/**
	 * Passes run in a fixed order, and each list is fetched only after the earlier passes ran, so
	 * later passes search a tree already changed by rebuildChilds.
	 */
	public static void replaceType(final CompilationUnitWrapper anUnit, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		// Here the static type selects the ClassOrInterfaceTypeWrapper overload, which rewrites
		// only type arguments and keeps the type's own name. The name itself is swapped by the
		// later passes over creations, casts and declarations that hold the type.
		final List<ClassOrInterfaceTypeWrapper> aClassTypes = anUnit.findChild( ClassOrInterfaceTypeWrapper.class);
	
		if (!CollectionUtil.isEmptyOrNull( aClassTypes))
		{
			for (final ClassOrInterfaceTypeWrapper aType : aClassTypes)
			{
				// The match is on simple names only, and it adds the target import before any
				// rewrite, because the new types are written with the target's simple name.
				if(aType.getName().getIdentifier().equals( aSource.getSimpleName() ))
				{
					anUnit.getCompilationUnit().addImport( aTarget );
				}
				
				ClassReplacer.replaceType( aType , aSource , aTarget);
				
			}
		}
		final List<TypeParameterWrapper> aParameterTypes = anUnit.findChild(TypeParameterWrapper.class);
		
		if (!CollectionUtil.isEmptyOrNull( aParameterTypes))
		{
			for (final TypeParameterWrapper aType : aParameterTypes)
			{
				// Type parameters trigger the import here, and their bounds are rewritten in place;
				// method type parameters are visited again by the method declaration pass.
				if(aType.getName().getIdentifier().equals( aSource.getSimpleName() ))
				{
					anUnit.getCompilationUnit().addImport( aTarget );
				}
				ClassReplacer.replaceType( aType , aSource , aTarget );
			}
		}
		
		final List<ClassExprWrapper> aClassExpressions = anUnit.findChild(ClassExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( aClassExpressions))
		{
			for (final ClassExprWrapper aClassExpression : aClassExpressions)
			{
				
			}
		}
		
		// Each pass below hands a node to the overload that swaps the type it holds and then
		// rebuilds that node's child wrappers.
		final List<ArrayCreationExprWrapper> anArrayCreationExpressions = anUnit.findChild(ArrayCreationExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( anArrayCreationExpressions))
		{
			for (final ArrayCreationExprWrapper anArrayCreationExpression : anArrayCreationExpressions)
			{
				ClassReplacer.replaceType( anArrayCreationExpression, aSource , aTarget);
			}
		}
		
		final List<ObjectCreationExprWrapper> anObjectCreationExpressions = anUnit.findChild(ObjectCreationExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( anObjectCreationExpressions))
		{
			for (final ObjectCreationExprWrapper anObjectCreationExpression : anObjectCreationExpressions)
			{
				ClassReplacer.replaceType( anObjectCreationExpression, aSource , aTarget);
			}
		}
		
		final List<CastExprWrapper> aCastExpressions = anUnit.findChild(CastExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( aCastExpressions))
		{
			for (final CastExprWrapper aCastExpression : aCastExpressions)
			{
				ClassReplacer.replaceType( aCastExpression, aSource , aTarget);
			}
		}
		
		final List<ClassOrInterfaceDeclarationWrapper> aClassDeclarations = anUnit.findChild(ClassOrInterfaceDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( aClassDeclarations))
		{
			for (final ClassOrInterfaceDeclarationWrapper aClassDeclaration : aClassDeclarations)
			{
				ClassReplacer.replaceType( aClassDeclaration , aSource , aTarget );
			}
		}
		
		
		
		// Object creations were rewritten in an earlier pass, so an initializer such as new
		// Vector<>() is already converted when the field copies it.
		final List<FieldDeclarationWrapper> aFieldDeclarations = anUnit.findChild(FieldDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( aFieldDeclarations))
		{
			for (final FieldDeclarationWrapper aFieldDeclaration : aFieldDeclarations)
			{
				ClassReplacer.replaceType( aFieldDeclaration , aSource , aTarget );
			}
		}
		
		final List<ConstructorDeclarationWrapper> aConstructorDeclarations = anUnit.findChild(ConstructorDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( aConstructorDeclarations))
		{
			for (final ConstructorDeclarationWrapper aConstructorDeclaration : aConstructorDeclarations)
			{
				ClassReplacer.replaceType( aConstructorDeclaration , aSource , aTarget );
			}
		}
		
		final List<MethodDeclarationWrapper> aMethodDeclarations = anUnit.findChild(MethodDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( aMethodDeclarations))
		{
			for (final MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations)
			{
				ClassReplacer.replaceType( aMethodDeclaration , aSource , aTarget );
			}
		}
		
		// Rewrites static-call scopes, e.g. Vector.foo() becomes ArrayList.foo() when converting
		// Vector to ArrayList.
		final List<MethodCallExprWrapper> aMethodCalls = anUnit.findChild(MethodCallExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( aMethodCalls))
		{
			for (final MethodCallExprWrapper aMethodCall : aMethodCalls)
			{
				ClassReplacer.replaceType( aMethodCall , aSource , aTarget  );
			}
		}
		
		// Declarators reached here include any not inside a field, which the field pass does not
		// touch.
		final List<VariableDeclaratorWrapper> aVariableDeclarators = anUnit.findChild(VariableDeclaratorWrapper.class);
		if (!CollectionUtil.isEmptyOrNull( aVariableDeclarators))
		{
			for (final VariableDeclaratorWrapper aVariableDeclarator : aVariableDeclarators)
			{
				ClassReplacer.replaceType( aVariableDeclarator , aSource , aTarget );
			}
		}
		
		// swap an explicit import of the source class for one of the target class
		if (anUnit.hasImports())
		{
			// An import is replaced only when its full name equals the source's fully qualified
			// name. The new import is neither static nor on-demand.
			for (final ImportDeclarationWrapper anImport : anUnit.getImports())
			{
				if (anImport.getFullName().equals( aSource.getName() ))
				{
					anUnit.getCompilationUnit().replace( anImport.getNode(),
							 new ImportDeclaration( new Name( aTarget.getName() ), false, false) ) ;
				}
			}
		}
		
	}
	
	/**
	 * A primitive element type, as in new int[3], matches no branch of the dispatcher and is set
	 * back unchanged.
	 */
	public static void replaceType(final ArrayCreationExprWrapper anArrayCreationExpression, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		anArrayCreationExpression.getArrayCreationExpr().setElementType(
												ClassReplacer.replaceType( anArrayCreationExpression.getElementType(), aSource, aTarget).getNode());
		anArrayCreationExpression.rebuildChilds();
	}
	
	/**
	 * The cast back to ClassOrInterfaceType holds because the dispatcher returns the input wrapper
	 * for a class type, or a new wrapper around a ClassOrInterfaceType when the type matches.
	 */
	public static void replaceType(final ObjectCreationExprWrapper anObjecCreationExpression, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		anObjecCreationExpression.getObjectCreationExpr().setType(
				( ClassOrInterfaceType) ClassReplacer.replaceType( ( AbstractTypeWrapper) anObjecCreationExpression.getType(), aSource, aTarget).getNode());
		anObjecCreationExpression.rebuildChilds();
	}
	

	public static void replaceType(final CastExprWrapper aCastExpression, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		aCastExpression.getCastExpr().setType(ClassReplacer.replaceType( aCastExpression.getType(), aSource, aTarget).getNode());
		aCastExpression.rebuildChilds();
	}
	
	/**
	 * Sets the declarator's type to whatever node the dispatcher returns, which may be the same
	 * node after in-place edits of its type arguments.
	 */
	public static void replaceType(final VariableDeclaratorWrapper aVariableDeclarator, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		aVariableDeclarator.getVariableDeclarator().setType(
												ClassReplacer.replaceType( aVariableDeclarator.getType(), aSource, aTarget).getNode());
		aVariableDeclarator.rebuildChilds();
		
	}
	
	/**
	 * Returns a new wrapper only for a class type whose full name equals the source; otherwise it
	 * returns the same wrapper after editing nested parts in place. Callers always set the
	 * returned node back, so either case leaves the parent holding the right node. Example with
	 * Vector to ArrayList: List<Vector<String>> keeps List, and its argument reaches the
	 * class-type overload, comes back here, and becomes ArrayList<String>. Kinds that match no
	 * branch, such as primitives, are returned untouched.
	 */
	public static AbstractTypeWrapper replaceType(final AbstractTypeWrapper aType, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		
		if (aType.isClassOrInterfaceType())
		{
			final String aTypeName = ClassAnalyzer.getTypeFullName( aType );
			if (aSource.getName().equals( aTypeName ))
			{
				// build a new type named after the target, keeping the original type arguments if the target is generic
				final ClassOrInterfaceType aNewClassOrInterfaceType = (ClassOrInterfaceType)JavaParser.parseType( aTarget.getSimpleName() );
				final ClassOrInterfaceType aClassOrInterfaceType = (ClassOrInterfaceType)aType.getNode();
				// A non-generic target gets no arguments, so Vector<String> would lose <String>. A
				// raw source type stays raw.
				if (!CollectionUtil.isEmptyOrNull(aTarget.getTypeParameters()) && aClassOrInterfaceType.getTypeArguments().isPresent())
				{
					final NodeList<Type> aTypeArguments = new NodeList<Type>();
					if (aClassOrInterfaceType.getTypeArguments().isPresent())
					{
						// Arguments are carried over as they stand and are not rewritten by this
						// branch. Nested occurrences such as Vector<Vector<String>> depend on the
						// class-type pass, which runs first in the unit-level method.
						for (final Type aTypeArgument : aClassOrInterfaceType.getTypeArguments().get())
						{
							aTypeArguments.add( aTypeArgument );
						}
					}
					aNewClassOrInterfaceType.setTypeArguments( aTypeArguments );
				}
				// The new node is wrapped under the old type's parent wrapper, so the result sits
				// at the same place in the wrapper tree.
				return (AbstractTypeWrapper)NodeWrapper.createWrapper( aType.getParentNode(), aNewClassOrInterfaceType);
			}
			ClassReplacer.replaceType((ClassOrInterfaceTypeWrapper)aType, aSource, aTarget);
		}
		else if (aType.isArrayType())
		{
			final ArrayTypeWrapper anArrayType = (ArrayTypeWrapper)aType;
			// Recursing on the component handles any depth: for Vector[][] the component Vector[]
			// recurses again, and Vector becomes ArrayList.
			anArrayType.getArrayType().setComponentType(
							ClassReplacer.replaceType( anArrayType.getComponentType(), aSource, aTarget).getNode());
			anArrayType.rebuildChilds();
		}
		else if (aType.isWildcardType())
		{
			ClassReplacer.replaceType((WildcardTypeWrapper)aType, aSource, aTarget);
		}
		else if (aType.isTypeParameter())
		{
			final TypeParameterWrapper aTypeParameter = (TypeParameterWrapper)aType;
			ClassReplacer.replaceType(aTypeParameter, aSource, aTarget);
		}
		
		return aType;
	}
	
	/**
	 * Rebuilds the extends and implements lists from the returned nodes, e.g. class Foo extends
	 * Vector<String> becomes extends ArrayList<String>. Unmatched entries are kept as the same
	 * nodes.
	 */
	public static void replaceType(final ClassOrInterfaceDeclarationWrapper aClassDeclaration, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		if (aClassDeclaration.hasExtendedTypes())
		{
			final NodeList<ClassOrInterfaceType> aNewExtends = new NodeList<ClassOrInterfaceType>();
			for (ClassOrInterfaceTypeWrapper anExtend : aClassDeclaration.getExtendedTypes())
			{
				anExtend =  (ClassOrInterfaceTypeWrapper)ClassReplacer.replaceType( (AbstractTypeWrapper)anExtend, aSource, aTarget);
				aNewExtends.add( (ClassOrInterfaceType)anExtend.getNode() );	
			}
			
			aClassDeclaration.getClassOrInterfaceDeclaration().setExtendedTypes( aNewExtends); 
		}
		
		if (aClassDeclaration.hasImplementedTypes())
		{
			final NodeList<ClassOrInterfaceType> aNewImplements = new NodeList<ClassOrInterfaceType>();
			for (ClassOrInterfaceTypeWrapper anImplement : aClassDeclaration.getImplementedTypes())
			{
				
				anImplement =  (ClassOrInterfaceTypeWrapper)ClassReplacer.replaceType( (AbstractTypeWrapper)anImplement, aSource, aTarget);
				aNewImplements.add( (ClassOrInterfaceType)anImplement.getNode() );	
			}
			
			aClassDeclaration.getClassOrInterfaceDeclaration().setImplementedTypes( aNewImplements); 
		}
		
		aClassDeclaration.rebuildChilds();
		
	}
	
	/**
	 * Replaces the field's declarator list with new declarators that carry the rewritten type, the
	 * same name and, if one is present, the same initializer.
	 */
	public static void replaceType(final FieldDeclarationWrapper aFieldDeclaration, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		final NodeList<VariableDeclarator> aNewVariables = new NodeList<VariableDeclarator>();
		
		for (final VariableDeclaratorWrapper aVariable : aFieldDeclaration.getVariables())
		{
			if (aVariable.hasInitializer())
			{
				
				final VariableDeclarator aNewVariable = new VariableDeclarator(ClassReplacer.replaceType( aVariable.getType(), aSource, aTarget).getNode() ,  
						aVariable.getVariableDeclarator().getName(),  
						aVariable.getVariableDeclarator().getInitializer().get());
				aNewVariables.add( aNewVariable );
				
			}
			else
			{
				final VariableDeclarator aNewVariable = new VariableDeclarator( ClassReplacer.replaceType( aVariable.getType(), aSource, aTarget).getNode() ,
						aVariable.getVariableDeclarator().getName());
				aNewVariables.add( aNewVariable );
			}
		}
		aFieldDeclaration.getFieldDeclaration().setVariables( aNewVariables);
		
		aFieldDeclaration.rebuildChilds();
	}
	
	/**
	 * Only the constructor's parameter types are rewritten.
	 */
	public static void replaceType(final ConstructorDeclarationWrapper aConstructorDeclaration, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		if (aConstructorDeclaration.hasParameters())
		{
			for (final ParameterWrapper aParameter : aConstructorDeclaration.getParameters())
			{
				ClassReplacer.replaceType( aParameter , aSource , aTarget );
			}
		}
		
	}
	
	/**
	 * The scope is matched either against the simple name or against the fully qualified name. On
	 * a match it is replaced by a NameExpr written in the same form, and the parent wrapper is
	 * rebuilt because the call node changed.
	 */
	public static void replaceType(final MethodCallExprWrapper aMethodCall, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		if (aMethodCall.hasScope())
		{
			final AbstractExpressionWrapper aScope = aMethodCall.getScope();
			if (aScope instanceof NameExprWrapper)
			{
				final NameExprWrapper aNameExpression = (NameExprWrapper) aScope;
				if (aNameExpression.getName().getIdentifier().equals( aSource.getSimpleName()))
				{
					aMethodCall.getMethodCallExpr().setScope( new NameExpr( aTarget.getSimpleName() ));
					
					aMethodCall.getRootCompilationUnit().getCompilationUnit().addImport( aTarget );
					aMethodCall.getParentNode().rebuildChilds();
				}
				if (aNameExpression.getName().getIdentifier().equals( aSource.getName() ))
				{
					aMethodCall.getMethodCallExpr().setScope( new NameExpr( aTarget.getName() ));
					
					aMethodCall.getRootCompilationUnit().getCompilationUnit().addImport( aTarget );
					aMethodCall.getParentNode().rebuildChilds();
				}
			}
		}
	}
	
	/**
	 * Handles parameters, then type parameter bounds, then the return type. A return type such as
	 * void or a primitive falls through the dispatcher and is set back unchanged.
	 */
	public static void replaceType(final MethodDeclarationWrapper aMethodDeclaration, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		if (aMethodDeclaration.hasParameters())
		{
			for (final ParameterWrapper aParameter : aMethodDeclaration.getParameters())
			{
				ClassReplacer.replaceType( aParameter , aSource , aTarget );
			}
		}
		
		if (aMethodDeclaration.hasTypeParameters())
		{
			for (final TypeParameterWrapper aParameter : aMethodDeclaration.getTypeParameters())
			{
				ClassReplacer.replaceType( aParameter , aSource , aTarget );
			}
		}
		
		aMethodDeclaration.getMethodDeclaration().setType(
				ClassReplacer.replaceType( aMethodDeclaration.getReturnType(), aSource, aTarget).getNode());
		
	}
	
	public static void replaceType(final ParameterWrapper aParameter, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		aParameter.getParameter().setType(
				ClassReplacer.replaceType( aParameter.getType(), aSource, aTarget).getNode() );
		aParameter.rebuildChilds();
	}
	
	/**
	 * Reached for a class type that is not the source itself; only its arguments change, e.g.
	 * Map<String, Vector<Integer>> becomes Map<String, ArrayList<Integer>>.
	 */
	public static void replaceType(final ClassOrInterfaceTypeWrapper aClassOrInterfaceType, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		if (aClassOrInterfaceType.hasTypeArguments())
		{
			final NodeList<Type> aNewTypeArguments = new NodeList<Type>();
			for (final AbstractTypeWrapper aTypeArgument : aClassOrInterfaceType.getTypeArguments())
			{
				aNewTypeArguments.add( ClassReplacer.replaceType( aTypeArgument , aSource , aTarget).getNode() );
			}
			aClassOrInterfaceType.getClassOrInterfaceType().setTypeArguments( aNewTypeArguments );
			aClassOrInterfaceType.rebuildChilds();
		}
	}
	
	/**
	 * Only an extends bound is visited, e.g. ? extends Vector becomes ? extends ArrayList.
	 */
	public static void replaceType(final WildcardTypeWrapper aWildcardType, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		if (aWildcardType.hasExtends())
		{
			aWildcardType.getWildcardType().setExtendedType(
					(ReferenceType)ClassReplacer.replaceType( aWildcardType.getExtends(), aSource, aTarget).getNode() );
			aWildcardType.rebuildChilds();
		}
	}
	
	/**
	 * Each bound goes through the dispatcher, e.g. T extends Vector<String> & Serializable becomes
	 * T extends ArrayList<String> & Serializable.
	 */
	public static void replaceType(final TypeParameterWrapper aTypeParameter, final Class<?> aSource, final Class<?> aTarget) throws Exception
	{
		if (aTypeParameter.hasTypeBounds())
		{
			final NodeList<ClassOrInterfaceType> aNewTypeBounds = new NodeList<ClassOrInterfaceType>();
			for (final ClassOrInterfaceTypeWrapper aTypeBound : aTypeParameter.getTypeBounds())
			{
				aNewTypeBounds.add( (ClassOrInterfaceType)ClassReplacer.replaceType( (AbstractTypeWrapper)aTypeBound, aSource, aTarget).getNode());
			}
			aTypeParameter.getTypeParameter().setTypeBound( aNewTypeBounds);
			aTypeParameter.rebuildChilds();
		}
	}
	
	
}
