package com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.taldevia.lang.enums.EnumMapper;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;

import java.util.ArrayList;

/**
 * Base of the type declarations (class, interface, enum, annotation type), top-level or nested.
 */
public abstract class AbstractTypeDeclarationWrapper extends AbstractBodyDeclarationWrapper
		implements IModifierContainer
{

	protected AbstractTypeDeclarationWrapper(NodeWrapper aParentNode, Node aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser type declaration
	 */
	@Override
	public TypeDeclaration<?> getNode() {
		return (TypeDeclaration<?>) super.getNode();
	}

	/**
	 * @return a detached deep copy: a wrapper over a clone of the node, under the same parent but
	 *         not registered as its child, so later edits of this declaration leave it unchanged
	 */
	public AbstractTypeDeclarationWrapper copy()
			throws Exception
	{
		AbstractTypeDeclarationWrapper aCopy = (AbstractTypeDeclarationWrapper) NodeWrapper
				.createWrapper(getParentNode(), getNode().clone());
		aCopy.fillChilds();
		return aCopy;
	}

	/**
	 * @return the package, the enclosing types and the simple name joined with dots, outermost
	 *         first, e.g. "a.b.Outer.Inner"
	 */
	public String getFullName() {
		String aName = getNode().getNameAsString();
		AbstractTypeDeclarationWrapper anOuterType = getRootTypeDeclaration();
		if (anOuterType != null) {
			return anOuterType.getFullName() + "." + aName;
		}
		CompilationUnitWrapper anUnit = getRootCompilationUnit();
		if (anUnit != null && anUnit.hasPackage()) {
			return anUnit.getCompilationUnit().getPackageDeclaration().get().getNameAsString() + "."
					+ aName;
		}
		return aName;
	}

	/**
	 * @return the simple name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getNode().getName());
	}

	/**
	 * @return whether the body declares members
	 */
	public boolean hasMembers() {
		return !getNode().getMembers().isEmpty();
	}

	/**
	 * @return the direct members in source order (enum constants excluded)
	 */
	public ArrayList<AbstractBodyDeclarationWrapper> getMembers()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getNode().getMembers());
	}

	/**
	 * @return the declared constructors in source order
	 */
	public ArrayList<ConstructorDeclarationWrapper> getConstructors()
			throws Exception
	{
		ArrayList<ConstructorDeclarationWrapper> aConstructors = new ArrayList<ConstructorDeclarationWrapper>();
		for (AbstractBodyDeclarationWrapper aMember : getMembers()) {
			if (aMember.isConstructor()) {
				aConstructors.add((ConstructorDeclarationWrapper) aMember);
			}
		}
		return aConstructors;
	}

	/**
	 * @return the declared constructors that take at least one parameter, in source order
	 */
	public ArrayList<ConstructorDeclarationWrapper> getConstructorsWithParameters()
			throws Exception
	{
		ArrayList<ConstructorDeclarationWrapper> aConstructors = getConstructors();
		aConstructors.removeIf(aConstructor -> !aConstructor.hasParameters());
		return aConstructors;
	}

	/**
	 * @return the declared methods in source order
	 */
	public ArrayList<MethodDeclarationWrapper> getMethods()
			throws Exception
	{
		ArrayList<MethodDeclarationWrapper> aMethods = new ArrayList<MethodDeclarationWrapper>();
		for (AbstractBodyDeclarationWrapper aMember : getMembers()) {
			if (aMember.isMethod()) {
				aMethods.add((MethodDeclarationWrapper) aMember);
			}
		}
		return aMethods;
	}

	/**
	 * @return whether this is a class extending EnumMapper, as EnumAnalyzer makes of an enum
	 */
	public boolean isEnumMapper() {
		if (getNode() instanceof ClassOrInterfaceDeclaration) {
			for (ClassOrInterfaceType anExtend : ((ClassOrInterfaceDeclaration) getNode()).getExtendedTypes()) {
				if (anExtend.getNameAsString().equals(EnumMapper.class.getSimpleName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the type modifiers
	 */
	@Override
	public Modifiers getModifiers() {
		return new Modifiers(getNode().getModifiers());
	}

}
