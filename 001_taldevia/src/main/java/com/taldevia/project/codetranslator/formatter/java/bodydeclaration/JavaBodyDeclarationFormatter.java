/*
 * Writes Java source text for body declarations into a caller-supplied StringBuilder. It covers
 * annotation types, classes and interfaces, enums and their constants, constructors, methods,
 * fields, initializers and annotation members. Most methods append in source order: a line start
 * indented at the node's level minus one, any annotations followed by a fresh line, modifiers and
 * a space, the header, then the body. Types, expressions, statements, parameters, members and enum
 * entries are written by calls on the root formatter rather than here. The only state is that root
 * formatter, fixed at construction.
 */
package com.taldevia.project.codetranslator.formatter.java.bodydeclaration;

import com.taldevia.project.codetranslator.formatter.IBodyDeclarationFormatter;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.model.bodydeclaration.AnnotationMemberDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.InitializerDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AnnotationDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;

/**
 * The formatter delegates to a root formatter. This allows the formatter
 * to access auxiliary methods to format particular subnodes.
 */
public class JavaBodyDeclarationFormatter implements IBodyDeclarationFormatter {

	/**
	 * Root formatter set once at construction; every helper for lines, spaces, annotations, types
	 * and nested nodes is reached through it.
	 */
	private final IFormatter rootFormater;

	public JavaBodyDeclarationFormatter(IFormatter aRootFormatter) {
		this.rootFormater = aRootFormatter;
	}

	@Override
	public IFormatter getRootFormater() {
		return rootFormater;
	}

	@Override
	public void formatAnnotationDeclaration(StringBuilder buffer, AnnotationDeclarationWrapper aNode) throws Exception {
		// The indentation argument is the node's level minus one, and every line this method
		// starts uses the same value, including the two brace lines, so the braces sit at the
		// header's indentation.
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);

		// annotations on the @interface
		if (aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			// A new line after the annotations puts the modifiers and keyword below them rather
			// than on the annotation line.
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		}

		// modifiers
		if (aNode.getModifiers().hasModifiers()) {
			getRootFormater().convertModifiers(buffer, aNode);
			// The trailing space is written only when modifiers exist, so an unmodified
			// declaration starts directly with its keyword.
			getRootFormater().space(buffer);
		}

		// "@interface MyAnnotation"
		buffer.append("@interface");
		getRootFormater().space(buffer);
		buffer.append(aNode.getName().getIdentifier());

		// annotation body
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("{");
		getRootFormater().convertMembers(buffer, aNode.getMembers());
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("}");

	}

	@Override
	public void formatAnnotationMemberDeclaration(StringBuilder buffer, AnnotationMemberDeclarationWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);

		if (aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		}

		// modifiers
		if (aNode.getModifiers().hasModifiers()) {
			getRootFormater().convertModifiers(buffer, aNode);
			getRootFormater().space(buffer);
		}

		getRootFormater().formatType(buffer, aNode.getType());
		getRootFormater().space(buffer);
		buffer.append(aNode.getName().getIdentifier());
		// Annotation elements are declared like methods without parameters, hence the empty
		// parentheses, giving for example int size() default 0 when a default value exists.
		buffer.append("()");

		if (aNode.hasDefaultValue()) {
			getRootFormater().space(buffer);
			buffer.append("default");
			getRootFormater().space(buffer);
			getRootFormater().formatExpression(buffer, aNode.getDefaultValue());
		}

		// This method ends its own line, whereas the type declarations stop after appending their
		// closing brace.
		getRootFormater().endLine(buffer);
	}

	@Override
	public void formatInitializerDeclaration(StringBuilder buffer, InitializerDeclarationWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		if (aNode.isStatic()) {
			// No space is written between static and the body here, so any separation comes from
			// what formatStatement emits.
			buffer.append("static");
		}
		getRootFormater().formatStatement(buffer, aNode.getBody());

	}

	@Override
	public void formatClassOrInterfaceDeclaration(StringBuilder buffer, ClassOrInterfaceDeclarationWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);

		if (aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		}

		// modifiers
		if (aNode.getModifiers().hasModifiers()) {
			getRootFormater().convertModifiers(buffer, aNode);
			getRootFormater().space(buffer);
		}

		// "class MyClass" vs. "interface MyClass"
		if (aNode.getClassOrInterfaceDeclaration().isInterface()) {
			buffer.append("interface");
		} else {
			buffer.append("class");
		}
		getRootFormater().space(buffer);
		buffer.append(aNode.getName().getIdentifier());

		// type parameters
		getRootFormater().convertTypeParameters(buffer, aNode.getTypeParameters());

		// extended types
		if (aNode.hasExtendedTypes()) {
			getRootFormater().space(buffer);
			buffer.append("extends");
			getRootFormater().space(buffer);
			getRootFormater().convertTypes(buffer, aNode.getExtendedTypes());
		}

		// implemented types
		if (aNode.hasImplementedTypes()) {
			getRootFormater().space(buffer);
			buffer.append("implements");
			getRootFormater().space(buffer);
			getRootFormater().convertTypes(buffer, aNode.getImplementedTypes());
		}

		// class body
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("{");
		getRootFormater().convertMembers(buffer, aNode.getMembers());
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("}");

	}

	@Override
	public void formatEnumDeclaration(StringBuilder buffer, EnumDeclarationWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);

		if (aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		}

		// modifiers
		if (aNode.getModifiers().hasModifiers()) {
			getRootFormater().convertModifiers(buffer, aNode);
			getRootFormater().space(buffer);
		}

		// "enum MyEnum"
		buffer.append("enum");
		getRootFormater().space(buffer);
		buffer.append(aNode.getName().getIdentifier());

		// enum body
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("{");
		// Entries are written before the other members because Java requires enum constants to
		// come first in the body.
		getRootFormater().convertEnumEntries(buffer, aNode.getEntries());
		getRootFormater().convertMembers(buffer, aNode.getMembers());
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("}");

	}

	@Override
	public void formatEnumConstantDeclaration(StringBuilder buffer, EnumConstantDeclarationWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);

		if (aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		}

		buffer.append(aNode.getName().getIdentifier());
		// Arguments follow the name directly, and this method neither ends the line nor writes a
		// separator between constants.
		getRootFormater().convertArguments(buffer, aNode.getArguments());
	}

	@Override
	public void formatConstructorDeclaration(StringBuilder buffer, ConstructorDeclarationWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);

		if (aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		}

		// modifiers
		if (aNode.getModifiers().hasModifiers()) {
			getRootFormater().convertModifiers(buffer, aNode);
			getRootFormater().space(buffer);
		}

		// Type parameters precede the name, and no return type is written, because a constructor
		// has only its class's name.
		getRootFormater().convertTypeParameters(buffer, aNode.getTypeParameters());
		buffer.append(aNode.getName().getIdentifier());
		getRootFormater().convertParameters(buffer, aNode.getParameters());
		getRootFormater().convertThrownExceptions(buffer, aNode.getThrownExceptions());
		getRootFormater().formatStatement(buffer, aNode.getBody());
	}

	@Override
	public void formatMethodDeclaration(StringBuilder buffer, MethodDeclarationWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);

		if (aNode.hasAnnotations()) {
			getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		}

		// modifiers
		if (aNode.getModifiers().hasModifiers()) {
			getRootFormater().convertModifiers(buffer, aNode);
			getRootFormater().space(buffer);
		}

		// type parameters
		if (aNode.hasTypeParameters()) {
			// Unlike in the class and constructor methods, type parameters are converted only when
			// the node has some.
			getRootFormater().convertTypeParameters(buffer, aNode.getTypeParameters());
		}

		// return type
		getRootFormater().formatType(buffer, aNode.getReturnType());
		getRootFormater().space(buffer);

		String aMethodName = aNode.getName().getIdentifier();
		buffer.append(aMethodName);

		getRootFormater().convertParameters(buffer, aNode.getParameters());
		getRootFormater().convertThrownExceptions(buffer, aNode.getThrownExceptions());
		// A method without a body, such as an abstract or interface method, gets its line ended
		// instead of a statement block.
		if (aNode.hasBody()) {
			getRootFormater().formatStatement(buffer, aNode.getBody());
		} else {
			getRootFormater().endLine(buffer);
		}
	}

	@Override
	public void formatFieldDeclaration(StringBuilder buffer, FieldDeclarationWrapper aNode) throws Exception {
		// Each declarator gets its own line, so a field like @X int a, b; comes out as two
		// declarations, each with its annotations repeated.
		for (VariableDeclaratorWrapper aVariable : aNode.getVariables()) {
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
			if (aNode.hasAnnotations()) {
				// No new line follows the annotations here, so they share the line with the
				// declarator that comes next.
				getRootFormater().convertAnnotations(buffer, aNode.getAnnotations());
			}
			// modifiers are written together with the variable declarator
			getRootFormater().formatVariableDeclarator(buffer, aNode.getModifiers(), aVariable);
		}
	}
}
