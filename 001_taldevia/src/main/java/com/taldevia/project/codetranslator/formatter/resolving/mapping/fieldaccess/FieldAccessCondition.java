/*
 * Decides whether a field access belongs to a chosen class and, optionally, to a chosen field
 * name. The class is given either as a Java Class, checked by the formatter's isFieldScope, or as
 * a StringCondition applied to the fully qualified name of the field's parent class. matches
 * requires both the class check and the name check to pass.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.fieldaccess;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess.FieldAccessExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Condition;

import java.util.ArrayList;
import java.util.List;

public class FieldAccessCondition extends Condition<FieldAccessExpresser> {

	private final Class<?> clazz;
	private final StringCondition classNameSelector;
	private final String fieldName;

	/**
	 * The factories set at most one of clazz and classNameSelector; if both end up null, the class
	 * check accepts any class.
	 */
	private FieldAccessCondition(final StringCondition classNameSelector, final String fieldName) {
		this.classNameSelector = classNameSelector;
		this.clazz = null;
		this.fieldName = fieldName;
	}

	private FieldAccessCondition(final Class<?> clazz, final String fieldName) {
		this.classNameSelector = null;
		this.clazz = clazz;
		this.fieldName = fieldName;
	}

	public static FieldAccessCondition create(final StringCondition classNameSelector, final String fieldName) {
		return new FieldAccessCondition(classNameSelector, fieldName);
	}

	public static FieldAccessCondition create(final Class<?> clazz, final String fieldName) {
		return new FieldAccessCondition(clazz, fieldName);
	}

	/**
	 * Builds one condition per field name; handed to a mapper as an array, they act as
	 * alternatives, so any listed field matches.
	 */
	public static FieldAccessCondition[] create(final Class<?> clazz, final String[] fieldNames) {
		final List<FieldAccessCondition> conditions = new ArrayList<>();
		for (final String fieldName : fieldNames) {
			conditions.add(new FieldAccessCondition(clazz, fieldName));
		}
		return conditions.toArray(new FieldAccessCondition[conditions.size()]);
	}

	@Override
	public boolean matches(final FieldAccessExpresser anExpresser) throws Exception {
		if (!checkClass(anExpresser)) {
			return false;
		}
		if (!checkFieldName(anExpresser)) {
			return false;
		}
		return true;
	}

	private boolean checkClass(final FieldAccessExpresser anExpresser) throws Exception {
		if (classNameSelector != null) {
			if (classNameSelector.matches(anExpresser.getResolver().getNode().getProjectData(), anExpresser.getResolver().getFieldItem().getParentClass().getName())) {
				return true;
			}
		} else if (clazz == null || anExpresser.getResolver().getFormater().isFieldScope(anExpresser.getResolver().getNode(), clazz)) {
			return true;
		}
		return false;
	}

	private boolean checkFieldName(final FieldAccessExpresser anExpresser) {
		// Field name
		if (fieldName != null && !anExpresser.getResolver().getFieldItem().getName().equals(fieldName)) {
			return false;
		}
		return true;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public StringCondition getClassNameSelector() {
		return classNameSelector;
	}

	public String getFieldName() {
		return fieldName;
	}

}
