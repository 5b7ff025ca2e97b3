/*
 * Declares the formatter for declarations inside a type body, from whole type declarations down to
 * their members. Each method receives the shared StringBuilder and one concrete wrapper and
 * returns void, so its result can only reach the caller through the builder or the
 * implementation's own state. IFormatter.formatBodyDeclaration takes the abstract
 * AbstractBodyDeclarationWrapper instead, IFormatter.getBodyDeclarationFormatter returns an object
 * of this type, and getRootFormater points back, so the two are linked both ways.
 */
package com.taldevia.project.codetranslator.formatter;

import com.taldevia.project.codetranslator.model.bodydeclaration.AnnotationMemberDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.InitializerDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AnnotationDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;

public interface IBodyDeclarationFormatter {

	/**
	 * Back-reference to the owning IFormatter, whose getters expose the type, expression and
	 * statement formatters, so a body formatter reaches the other node kinds through it.
	 */
	IFormatter getRootFormater();

	/**
	 * Every format method here declares throws Exception, so each caller must catch or declare it.
	 */
	void formatAnnotationDeclaration(StringBuilder sb, AnnotationDeclarationWrapper wrapper)
			throws Exception;

	void formatAnnotationMemberDeclaration(
			StringBuilder sb, AnnotationMemberDeclarationWrapper wrapper) throws Exception;

	void formatInitializerDeclaration(
			StringBuilder sb, InitializerDeclarationWrapper wrapper) throws Exception;

	void formatClassOrInterfaceDeclaration(
			StringBuilder sb, ClassOrInterfaceDeclarationWrapper wrapper) throws Exception;

	void formatEnumDeclaration(StringBuilder sb, EnumDeclarationWrapper wrapper)
			throws Exception;

	/**
	 * IFormatter.convertEnumEntries takes a List of this same EnumConstantDeclarationWrapper type.
	 */
	void formatEnumConstantDeclaration(
			StringBuilder sb, EnumConstantDeclarationWrapper wrapper) throws Exception;

	void formatConstructorDeclaration(
			StringBuilder sb, ConstructorDeclarationWrapper wrapper) throws Exception;

	void formatMethodDeclaration(
			StringBuilder sb, MethodDeclarationWrapper wrapper) throws Exception;

	void formatFieldDeclaration(StringBuilder sb, FieldDeclarationWrapper wrapper)
			throws Exception;

}
