/*
 * Describes one method, either parsed from source or taken from a reflected JVM method, with its
 * parent class, name, parameter type names and return type. Construction has a side effect: the
 * parent class's registry records a relation to every parameter type and to the return type.
 * Signature keys have the form name(A$B) and identify overloads. A lambda variant of the key
 * replaces interface-typed parameters with a fixed placeholder. Only the generic-method link can
 * change after construction.
 */
package com.taldevia.project.codetranslator.analyzer.method;

import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.clazz.IDeclarationMemberItem;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MethodItem implements IDeclarationMemberItem {

	public static final Logger logger = Util.getLogger(MethodItem.class);

	/**
	 * Joins parameter types in keys: buildFullName("put", ["String", "int"]) gives
	 * "put(String$int)".
	 */
	public static final char PARAMETER_SEPARATOR = '$';

	/**
	 * Placed between the method name and its parameter list when MethodReplacer builds a
	 * replacement name.
	 */
	public final static String NAME_SEPARATOR = "$$";

	private final ItemSource sourceType;

	/**
	 * A MethodDeclarationWrapper for CODE items or a java.lang.reflect.Method for JVM items, as
	 * the casts in isOverride and isStatic require.
	 */
	private final Object sourceData;

	private final ClassItem parentClass;
	
	private final String name;

	/**
	 * May be null; getParameterCount goes through CollectionUtil.getLength and getLambdaParameters
	 * then returns null.
	 */
	private final List<String> parameters;

	private final String returnType;

	/**
	 * Not part of toString or hashCode, so setting it does not change an item's key or hash.
	 */
	private GenericMethodItem genericMethod = null;

	// Constructor
	public MethodItem(ItemSource aSourceType, Object aSourceData, ClassItem aParentClass, String aName, List<String> aParameters, String aReturnType) {

		sourceType = aSourceType;
		sourceData = aSourceData;

		parentClass = aParentClass;
		
		name = aName;
		parameters = aParameters;
		returnType = aReturnType;

		// Register relation
		if (!CollectionUtil.isEmptyOrNull(parameters)) {
			for (String parameter : parameters) {
				getParentClass().getProjectData().getClassRegistry().registerClassRelation(getParentClass().getName(), parameter);
			}
		}
		// A null return type is skipped, while null parameter lists were skipped above.
		if (returnType != null) {
			getParentClass().getProjectData().getClassRegistry().registerClassRelation(getParentClass().getName(), returnType);
		}

	}

	@Override
	public ClassItem getClassItem() {
		return getParentClass();
	}

	/**
	 * Only CODE items can return true; a JVM item always returns false. The match uses the
	 * annotation's identifier "Override" only.
	 */
	public boolean isOverride() throws Exception {

		if (getSourceType() == ItemSource.CODE) {

			MethodDeclarationWrapper aMethod = (MethodDeclarationWrapper) getSourceData();

			List<AbstractAnnotationExprWrapper> anAnnotations = aMethod.getAnnotations();

			if (!CollectionUtil.isEmptyOrNull(anAnnotations)) {
				for (AbstractAnnotationExprWrapper anAnnotation : anAnnotations) {
					if (anAnnotation.getName().getIdentifier().equals("Override")) {
						return true;
					}
				}
			}

		}

		return false;
	}

	/**
	 * Any source other than CODE or JVM is reported as non-static.
	 */
	public boolean isStatic() {

		if (getSourceType() == ItemSource.CODE) {
			MethodDeclarationWrapper aMethod = (MethodDeclarationWrapper) getSourceData();
			return aMethod.getModifiers().isStatic();
		} else if (getSourceType() == ItemSource.JVM) {
			Method aMethod = (Method) getSourceData();
			return Modifier.isStatic(aMethod.getModifiers());
		}
		return false;
	}

	public ItemSource getSourceType() {
		return sourceType;
	}

	public Object getSourceData() {
		return sourceData;
	}

	@Override
	public ClassItem getParentClass() {
		return parentClass;
	}

	public String getName() {
		return name;
	}

	public String getReturnType() {
		return returnType;
	}

	public String getFullName() {
		return buildFullName(getName(), getParameters());
	}

	public String getLambdaFullName() {
		return buildFullName(getName(), getLambdaParameters());
	}

	public static String buildFullName(String aName, List<String> aParameters) {
		return aName + "(" + buildParametersKey(aParameters) + ")";
	}

	/**
	 * A null or empty list gives "", so buildFullName("run", null) yields "run()".
	 */
	public static String buildParametersKey(List<String> aParameters) {

		if (!CollectionUtil.isEmptyOrNull(aParameters)) {
			return StringUtil.formatAsString(aParameters, PARAMETER_SEPARATOR);
		}
		return "";
	}

	public List<String> getParameters() {
		return parameters;
	}

	/**
	 * Each parameter name goes through ClassAnalyzer.getSingleTypeName and getUntypedName before
	 * the registry lookup. Any registered interface becomes "FUNCTIONAL_INTERFACE", and types the
	 * registry does not know are kept unchanged.
	 */
	public List<String> getLambdaParameters() {

		if (parameters != null) {
			List<String> aLambdaParameters = new ArrayList<String>();
			for (String aParameter : parameters) {

				ClassItem aParameterItem = parentClass.getProjectData().getClassRegistry()
						.getItem(ClassAnalyzer.getUntypedName(ClassAnalyzer.getSingleTypeName(aParameter)));
				if (aParameterItem != null && aParameterItem.isInterface()) {
					aLambdaParameters.add("FUNCTIONAL_INTERFACE");
				} else {
					aLambdaParameters.add(aParameter);
				}

			}

			return aLambdaParameters;
		}

		return null;
	}

	public int getParameterCount() {
		return CollectionUtil.getLength(parameters);
	}

	public GenericMethodItem getGenericMethod() {
		return genericMethod;
	}

	public void setGenericMethod(GenericMethodItem genericMethod) {
		this.genericMethod = genericMethod;
	}

	/**
	 * Produces e.g. "a.B.put(String$int):void"; a null return type prints as "null".
	 */
	@Override
	public String toString() {
		return getParentClass().getName() + '.' + getFullName() + ":" + getReturnType();
	}

	/**
	 * Built from toString, so items with the same class name, signature and return type share a
	 * hash; the string is rebuilt on every call.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

}
