/*
 * Decides whether an object creation fits a mapping rule. A condition selects the created class
 * either by a Class, tested with the formatter's isConstructorScope, or by a StringCondition on
 * the name of the constructor's parent class. It may also require an exact parameter count and the
 * types of the leading arguments. matches runs the class, count and type checks in that order and
 * returns false at the first one that fails.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.objectcreation;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.objectcreation.ObjectCreationExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Condition;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.expression.ExpressionResolver;

public class ObjectCreationCondition extends Condition<ObjectCreationExpresser> {

	/**
	 * Each constructor leaves the other one of these two fields null.
	 */
	private final StringCondition classNameSelector;
	private final Class<?> clazz;
	/**
	 * -1 means any count; every form that takes no count sets it.
	 */
	private final int argumentCount;
	private final String[] argumentTypes;

	private ObjectCreationCondition(Class<?> clazz) {
		this(clazz, null);
	}

	private ObjectCreationCondition(StringCondition classNameSelector) {
		this(classNameSelector, null);
	}

	private ObjectCreationCondition(Class<?> clazz, int argumentCount) {
		this(clazz, argumentCount, null);
	}

	private ObjectCreationCondition(StringCondition classNameSelector, String[] argumentTypes) {
		this(classNameSelector, -1, argumentTypes);
	}

	private ObjectCreationCondition(Class<?> clazz, String[] argumentTypes) {
		this(clazz, -1, argumentTypes);
	}

	private ObjectCreationCondition(StringCondition classNameSelector, int argumentCount, String[] argumentTypes) {
		this.classNameSelector = classNameSelector;
		this.clazz = null;
		this.argumentCount = argumentCount;
		this.argumentTypes = argumentTypes;
	}

	private ObjectCreationCondition(Class<?> clazz, int argumentCount, String[] argumentTypes) {
		this.classNameSelector = null;
		this.clazz = clazz;
		this.argumentCount = argumentCount;
		this.argumentTypes = argumentTypes;
	}

	public static ObjectCreationCondition create(StringCondition classNameSelector) {
		return new ObjectCreationCondition(classNameSelector);
	}

	public static ObjectCreationCondition create(Class<?> clazz) {
		return new ObjectCreationCondition(clazz);
	}

	public static ObjectCreationCondition create(Class<?> clazz, int argumentCount) {
		return new ObjectCreationCondition(clazz, argumentCount);
	}

	public static ObjectCreationCondition create(Class<?> clazz, String[] argumentTypes) {
		return new ObjectCreationCondition(clazz, argumentTypes);
	}

	public static ObjectCreationCondition create(Class<?> clazz, int argumentCount, String argumentType) {
		return new ObjectCreationCondition(clazz, argumentCount, new String[] { argumentType });
	}

	public static ObjectCreationCondition create(Class<?> clazz, int argumentCount, String[] argumentTypes) {
		return new ObjectCreationCondition(clazz, argumentCount, argumentTypes);
	}

	@Override
	public boolean matches(ObjectCreationExpresser anExpresser) throws Exception {

		if(!checkClass(anExpresser)) {
			return false;
		}
		if(!checkArgumentCount(anExpresser)) {
			return false;
		}
		if(!checkArgumentTypes(anExpresser)) {
			return false;
		}
		
		return true;
	}

	private boolean checkClass(ObjectCreationExpresser anExpresser) throws Exception {
		// A selector, when set, decides alone; with neither a selector nor a class set, any class
		// passes.
		if (classNameSelector != null) {
			if(classNameSelector.matches(anExpresser.getResolver().getNode().getProjectData(), anExpresser.getResolver().getConstructorItem().getParentClass().getName())) {
				return true;
			}
		} else if(clazz == null || anExpresser.getResolver().getFormater().isConstructorScope(anExpresser.getResolver().getNode(), clazz)) {
			return true;
		}
		
		return false;
	}

	private boolean checkArgumentCount(ObjectCreationExpresser anExpresser) {
		// Example: the StringBuffer rule has count 1, so a creation with zero parameters fails
		// here, while count -1 skips the check.
		if (argumentCount >= 0) {
			if(anExpresser.getResolver().getConstructorItem().getParameterCount() == argumentCount) {
				return true;
			}
			return false;
		}
		
		return true;
	}

	private boolean checkArgumentTypes(ObjectCreationExpresser anExpresser) {
		// A null or empty array puts no limit on the types.
		if (argumentTypes != null && argumentTypes.length > 0) {
			
			// Only the first argumentTypes.length arguments are compared, so extra arguments still
			// match; the Exception rule with String and Exception needs argument 0 of type String
			// and argument 1 of type Exception.
			if(anExpresser.getResolver().getConstructorItem().getParameterCount() >= argumentTypes.length) {
				for (int i = 0; i < argumentTypes.length; i++) {
					String argumentType = argumentTypes[i];
					// Each argument's type comes from its ExpressionResolver and is compared with
					// isSameArgumentType using the project data.
					String resolverArgumentType = ((ExpressionResolver) anExpresser.getResolver().getArguments().get(i)).getType();
					
					if (!isSameArgumentType(anExpresser.getResolver().getNode().getProjectData(), argumentType, resolverArgumentType)) {
						return false;
					}
				}
				return true;
			}
			return false;

		}
		
		return true;
	}

	/**
	 * Null for conditions built from a StringCondition.
	 */
	public Class<?> getClazz() {
		return clazz;
	}

	public StringCondition getClassNameSelector() {
		return classNameSelector;
	}

	public int getArgumentCount() {
		return argumentCount;
	}

	public String[] getArgumentTypes() {
		return argumentTypes;
	}

}
