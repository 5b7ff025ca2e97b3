/*
 * Base for tests that decide whether a mapper applies to an expresser, plus two small condition
 * interfaces over strings and class items with negating wrappers. Mapper calls matches on each of
 * its conditions in turn.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;

import java.util.List;

public abstract class Condition<E extends Expresser<?>> {

	public abstract boolean matches(E anExpresser) throws Exception;

	/**
	 * True when the two names are equal, or when argumentType appears among the full parents that
	 * the project's class hierarchy reports for the resolver type, so a parent type accepts one of
	 * its subtypes.
	 */
	public static boolean isSameArgumentType(final IProjectData aProjectData, final String argumentType, final String aResolverArgumentType) {
		if (argumentType.equals(aResolverArgumentType)) {
			return true;
		}
		final List<String> aResolverParentArgumentTypes = aProjectData.getClassHierarchy().getFullParents(aResolverArgumentType);
		if(aResolverParentArgumentTypes.contains(argumentType)){
			return true;
		}
		return false;
	}

	public static interface StringCondition {
		public boolean matches(final IProjectData aProjectData, final String value);
		
		/**
		 * Wraps a condition and negates its answer; the wrapped condition still runs on every
		 * call.
		 */
		public static StringCondition invert(final StringCondition aCondition) {
			return new StringCondition() {
				public boolean matches(final IProjectData aProjectData, final String value) {
					return !aCondition.matches(aProjectData, value);
				}
			};
		}
	}

	public static interface ClassItemCondition {
		public boolean matches(final IFormatter aFormater, final ClassItem aClassItem) throws Exception;

		public static ClassItemCondition invert(final ClassItemCondition aCondition) {
			return new ClassItemCondition() {
				public boolean matches(final IFormatter aFormater, final ClassItem aClassItem) throws Exception {
					return !aCondition.matches(aFormater, aClassItem);
				}
			};
		}
	}
}
