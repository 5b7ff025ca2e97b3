/*
 * Turns DartType descriptions into Java type source text and JavaParser Type nodes, and rewrites
 * Dart names so they are legal Java identifiers. Each public format method creates a StringBuilder
 * and passes it to a private overload of the same name, which appends recursively. Type arguments
 * are rendered through the private formatType, which calls formatClassName for every class name.
 * Names that match KEYWORDS get a leading underscore. The Dart types bool, int, double and num map
 * to boxed Java types so they can appear as generic arguments.
 */
package com.taldevia.project.fluttersourceimporter;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.type.Type;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.collection.CollectionUtil;

import java.util.List;

public class JavaUtil {

	/**
	 * Java reserved words plus the literals true, false and null. A name that
	 * CollectionUtil.paramContained matches against this array gets '_' prefixed, so 'class'
	 * becomes '_class'.
	 */
	public static final String[] KEYWORDS = new String[] {
			"byte", "interface", "null", "switch",
			"instanceof", "package", "char", "long",
			"double", "public", "protected", "float",
			"import", "short", "throw", "throws",
			"abstract", "assert", "boolean", "break", "case", "catch",
			"class", "const", "continue", "default", "do", "else",
			"enum", "extends", "final", "finally", "for", "goto",
			"if", "implements", "int", "native", "new", "private",
			"return", "static", "strictfp", "super", "synchronized", "this",
			"transient", "try", "volatile", "while", "true", "false"
	};

	public static String formatType(DartType aType, boolean withExtends) {
		StringBuilder buffer = new StringBuilder();
		formatType(buffer, aType, withExtends);
		return buffer.toString();
	}

	public static String formatTypeForParameter(DartType aType) {
		StringBuilder buffer = new StringBuilder();
		formatTypeForParameter(buffer, aType);
		return buffer.toString();
	}

	public static String formatTypeForSuffix(List<DartType> aTypeParameters) {
		StringBuilder buffer = new StringBuilder();
		formatTypeForSuffix(buffer, aTypeParameters);
		return buffer.toString();
	}

	public static String formatFullType(String aPackage, DartType aType, boolean withExtends) {
		StringBuilder buffer = new StringBuilder();
		formatFullType(buffer, aPackage, aType, withExtends);
		return buffer.toString();
	}

	public static String formatFullTypeParameter(String aPackage, DartType aType) {
		StringBuilder buffer = new StringBuilder();
		formatFullTypeParameter(buffer, aPackage, aType);
		return buffer.toString();
	}

	/**
	 * Builds package.section.library.Class, passing the library and class names through
	 * formatLibraryName and formatClassName. When withExtends is set, each top-level argument is
	 * prefixed with '? extends ', but nested arguments are formatted with withExtends false.
	 */
	private static void formatFullType(StringBuilder buffer, String aPackage, DartType aType, boolean withExtends) {
		String aSection = formatSectionName(aType.getSectionName());
		String aLibraryName = formatLibraryName(aType.getLibraryName());
		String aClassName = formatClassName(aType.getClassName());
		buffer.append(aPackage + "." + aSection + "." + aLibraryName + "." + aClassName);
		// A class name that already ends in '>' carries its own type arguments, so the DartType
		// parameters are not appended a second time.
		if (!aClassName.endsWith(">") && !CollectionUtil.isEmptyOrNull(aType.getTypeParameters())) {
			buffer.append("<");
			for (int i = 0; i < aType.getTypeParameters().size(); i++) {
				DartType aTypeParameter = aType.getTypeParameters().get(i);
				if (withExtends) buffer.append("? extends ");
				formatType(buffer, aTypeParameter, false);
				if (i < aType.getTypeParameters().size() - 1)
					buffer.append(",");
			}
			buffer.append(">");
		}
	}

	/**
	 * Works like formatFullType but leaves out the section segment and the '? extends ' wildcards,
	 * giving package.library.Class<...>.
	 */
	private static void formatFullTypeParameter(StringBuilder buffer, String aPackage, DartType aType) {
		String aLibraryName = formatLibraryName(aType.getLibraryName());
		String aClassName = formatClassName(aType.getClassName());
		buffer.append(aPackage + "." + aLibraryName + "." + aClassName);
		if (!aClassName.endsWith(">") && !CollectionUtil.isEmptyOrNull(aType.getTypeParameters())) {
			buffer.append("<");
			for (int i = 0; i < aType.getTypeParameters().size(); i++) {
				DartType aTypeParameter = aType.getTypeParameters().get(i);
				formatType(buffer, aTypeParameter, false);
				if (i < aType.getTypeParameters().size() - 1)
					buffer.append(",");
			}
			buffer.append(">");
		}
	}

	/**
	 * Recursive core formatter. For example, Map with parameters String and int and withExtends
	 * true gives Map<? extends String,? extends Integer>. The inner calls pass false, so only the
	 * outermost arguments become wildcards.
	 */
	private static void formatType(StringBuilder buffer, DartType aType, boolean withExtends) {
		String aClassName = formatClassName(aType.getClassName());
		buffer.append(aClassName);
		if (!aClassName.endsWith(">") && !CollectionUtil.isEmptyOrNull(aType.getTypeParameters())) {
			buffer.append("<");
			for (int i = 0; i < aType.getTypeParameters().size(); i++) {
				DartType aTypeParameter = aType.getTypeParameters().get(i);
				// A void argument becomes the boxed Void and is never wildcarded, because
				// primitive void cannot be a Java type argument.
				if (aTypeParameter.isVoid()) {
					buffer.append("Void");
				} else {
					if (withExtends) buffer.append("? extends ");
					formatType(buffer, aTypeParameter, false);
				}
				if (i < aType.getTypeParameters().size() - 1)
					buffer.append(",");
			}
			buffer.append(">");
		}
		// An upper bound is appended as ' extends Bound'. Here the caller's withExtends flag is
		// passed on rather than false.
		if (aType.getExtendType() != null) {
			buffer.append(" extends ");
			formatType(buffer, aType.getExtendType(), withExtends);
		}
	}

	/**
	 * Renders a type-parameter list as <A,B>. An empty or null list appends nothing, so the public
	 * wrapper returns an empty string.
	 */
	private static void formatTypeForSuffix(StringBuilder buffer, List<DartType> aTypeParameters) {
		if (!CollectionUtil.isEmptyOrNull(aTypeParameters)) {
			buffer.append("<");
			for (int i = 0; i < aTypeParameters.size(); i++) {
				DartType aTypeParameter = aTypeParameters.get(i);
				formatTypeForSuffix(buffer, aTypeParameter);
				if (i < aTypeParameters.size() - 1)
					buffer.append(",");
			}
			buffer.append(">");
		}
	}

	/**
	 * Unlike formatType, this does not write the element's own bound, so T extends Foo appears as
	 * just T. Its nested arguments still go through formatType and keep their bounds.
	 */
	private static void formatTypeForSuffix(StringBuilder buffer, DartType aType) {
		String aClassName = formatClassName(aType.getClassName());
		buffer.append(aClassName);
		if (!aClassName.endsWith(">") && !CollectionUtil.isEmptyOrNull(aType.getTypeParameters())) {
			buffer.append("<");
			for (int i = 0; i < aType.getTypeParameters().size(); i++) {
				DartType aTypeParameter = aType.getTypeParameters().get(i);
				formatType(buffer, aTypeParameter, false);
				if (i < aType.getTypeParameters().size() - 1)
					buffer.append(",");
			}
			buffer.append(">");
		}
	}

	/**
	 * Writes the class name plus its arguments with no wildcards and no bound on the outer type.
	 * Nested arguments still go through formatType and keep their bounds.
	 */
	private static void formatTypeForParameter(StringBuilder buffer, DartType aType) {
		String aClassName = formatClassName(aType.getClassName());
		buffer.append(aClassName);
		if (!aClassName.endsWith(">") && !CollectionUtil.isEmptyOrNull(aType.getTypeParameters())) {
			buffer.append("<");
			for (int i = 0; i < aType.getTypeParameters().size(); i++) {
				DartType aTypeParameter = aType.getTypeParameters().get(i);
				formatType(buffer, aTypeParameter, false);
				if (i < aType.getTypeParameters().size() - 1)
					buffer.append(",");
			}
			buffer.append(">");
		}
	}

	/**
	 * Formats the DartType as text and parses it back with JavaParser, so every string the
	 * formatter produces must be valid Java type syntax.
	 */
	public static Type createType(DartType aType, boolean withExtends) throws Exception {
		String anExpression = formatType(aType, withExtends);
		return createType(anExpression);
	}

	public static Type createFullType(String aPackage, DartType aType, boolean withExtends) throws Exception {
		String anExpression = formatFullType(aPackage, aType, withExtends);
		return createType(anExpression);
	}

	/**
	 * Any failure from JavaParser.parseType is replaced by a plain Exception whose message
	 * contains the expression that failed to parse.
	 */
	public static Type createType(String anExpression) throws Exception {
		try {
			return JavaParser.parseType(anExpression);
		} catch (Exception e) {
			throw new Exception("Error while creating type from expression(" + anExpression + ")");
		}
	}

	/**
	 * Applies two checks in order: a keyword gets '_' first, then 'equals' or 'hashCode' get '_'
	 * so they do not clash with the Object methods. For example, 'equals' becomes '_equals'.
	 */
	public static String formatParameterName(String aParameterName) {
		if (CollectionUtil.paramContained(aParameterName, KEYWORDS)) aParameterName = "_" + aParameterName;
		if (CollectionUtil.paramContained(aParameterName, new String[] {"equals", "hashCode"})) aParameterName = "_" + aParameterName;
		return aParameterName;
	}

	/**
	 * Applies the same two renaming rules as formatParameterName.
	 */
	public static String formatFieldName(String aParameterName) {
		if (CollectionUtil.paramContained(aParameterName, KEYWORDS)) aParameterName = "_" + aParameterName;
		if (CollectionUtil.paramContained(aParameterName, new String[] {"equals", "hashCode"})) aParameterName = "_" + aParameterName;
		return aParameterName;
	}

	/**
	 * Escapes only keywords; 'equals' and 'hashCode' are left unchanged here.
	 */
	public static String formatMethodName(String aMethodName) {
		if (CollectionUtil.paramContained(aMethodName, KEYWORDS)) aMethodName = "_" + aMethodName;
		return aMethodName;
	}

	/**
	 * Trims, then strips at most one trailing ')', then one '}', then one ']', trimming after each
	 * step. The order matters: 'Foo])' loses ')' and then ']' and gives 'Foo', but 'Foo)]' loses
	 * only ']' and gives 'Foo)'.
	 */
	public static String formatParameterTypeClassName(String aClassName) {
		aClassName = aClassName.trim();
		if (aClassName.endsWith(")")) {
			aClassName = aClassName.substring(0, aClassName.length() - 1);
			aClassName = aClassName.trim();
		}
		if (aClassName.endsWith("}")) {
			aClassName = aClassName.substring(0, aClassName.length() - 1);
			aClassName = aClassName.trim();
		}
		if (aClassName.endsWith("]")) {
			aClassName = aClassName.substring(0, aClassName.length() - 1);
			aClassName = aClassName.trim();
		}
		aClassName = aClassName.trim();
		return aClassName;
	}

	public static String formatSectionName(String aSectionName) {
		if (aSectionName != null)
			return aSectionName;
		return null;
	}

	/**
	 * Replaces '-' and '.' with '_' so the name fits in one Java package segment; for example,
	 * 'my-lib.io' becomes 'my_lib_io'. A null input is returned as null.
	 */
	public static String formatLibraryName(String aLibraryName) {
		if (aLibraryName != null) {
			aLibraryName = aLibraryName.replace('-', '_');
			aLibraryName = aLibraryName.replace('.', '_');
			return aLibraryName;
		}
		return null;
	}

	/**
	 * The input must contain a '.', since element 1 of the split is read. Only '-' is replaced by
	 * '_', so the dots remain.
	 */
	public static String formatImportName(String anImport) {
		String aSectionName = anImport.split("\\.")[0];
		String aLibraryName = anImport.split("\\.")[1];
		anImport = anImport.replace('-', '_');
		return anImport;
	}

	/**
	 * Turns '-' and '.' into '_', maps bool, int, double and num to Boolean, Integer, Double and
	 * Number, then prefixes any remaining keyword with '_'. Because mapping comes before the
	 * keyword check, 'int' ends as 'Integer' rather than '_int', while the unmapped 'long' becomes
	 * '_long'.
	 */
	public static String formatClassName(String aClassName) {
		aClassName = aClassName.replace('-', '_');
		aClassName = aClassName.replace('.', '_');
		if (aClassName.equals("bool")) aClassName = "Boolean";
		if (aClassName.equals("int")) aClassName = "Integer";
		if (aClassName.equals("double")) aClassName = "Double";
		if (aClassName.equals("num")) aClassName = "Number";
		if (CollectionUtil.paramContained(aClassName, KEYWORDS)) aClassName = "_" + aClassName;
		return aClassName;
	}

}
