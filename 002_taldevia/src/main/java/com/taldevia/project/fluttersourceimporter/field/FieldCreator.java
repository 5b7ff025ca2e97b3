/*
 * Turns a parsed DartField into a JavaParser FieldDeclaration. The Java type comes from one of
 * three sources, in order: a signature mapping held by the importer, a name qualified with the
 * main package, or the type's plain name. One overload serves library-level fields and the other
 * serves class members. Every declaration it makes is public and starts with a null initializer.
 */
package com.taldevia.project.fluttersourceimporter.field;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.type.Type;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.project.fluttersourceimporter.library.DartLibrary;
import com.taldevia.util.string.StringUtil;

import java.util.EnumSet;

public class FieldCreator {
	private final FlutterSourceImporter parser;

	public FieldCreator(FlutterSourceImporter aParser) {
		parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return parser;
	}

	/**
	 * Library-level fields have no instance to live on, so this overload always makes them public
	 * static, whatever their own static flag says. The class declaration and library arguments are
	 * not read.
	 */
	public FieldDeclaration createField(ImportList anImports, ClassOrInterfaceDeclaration aClassDeclaration, DartLibrary aLibrary, DartField aField)
			throws Exception {
		// create field type
		Type aFieldType = null;

		// A mapping found for this field wins over any type logic below.
		String aSignatureMapping = getParser().getSignature(aField);
		if (aSignatureMapping != null) {
			// Mappings under "java." are used unchanged; any other mapping is formatted as an
			// import name and put under the main package, so a mapping "x" becomes mainPackage +
			// "." + formatImportName("x").
			if (!aSignatureMapping.startsWith("java.")) {
				aSignatureMapping = getParser().getMainPackage() + "." + JavaUtil.formatImportName(aSignatureMapping);
			}
			aFieldType = JavaUtil.createType(aSignatureMapping);
		} else if ((!anImports.contains(aField.getType())) && (!getParser().isIgnored(aField.getType()))
				&& (!StringUtil.isEmptyOrNull(aField.getType().getLibraryName()))) {
			// The name is qualified only when the type is not already imported, is not ignored and
			// has a library name; this keeps names that are not imported from failing to resolve.
			aFieldType = JavaUtil.createFullType(getParser().getMainPackage(), aField.getType(), false);
		} else {
			// An imported, ignored or library-less type falls back to its plain name.
			aFieldType = JavaUtil.createType(aField.getType(), false);
		}

		// create FieldDeclaration
		FieldDeclaration aFieldDeclaration = new FieldDeclaration(EnumSet.of(Modifier.PUBLIC, Modifier.STATIC),
				aFieldType, JavaUtil.formatFieldName(aField.getName()));
		aFieldDeclaration.getVariables().get(0).setInitializer(JavaParser.parseExpression("null"));

		return aFieldDeclaration;
	}

	/**
	 * Same type choice as the library overload, with one more rule: a field whose type is the
	 * owning class itself keeps the plain name, since inside its own class that name resolves
	 * without qualification. Here the static modifier follows the field's flag.
	 */
	public FieldDeclaration createField(ImportList anImports, ClassOrInterfaceDeclaration aClassDeclaration, DartClass aClass, DartField aField)
			throws Exception {
		// create field type
		Type aFieldType = null;

		String aSignatureMapping = getParser().getSignature(aField);
		if (aSignatureMapping != null) {
			if (!aSignatureMapping.startsWith("java.")) {
				aSignatureMapping = getParser().getMainPackage() + "." + JavaUtil.formatImportName(aSignatureMapping);
			}
			aFieldType = JavaUtil.createType(aSignatureMapping);
		} else if ((!aField.getType().getFullName().equals(aClass.getFullName())) && (!anImports.contains(aField.getType()))
				&& (!getParser().isIgnored(aField.getType())) && (!StringUtil.isEmptyOrNull(aField.getType().getLibraryName()))) {
			aFieldType = JavaUtil.createFullType(getParser().getMainPackage(), aField.getType(), false);
		} else {
			aFieldType = JavaUtil.createType(aField.getType(), false);
		}

		// create FieldDeclaration
		if (aField.isStatic()) {
			FieldDeclaration aFieldDeclaration = new FieldDeclaration(EnumSet.of(Modifier.PUBLIC, Modifier.STATIC),
					aFieldType, JavaUtil.formatFieldName(aField.getName()));
			aFieldDeclaration.getVariables().get(0).setInitializer(JavaParser.parseExpression("null"));
			return aFieldDeclaration;
		} else {
			FieldDeclaration aFieldDeclaration = new FieldDeclaration(EnumSet.of(Modifier.PUBLIC),
					aFieldType, JavaUtil.formatFieldName(aField.getName()));
			aFieldDeclaration.getVariables().get(0).setInitializer(JavaParser.parseExpression("null"));
			return aFieldDeclaration;
		}
	}
}
