/*
 * Shared base for Dart mappings that holds reusable conditions for selecting classes by fully
 * qualified name, plus one for type definitions. Most string conditions chain: each narrower one
 * first calls a broader one and then adds its own prefix or suffix test, so a name must pass every
 * level above it. Subclasses register mappers in their constructor through the map methods
 * inherited from Mapping.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Condition.ClassItemCondition;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Condition.StringCondition;

public abstract class DartMapping<E extends Expresser<?>, C extends Condition<E>, A extends Action<E>> extends Mapping<E, C, A> {

	protected DartMapping() {
		super();
	}

	//  TALDEVIA

	public static final StringCondition TALDEVIA_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			// Null is rejected here, which lets the chained conditions below call string methods
			// on value without their own null check.
			return value != null && value.startsWith("com.taldevia.");
		}
	};

	// TALDEVIA > LANG

	public static final StringCondition TALDEVIA_LANG_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			// Accepts the package itself or a subpackage; a bare prefix test would also accept a
			// sibling such as com.taldevia.langx.
			return TALDEVIA_CONDITION.matches(aProjectData, value) && (value.equals("com.taldevia.lang") || value.startsWith("com.taldevia.lang."));
		}
	};

	public static final StringCondition TALDEVIA_LANG_DART_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			// Requires the trailing dot, so com.taldevia.lang.dart.X passes but the package name
			// com.taldevia.lang.dart itself does not.
			return TALDEVIA_LANG_CONDITION.matches(aProjectData, value) && value.startsWith("com.taldevia.lang.dart.");
		}
	};

	// TALDEVIA > FLUTTER

	public static final StringCondition FLUTTER_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			return TALDEVIA_CONDITION.matches(aProjectData, value) && value.startsWith("com.taldevia.flutter.");
		}
	};

	public static final StringCondition FLUTTER_WRAPPER_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			return FLUTTER_CONDITION.matches(aProjectData, value) && value.startsWith("com.taldevia.flutter.wrapper.");
		}
	};

	public static final StringCondition FLUTTER_PARAMS_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			// Tests the suffix of the full name, so com.taldevia.flutter.x.ButtonParams matches
			// while a name that only contains Params elsewhere does not.
			return FLUTTER_CONDITION.matches(aProjectData, value) && value.endsWith("Params");
		}
	};

	public static final StringCondition FLUTTER_FACTORY_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			// Suffix test on the full name, parallel to FLUTTER_PARAMS_CONDITION.
			return FLUTTER_CONDITION.matches(aProjectData, value) && value.endsWith("Factory");
		}
	};

	public static final StringCondition FLUTTER_LIBRARY_STATIC_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			if (FLUTTER_CONDITION.matches(aProjectData, value)) {
				// Only the last dotted token, the simple name, is tested: for
				// com.taldevia.flutter.a.Static_ui_lib the token is Static_ui_lib.
				final String[] tokens = value.split("\\.");
				final String className = tokens[tokens.length - 1];
				if (className.startsWith("Static_")) {
					return true;
				}
			}
			return false;
		}
	};

	public static final StringCondition FLUTTER_CALLBACK_CONDITION = new StringCondition() {

		@Override
		public boolean matches(final IProjectData aProjectData, final String value) {
			// Unlike the other Flutter conditions, this one inspects the registered class item
			// rather than the string: the name is looked up in the project's class registry, and
			// its inner simple name must begin with callback_.
			if (value != null && value.startsWith("com.taldevia.flutter.")) {
				final ClassItem anItem = aProjectData.getClassRegistry().getItem(value);
				if (anItem.getInnerSimpleName().startsWith("callback_")) {
					return true;
				}
			}
			return false;
		}
	};

	// SPECIAL

	public static final ClassItemCondition TYPEDEF_CONDITION = new ClassItemCondition() {

		@Override
		public boolean matches(final IFormatter aFormater, final ClassItem classItem) throws Exception {
			// Only a DartFormatter can answer the typedef question; a null item or any other
			// formatter yields false.
			if (classItem != null && aFormater instanceof DartFormatter) {
				final DartFormatter aDartFormatter = (DartFormatter) aFormater;
				if (aDartFormatter.isTypeDef(classItem)) {
					return true;
				}
			}
			return false;
		}
	};

}
