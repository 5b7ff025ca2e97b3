/*
 * For each constructor and method in a compilation unit that has a parameter resolving to
 * java.util.Collection, adds overloads where those parameters are retyped to List and to Set.
 * Constructors and methods follow parallel paths: a scan decides whether a member qualifies, then
 * each target type gets its own clone. Each clone keeps the original's parent node and has its
 * parameters retyped through ClassReplacer. It is appended to the root type, with an import of the
 * target, only when the analyzer finds no existing member with that signature.
 */
package com.taldevia.project.codetranslator.analyzer.method;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassReplacer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.parameter.ParameterAnalyzer;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.util.collection.CollectionUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class MethodDuplicator {

	/**
	 * Constructors are processed before methods; each findChild result may be null or empty and is
	 * then skipped.
	 */
	public static void duplicateMethodWithCollection(CompilationUnitWrapper anUnit) throws Exception {

		List<ConstructorDeclarationWrapper> aConstructorDeclarations = anUnit.findChild(ConstructorDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aConstructorDeclarations)) {
			for (ConstructorDeclarationWrapper aConstructorDeclaration : aConstructorDeclarations) {
				duplicateMethodWithCollection(aConstructorDeclaration);
			}
		}

		List<MethodDeclarationWrapper> aMethodDeclarations = anUnit.findChild(MethodDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aMethodDeclarations)) {
			for (MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations) {
				duplicateMethodWithCollection(aMethodDeclaration);
			}
		}
	}

	/**
	 * Stops at the first Collection parameter found; a member without parameters never qualifies.
	 * For example, Foo(Collection c, int n) leads to Foo(List c, int n) and Foo(Set c, int n).
	 */
	public static void duplicateMethodWithCollection(ConstructorDeclarationWrapper aConstructorDeclaration) throws Exception {

		boolean hasCollectionAsParameter = false;
		if (aConstructorDeclaration.hasParameters()) {
			for (ParameterWrapper aParameter : aConstructorDeclaration.getParameters()) {
				// Compares the fully qualified name java.util.Collection with the string
				// ParameterAnalyzer returns for the parameter.
				if (Collection.class.getName().equals(ParameterAnalyzer.getParameter(aParameter))) {
					hasCollectionAsParameter = true;
					break;
				}
			}
		}
		// Each target is handled independently, so the List copy may be added while the Set copy
		// is skipped because such an overload already exists.
		if (hasCollectionAsParameter) {
			duplicateMethodWithCollection(aConstructorDeclaration, List.class);
			duplicateMethodWithCollection(aConstructorDeclaration, Set.class);
		}

	}

	/**
	 * Every Collection parameter of the clone is retyped to the same target. Bar(Collection a,
	 * Collection b) becomes Bar(List a, List b), never a mix of List and Set.
	 */
	public static void duplicateMethodWithCollection(ConstructorDeclarationWrapper aConstructorDeclaration, Class<?> aTarget) throws Exception {

		// Create copy
		ConstructorDeclarationWrapper aNewConstructorDeclaration = (ConstructorDeclarationWrapper) NodeWrapper.createWrapper(
				aConstructorDeclaration.getParentNode(), aConstructorDeclaration.getConstructorDeclaration().clone());

		// Replace collection
		for (ParameterWrapper aParameter : aNewConstructorDeclaration.getParameters()) {
			if (Collection.class.getName().equals(ParameterAnalyzer.getParameter(aParameter))) {
				ClassReplacer.replaceType(aParameter, Collection.class, aTarget);
			}
		}

		// A null result means no constructor with the retyped signature is found, so an existing
		// overload or an earlier run's copy prevents a second identical constructor.
		if (ConstructorAnalyzer.getConstructor(aNewConstructorDeclaration, false, true) == null) {

			// Add import
			aConstructorDeclaration.getRootCompilationUnit().getCompilationUnit().addImport(aTarget);

			// Add constructor
			aConstructorDeclaration.getRootTypeDeclaration().getNode().getMembers().add(aNewConstructorDeclaration.getNode());
		}
	}

	public static void duplicateMethodWithCollection(MethodDeclarationWrapper aMethodDeclaration) throws Exception {

		boolean hasCollectionAsParameter = false;
		if (aMethodDeclaration.hasParameters()) {
			for (ParameterWrapper aParameter : aMethodDeclaration.getParameters()) {
				if (Collection.class.getName().equals(ParameterAnalyzer.getParameter(aParameter))) {
					hasCollectionAsParameter = true;
					break;
				}
			}
		}
		if (hasCollectionAsParameter) {
			duplicateMethodWithCollection(aMethodDeclaration, List.class);
			duplicateMethodWithCollection(aMethodDeclaration, Set.class);
		}

	}

	/**
	 * Same steps as the constructor variant: clone with the original's parent, retype Collection
	 * parameters, then add the copy only if its signature is not found.
	 */
	public static void duplicateMethodWithCollection(MethodDeclarationWrapper aMethodDeclaration, Class<?> aTarget) throws Exception {

		// Create copy
		MethodDeclarationWrapper aNewMethodDeclaration = (MethodDeclarationWrapper) NodeWrapper.createWrapper(aMethodDeclaration.getParentNode(),
				aMethodDeclaration.getMethodDeclaration().clone());

		// Replace collection
		for (ParameterWrapper aParameter : aNewMethodDeclaration.getParameters()) {
			if (Collection.class.getName().equals(ParameterAnalyzer.getParameter(aParameter))) {
				ClassReplacer.replaceType(aParameter, Collection.class, aTarget);
			}
		}

		// The import and the member both go to the original's root unit and root type, and only
		// when the lookup returns null.
		if (MethodAnalyzer.getMethod(aNewMethodDeclaration, false, true) == null) {

			// Add import
			aMethodDeclaration.getRootCompilationUnit().getCompilationUnit().addImport(aTarget);

			// Add method
			aMethodDeclaration.getRootTypeDeclaration().getNode().getMembers().add(aNewMethodDeclaration.getNode());
		}
	}

}
