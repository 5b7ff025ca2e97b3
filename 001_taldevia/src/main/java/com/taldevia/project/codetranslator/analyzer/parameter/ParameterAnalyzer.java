/*
 * Builds string keys for Java parameters and generic types, and finds which parameter a name
 * refers to inside a syntax tree. searchParameter walks outward from a node through enclosing
 * catch clauses, lambdas, methods and the constructor, and returns the first parameter with that
 * name. The key builders take either reflected types or parsed wrappers and turn them into
 * type-name strings through ClassAnalyzer. Each list builder returns null, not an empty list, when
 * its input is null or empty.
 */
package com.taldevia.project.codetranslator.analyzer.parameter;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.clause.CatchClauseWrapper;
import com.taldevia.project.codetranslator.model.expression.LambdaExprWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import sun.reflect.generics.reflectiveObjects.GenericArrayTypeImpl;
import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;
import sun.reflect.generics.reflectiveObjects.TypeVariableImpl;
import sun.reflect.generics.reflectiveObjects.WildcardTypeImpl;

public class ParameterAnalyzer
{

	public static final Logger logger = Util.getLogger(ParameterAnalyzer.class);

	/**
	 * Scopes are checked in a fixed order: every enclosing catch variable, then every enclosing
	 * lambda, then every enclosing method, then only the nearest constructor. A name bound by a
	 * catch clause therefore wins over a method parameter with the same name. Returns null when
	 * nothing matches.
	 */
	public static ParameterWrapper searchParameter(NodeWrapper aNode, String aName) throws Exception
	{
		CatchClauseWrapper aCacth = aNode.getRootCatchClause();
		while (aCacth != null)
		{
			ParameterWrapper anExceptionParameter = aCacth.getException();
			if (anExceptionParameter != null && anExceptionParameter.getName().getIdentifier().equals(aName))
				return anExceptionParameter;
			aCacth = aCacth.getRootCatchClause();
		}

		LambdaExprWrapper aLambda = aNode.getRootLamdaExpression();
		while (aLambda != null)
		{
			ParameterWrapper aMethodParameter = MethodAnalyzer.getParameter(aLambda, aName);
			if (aMethodParameter != null)
				return aMethodParameter;
			aLambda = aLambda.getRootLamdaExpression();
		}

		MethodDeclarationWrapper aMethod = aNode.getRootMethodDeclaration();
		while (aMethod != null)
		{
			ParameterWrapper aMethodParameter = MethodAnalyzer.getParameter(aMethod, aName);
			if (aMethodParameter != null)
				return aMethodParameter;
			aMethod = aMethod.getRootMethodDeclaration();
		}

		ConstructorDeclarationWrapper aConstructor = aNode.getRootConstructorDeclaration();
		if (aConstructor != null)
		{
			ParameterWrapper aConstructorParameter = ConstructorAnalyzer.getParameter(aConstructor, aName);
			if (aConstructorParameter != null)
				return aConstructorParameter;
			aConstructor = aConstructor.getRootConstructorDeclaration();
		}

		return null;
	}

	/**
	 * Maps each reflected class to its type name with getParameter, keeping input order, so the
	 * keys line up by index with the method's parameters.
	 */
	public static List<String> getParameterKeys(Class<?>[] aParameters)
	{
		if (!CollectionUtil.isEmptyOrNull(aParameters))
		{
			List<String> aParameterKeys = new ArrayList<String>();
			for (Class<?> aParameter : aParameters)
				aParameterKeys.add(getParameter(aParameter));

			return aParameterKeys;
		}

		return null;
	}

	/**
	 * Passes each key through mapGenericParameter with the same mapping. Keys without a mapping
	 * entry keep their own name.
	 */
	public static List<String> mapGenericParameterKeys(List<String> aGenericParameters, Map<String, String> aMapping)
	{
		if (!CollectionUtil.isEmptyOrNull(aGenericParameters))
		{
			List<String> aParameterKeys = new ArrayList<String>();
			for (int i = 0; i < aGenericParameters.size(); i++)
			{
				String aGenericParameter = aGenericParameters.get(i);

				aParameterKeys.add(mapGenericParameter(aGenericParameter, aMapping));
			}

			return aParameterKeys;
		}

		return null;
	}

	public static List<String> getGenerics(List<TypeParameterWrapper> aGenerics) throws Exception
	{
		if (!CollectionUtil.isEmptyOrNull(aGenerics))
		{
			List<String> aGenericKeys = new ArrayList<String>();
			for (int i = 0; i < aGenerics.size(); i++)
			{
				TypeParameterWrapper aGeneric = aGenerics.get(i);

				aGenericKeys.add(getGeneric(aGeneric));
			}

			return aGenericKeys;
		}

		return null;
	}

	public static List<String> getGenerics(TypeVariable<?>[] aGenerics)
	{
		if (!CollectionUtil.isEmptyOrNull(aGenerics))
		{
			List<String> aGenericKeys = new ArrayList<String>();
			for (int i = 0; i < aGenerics.length; i++)
			{
				TypeVariable<?> aGeneric = aGenerics[i];

				aGenericKeys.add(getGeneric(aGeneric));
			}

			return aGenericKeys;
		}

		return null;
	}

	/**
	 * Recursive form: parameterized types become raw<args> strings, and other reflected types
	 * become their type names.
	 */
	public static List<String> getGenericParameterKeys(Type[] aGenericParameters) throws Exception
	{
		if (!CollectionUtil.isEmptyOrNull(aGenericParameters))
		{
			List<String> aParameterKeys = new ArrayList<String>();
			for (int i = 0; i < aGenericParameters.length; i++)
			{
				Type aGenericParameter = aGenericParameters[i];

				aParameterKeys.add(getGenericParameter(aGenericParameter));
			}

			return aParameterKeys;
		}

		return null;
	}

	/**
	 * Indexes aParameters with the same i as aGenericParameters, so aParameters must be at least
	 * as long. A shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public static List<String> getGenericParameterKeys(Type[] aGenericParameters, Class<?>[] aParameters)
	{
		if (!CollectionUtil.isEmptyOrNull(aGenericParameters))
		{
			List<String> aParameterKeys = new ArrayList<String>();
			for (int i = 0; i < aGenericParameters.length; i++)
			{
				Type aGenericParameter = aGenericParameters[i];
				Class<?> aParameter = aParameters[i];

				aParameterKeys.add(getGenericParameter(aGenericParameter, aParameter));
			}

			return aParameterKeys;
		}

		return null;
	}

	/**
	 * Joins the declared generic name and the erased name only when they differ. For example "T"
	 * and "Object" give "T=Object", while "String" and "String" give just "String".
	 */
	public static String buildGenericParameter(String aGenericParameterName, String aParameterName)
	{
		if (aGenericParameterName.equals(aParameterName))
			return aParameterName;
		else
			return aGenericParameterName + "=" + aParameterName;
	}

	/**
	 * ClassAnalyzer splits the key into a single type name and a suffix. Only the name is looked
	 * up in the mapping, and the suffix is appended again afterwards. With T mapped to String, a
	 * key for T becomes String followed by the same suffix.
	 */
	public static String mapGenericParameter(String aGenericParameter, Map<String, String> aMapping)
	{
		String aSuffix = ClassAnalyzer.getTypeNameSuffix(aGenericParameter);

		String aTypeName = ClassAnalyzer.getSingleTypeName(aGenericParameter);
		if (aMapping.containsKey(aTypeName))
			aTypeName = aMapping.get(aTypeName);

		return aTypeName + aSuffix;
	}

	public static String getGeneric(TypeParameterWrapper aGeneric) throws Exception
	{
		return aGeneric.getName().getIdentifier();
	}

	public static String getGeneric(TypeVariable<?> aGeneric)
	{
		return aGeneric.getName();
	}

	/**
	 * The instanceof checks test the JDK's internal reflective implementation classes, so a Type
	 * from another implementation drops to the final branch. That branch logs a message to
	 * standard error and falls back to getTypeName.
	 */
	public static String getGenericParameter(Type aGenericParameter) throws Exception
	{
		if (aGenericParameter instanceof ParameterizedTypeImpl)
		{
			ParameterizedTypeImpl aType = (ParameterizedTypeImpl) aGenericParameter;

			List<String> anArguments = new ArrayList<String>();
			for (Type anArgument : aType.getActualTypeArguments())
				anArguments.add(getGenericParameter(anArgument));

			StringBuilder buffer = new StringBuilder();
			// The raw type is passed back through this method, so it reaches the Class branch and
			// gets its inner-class name converted. The arguments are joined with
			// StringUtil.formatAsString using ',' and wrapped in angle brackets.
			buffer.append(getGenericParameter(aType.getRawType()));
			if (anArguments.size() > 0)
			{
				buffer.append("<");
				buffer.append(StringUtil.formatAsString(anArguments, ','));
				buffer.append(">");
			}

			return buffer.toString();
		}
		else if (aGenericParameter instanceof WildcardTypeImpl)
		{
			WildcardTypeImpl aType = (WildcardTypeImpl) aGenericParameter;

			return aType.getTypeName();
		}
		else if (aGenericParameter instanceof TypeVariableImpl)
		{
			TypeVariableImpl<?> aType = (TypeVariableImpl<?>) aGenericParameter;

			return aType.getTypeName();
		}
		else if (aGenericParameter instanceof GenericArrayTypeImpl)
		{
			GenericArrayTypeImpl aType = (GenericArrayTypeImpl) aGenericParameter;

			return aType.getTypeName();
		}
		else if (aGenericParameter instanceof Class)
		{
			// Plain classes are the only branch that converts inner-class names. Wildcards, type
			// variables and generic arrays keep their reflective type names unchanged.
			return ClassAnalyzer.convertInnerClassName(aGenericParameter.getTypeName());
		}
		else
		{
			System.err.println(new Exception("Unhandled generic parameter(" + aGenericParameter.getClass().getName() + ")").getMessage());
		}

		return aGenericParameter.getTypeName();
	}

	/**
	 * Pairs the generic spelling with the erased class name through buildGenericParameter, so "T"
	 * declared as Object yields "T=Object".
	 */
	public static String getGenericParameter(Type aGenericParameter, Class<?> aParameter)
	{
		return buildGenericParameter(aGenericParameter.getTypeName(), getParameter(aParameter));
	}

	public static String getParameter(Class<?> aParameter)
	{
		return ClassAnalyzer.getTypeName(aParameter);
	}

	public static String getParameter(ParameterWrapper aParameter) throws Exception
	{
		return ClassAnalyzer.getTypeFullName(aParameter.getType());
	}

	/**
	 * Replaces each "[]" with "_array", so "int[][]" becomes "int_array_array". This gives a key
	 * that holds no bracket characters.
	 */
	public static String getParameterForMapping(ParameterWrapper aParameter) throws Exception
	{
		String aTypeName = ClassAnalyzer.getTypeName(aParameter.getType());

		aTypeName = aTypeName.replaceAll("\\[\\]", "_array");

		return aTypeName;
	}

	public static String getParameterWithArguments(ParameterWrapper aParameter) throws Exception
	{
		return ClassAnalyzer.getTypeFullNameWithArguments(aParameter.getType());
	}
}
