/*
 * Resolves simple type names and variable names found in a syntax tree into fully qualified type
 * names. The lookup uses the compilation unit's imports, its own declarations, its package and
 * java.lang, all through the project's class registry. Generic type parameters of enclosing
 * methods and classes are replaced by their first bound, or by Object. The variable helpers read a
 * variable's declared type from the node and then run it through these resolutions.
 */
package com.taldevia.project.codetranslator.analyzer.variable;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VariableAnalyzer
{

	/**
	 * Lookup order: an import ending in "." plus the name, then each import plus '$' plus the name
	 * as a nested type. Next come the unit's own type declarations, then the same package, then
	 * package.Name$Name, and last java.lang. If the node has no compilation unit, only java.lang
	 * is tried. Returns null when nothing matches.
	 */
	public static String searchFullName(NodeWrapper aNode, String aType) throws Exception
	{
		if (aNode.getRootCompilationUnit() != null)
		{
			Set<String> anImports = aNode.getRootCompilationUnit().getImportKeys();
			if (!CollectionUtil.isEmptyOrNull(anImports))
			{
				for (String anImport : anImports)
				{
					if (anImport.endsWith('.' + aType))
						return anImport;
				}

				for (String anImport : anImports)
				{
					// Registry items are checked before parsed declarations for each import. For
					// import a.b.Outer and type Inner, the key looked up is "a.b.Outer$Inner".
					ClassItem anItem = aNode.getProjectData().getClassRegistry().getItem(anImport + '$' + aType);
					if (anItem != null)
						return anItem.getName();

					AbstractTypeDeclarationWrapper aClass = aNode.getProjectData().getClassRegistry().getClass(anImport + '$' + aType);
					if (aClass != null)
						return aClass.getFullName();
				}
			}

			List<AbstractTypeDeclarationWrapper> aClassTypes = aNode.getRootCompilationUnit().findChild(AbstractTypeDeclarationWrapper.class);
			if (!CollectionUtil.isEmptyOrNull(aClassTypes))
			{
				for (AbstractTypeDeclarationWrapper aClassType : aClassTypes)
				{
					if (aClassType.getName().getIdentifier().equals(aType))
						return ClassAnalyzer.convertInnerClassName(aClassType.getFullName());
				}
			}

			AbstractTypeDeclarationWrapper aClass = aNode.getProjectData().getClassRegistry().getClass(aNode.getRootCompilationUnit().getPackage().getFullName() + "." + aType);
			if (aClass != null)
				return ClassAnalyzer.convertInnerClassName(aClass.getFullName());

			AbstractTypeDeclarationWrapper anInnerClass = aNode.getProjectData().getClassRegistry().getClass(aNode.getRootCompilationUnit().getPackage().getFullName() + "." + aType + '$' + aType);
			if (anInnerClass != null)
				return ClassAnalyzer.convertInnerClassName(anInnerClass.getFullName());
		}

		ClassItem aJavaClass = aNode.getProjectData().getClassRegistry().getItem("java.lang." + aType);
		if (aJavaClass != null)
			return aJavaClass.getName();

		return null;
	}

	/**
	 * Removes only one trailing "[]" and appends it again after resolution. "T[]" with <T extends
	 * Number> gives Number's type name plus "[]", and an unbounded T gives "Object[]". "T[][]"
	 * strips to "T[]", which fails the lookup and comes back unchanged. Enclosing methods are
	 * searched before enclosing classes, so a method's type parameter shadows a class's parameter
	 * with the same name.
	 */
	public static String checkParameterType(NodeWrapper aNode, String aName) throws Exception
	{
		String aSuffix = "";
		if (aName.endsWith("[]"))
		{
			aName = aName.substring(0, aName.length() - "[]".length());
			aSuffix = "[]";
		}

		MethodDeclarationWrapper aMethod = aNode.getRootMethodDeclaration();
		while (aMethod != null)
		{
			TypeParameterWrapper aTypeParameter = aMethod.getTypeParameter(aName);
			if (aTypeParameter != null)
			{
				if (aTypeParameter.getFirstTypeBound() != null)
					return ClassAnalyzer.getTypeName(aTypeParameter.getFirstTypeBound()) + aSuffix;
				else
					return "Object" + aSuffix;
			}

			aMethod = aMethod.getRootMethodDeclaration();
		}

		ClassOrInterfaceDeclarationWrapper aClass = aNode.getRootClassOrInterfaceDeclaration();
		while (aClass != null)
		{
			TypeParameterWrapper aTypeParameter = aClass.getTypeParameter(aName);
			if (aTypeParameter != null)
			{
				if (aTypeParameter.getFirstTypeBound() != null)
					return ClassAnalyzer.getTypeName(aTypeParameter.getFirstTypeBound()) + aSuffix;
				else
					return "Object" + aSuffix;
			}

			aClass = aClass.getRootClassOrInterfaceDeclaration();
		}

		return aName + aSuffix;
	}

	/**
	 * If the node knows no type for the name, the name itself is resolved as a type name, for
	 * example a class used for static access.
	 */
	public static String getVariableType(NodeWrapper aNode, String aVariableName, boolean checkType) throws Exception
	{
		String aTypeName = aVariableName;
		String aScope = null;

		AbstractTypeWrapper aVariableType = aNode.getVariableType(aVariableName);
		if (aVariableType != null)
		{
			aTypeName = ClassAnalyzer.getTypeName(aVariableType);
			// A dotted name that the registry already knows is returned at once. It skips the
			// generic check and scope handling below.
			if (aTypeName.contains(".") && aNode.getProjectData().getClassRegistry().getItem(aTypeName) != null)
				return aTypeName;

			if (checkType)
			{
				aTypeName = checkParameterType(aNode, aTypeName);
			}

			if (aVariableType instanceof ClassOrInterfaceTypeWrapper)
			{
				ClassOrInterfaceTypeWrapper aClassOrInterfaceType = (ClassOrInterfaceTypeWrapper) aVariableType;
				// For a scoped type such as Outer.Inner, the scope is resolved to its full name on
				// its own. It is then prefixed to the resolved simple name at the end.
				if (aClassOrInterfaceType.hasScope())
				{
					aScope = ClassAnalyzer.getTypeName(aClassOrInterfaceType.getScope());
					aScope = ClassAnalyzer.getTypeFullName(aNode, aScope);
				}
			}
		}

		aTypeName = ClassAnalyzer.getTypeFullName(aNode, aTypeName);

		if (aScope != null)
			aTypeName = aScope + "." + aTypeName;

		return aTypeName;
	}

	public static AbstractTypeWrapper getVariableTypeWrapper(NodeWrapper aNode, String aVariableName, boolean checkType) throws Exception
	{
		AbstractTypeWrapper aVariableType = aNode.getVariableType(aVariableName);
		if (aVariableType != null)
			return aVariableType;

		return null;
	}

	/**
	 * Returns the full names of the declared type's arguments in order. For a variable declared as
	 * Map<String, Foo> it resolves both. Returns null when the variable has no known type, is not
	 * a class or interface type, or has no type arguments.
	 */
	public static List<String> getVariableTypeArguments(NodeWrapper aNode, String aVariableName, boolean checkType) throws Exception
	{
		AbstractTypeWrapper aVariableType = aNode.getVariableType(aVariableName);
		if (aVariableType != null)
		{
			if (aVariableType.isClassOrInterfaceType())
			{
				ClassOrInterfaceTypeWrapper aClassOrInterfaceType = (ClassOrInterfaceTypeWrapper) aVariableType;
				if (aClassOrInterfaceType.hasTypeArguments())
				{
					List<String> aTypeArguments = new ArrayList<String>();
					for (AbstractTypeWrapper aTypeArgument : aClassOrInterfaceType.getTypeArguments())
						aTypeArguments.add(ClassAnalyzer.getTypeFullName(aTypeArgument));

					return aTypeArguments;
				}
			}
		}

		return null;
	}
}
