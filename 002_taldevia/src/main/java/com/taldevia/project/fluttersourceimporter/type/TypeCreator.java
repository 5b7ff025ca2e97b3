/*
 * Turns DartType values into JavaParser AST nodes for generated Java code. Type-parameter and
 * type-argument lists are built one entry at a time by formatting each type through JavaUtil and
 * parsing the text back as a TypeParameter node. createType decides between void, a fully
 * qualified type and a simple name, using the importer's main package, ignore rules and the import
 * list already gathered for the class being generated.
 */
package com.taldevia.project.fluttersourceimporter.type;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;
import com.github.javaparser.ast.type.VoidType;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TypeCreator {

	private final FlutterSourceImporter parser;

	public TypeCreator(FlutterSourceImporter aParser) {
		super();
		this.parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return this.parser;
	}

	public List<TypeParameter> createTypeParameters(final List<DartType> aTypes) throws Exception {
		List<TypeParameter> aTypeParameters = new ArrayList<>();
		for (DartType aType : aTypes) {
			TypeParameter aTypeParameter = this.createTypeParameter(aType);
			aTypeParameters.add(aTypeParameter);
		}
		return aTypeParameters;
	}

	public List<TypeParameter> createTypeArguments(final List<DartType> aTypes) throws Exception {
		List<TypeParameter> aTypeArguments = new ArrayList<>();
		for (DartType aType : aTypes) {
			TypeParameter aTypeArgument = this.createTypeArgument(aType);
			aTypeArguments.add(aTypeArgument);
		}
		return aTypeArguments;
	}

	/**
	 * Both this method and createTypeArgument wrap parse failures with the offending type, so
	 * errors show which DartType produced invalid text.
	 */
	public TypeParameter createTypeParameter(final DartType aType) throws Exception {
		try {
			return JavaParser.parseTypeParameter(JavaUtil.formatType(aType, true));
		} catch (Exception e) {
			throw new Exception("Error while setting type parameter(" + aType + ")", e);
		}
	}

	public TypeParameter createTypeArgument(final DartType aType) throws Exception {
		try {
			return JavaParser.parseTypeParameter(JavaUtil.formatTypeForParameter(aType));
		} catch (Exception e) {
			throw new Exception("Error while setting type argument(" + aType + ")", e);
		}
	}

	/**
	 * Qualifies the name with the main package only when the type is not the class itself, is not
	 * imported, is not ignored and has a library; otherwise the simple name is used. For example,
	 * a non-imported widgets type referenced from another class becomes fully qualified, while a
	 * placeholder T with no library stays bare.
	 */
	public Type createType(final ImportList anImports, final DartClass aClass, final DartType aType) throws Exception {
		if (aType.isVoid()) {
			return new VoidType();
		} else if (!aType.getFullName().equals(aClass.getFullName()) && !anImports.contains(aType) && !this.getParser().isIgnored(aType) && !StringUtil.isEmptyOrNull(aType.getLibraryName())) {
			return JavaUtil.createFullType(this.getParser().getMainPackage(), aType, false);
		} else {
			return JavaUtil.createType(aType, false);
		}
	}
}
