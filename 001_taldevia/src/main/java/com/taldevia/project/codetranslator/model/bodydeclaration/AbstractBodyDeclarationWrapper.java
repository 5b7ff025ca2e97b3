package com.taldevia.project.codetranslator.model.bodydeclaration;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AnnotationDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;

import java.util.ArrayList;

/**
 * Base of the members of a type body (fields, methods, constructors, nested types...). The is*
 * kind tests let callers dispatch on the concrete wrapper class before casting to it.
 */
public abstract class AbstractBodyDeclarationWrapper extends NodeWrapper {

	protected AbstractBodyDeclarationWrapper(NodeWrapper aParentNode, Node aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser body declaration
	 */
	@Override
	public BodyDeclaration<?> getNode() {
		return (BodyDeclaration<?>) super.getNode();
	}

	/**
	 * @return whether the declaration is annotated
	 */
	public boolean hasAnnotations() {
		return !getNode().getAnnotations().isEmpty();
	}

	/**
	 * @return the annotations in source order
	 */
	public ArrayList<AbstractAnnotationExprWrapper> getAnnotations()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getNode().getAnnotations());
	}

	/**
	 * @return whether this is an AnnotationDeclarationWrapper
	 */
	public boolean isAnnotation() {
		return this instanceof AnnotationDeclarationWrapper;
	}

	/**
	 * @return whether this is an AnnotationMemberDeclarationWrapper
	 */
	public boolean isAnnotationMember() {
		return this instanceof AnnotationMemberDeclarationWrapper;
	}

	/**
	 * @return whether this is a ClassOrInterfaceDeclarationWrapper
	 */
	public boolean isClassOrInterface() {
		return this instanceof ClassOrInterfaceDeclarationWrapper;
	}

	/**
	 * @return whether this is a ConstructorDeclarationWrapper
	 */
	public boolean isConstructor() {
		return this instanceof ConstructorDeclarationWrapper;
	}

	/**
	 * @return whether this is an EnumDeclarationWrapper
	 */
	public boolean isEnum() {
		return this instanceof EnumDeclarationWrapper;
	}

	/**
	 * @return whether this is an EnumConstantDeclarationWrapper
	 */
	public boolean isEnumConstant() {
		return this instanceof EnumConstantDeclarationWrapper;
	}

	/**
	 * @return whether this is a FieldDeclarationWrapper
	 */
	public boolean isField() {
		return this instanceof FieldDeclarationWrapper;
	}

	/**
	 * @return whether this is an InitializerDeclarationWrapper
	 */
	public boolean isInitializer() {
		return this instanceof InitializerDeclarationWrapper;
	}

	/**
	 * @return whether this is a MethodDeclarationWrapper
	 */
	public boolean isMethod() {
		return this instanceof MethodDeclarationWrapper;
	}

}
