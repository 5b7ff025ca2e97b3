/*
 * Memoizes analysis results for syntax-tree nodes in six string-keyed maps. Every key comes from
 * getNodeKey, which prefixes the node's root type name and a '#', so clear(unit) can drop all
 * entries of one unit together. The register and get methods are plain puts and gets: a later
 * register for the same key replaces the earlier value, and an unknown node gets null. fill walks
 * every unit of the project's class registry and calls the analyzers on expressions, then
 * declarations, then field accesses, object creations and method calls, discarding what they
 * return.
 */
package com.taldevia.project.codetranslator.analyzer;

import com.github.javaparser.ast.Node;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Cache {

	/**
	 * Ends the root-type prefix of a key; clearMap matches the prefix plus this character, not the
	 * bare name.
	 */
	private static final char KEY_SEPARATOR = '#';

	/**
	 * Asked again on every getProjectData call, so each fill step sees whatever data the provider
	 * holds at that moment.
	 */
	private final ProjectDataProvider projectDataProvider;

	private Map<String, ClassItem> classMap = new HashMap<String, ClassItem>();

	private Map<String, FieldItem> fieldMap = new HashMap<String, FieldItem>();

	private Map<String, ConstructorItem> constructorMap = new HashMap<String, ConstructorItem>();

	private Map<String, String> constructorMappingMap = new HashMap<String, String>();

	private Map<String, MethodItem> methodMap = new HashMap<String, MethodItem>();

	/**
	 * Keys here carry an extra "_true" or "_false" suffix from the checkType flag, so one node can
	 * hold two types.
	 */
	private Map<String, String> typeMap = new HashMap<String, String>();

	/**
	 * @param aProjectDataProvider project data provider
	 */
	public Cache(ProjectDataProvider aProjectDataProvider) {

		this.projectDataProvider = aProjectDataProvider;
	}

	/**
	 * @return project data
	 */
	public IProjectData getProjectData() {

		return this.projectDataProvider.getProjectData();
	}

	/**
	 * Copies every entry of the given cache into this one; on equal keys the argument's value
	 * wins, and the given cache is left unchanged.
	 */
	public void merge(Cache aCache) {

		this.classMap.putAll(aCache.classMap);
		this.fieldMap.putAll(aCache.fieldMap);
		this.constructorMap.putAll(aCache.constructorMap);
		this.constructorMappingMap.putAll(aCache.constructorMappingMap);
		this.methodMap.putAll(aCache.methodMap);
		this.typeMap.putAll(aCache.typeMap);
	}

	/**
	 * @param aNode node to register
	 * @param aClassItem class item info to cache
	 * @throws Exception exception
	 */
	public void registerClass(final NodeWrapper aNode, final ClassItem aClassItem)
			throws Exception {
		this.classMap.put(getNodeKey(aNode), aClassItem);
	}

	/**
	 * @param aNode node find class item info for
	 * @return class item info
	 * @throws Exception exception
	 */
	public ClassItem getClass(NodeWrapper aNode) throws Exception {

		// Returns null both for an unregistered node and for a node registered with null.
		return this.classMap.get(getNodeKey(aNode));
	}

	/**
	 * @param aNode node to register
	 * @param aFieldItem field item info to cache
	 * @throws Exception exception
	 */
	public void registerField(final NodeWrapper aNode, final FieldItem aFieldItem)
			throws Exception {
		this.fieldMap.put(getNodeKey(aNode), aFieldItem);
	}

	/**
	 * @param aNode node find field item info for
	 * @return field item info
	 * @throws Exception exception
	 */
	public FieldItem getField(NodeWrapper aNode) throws Exception {

		return this.fieldMap.get(getNodeKey(aNode));
	}

	/**
	 * @param aNode node to register
	 * @param aConstructorItem constructor item info to cache
	 * @throws Exception exception
	 */
	public void registerConstructor(final NodeWrapper aNode,
			final ConstructorItem aConstructorItem)
					throws Exception {
		this.constructorMap.put(getNodeKey(aNode), aConstructorItem);
	}

	/**
	 * @param aNode node find constructor item info for
	 * @return constructor item info
	 * @throws Exception exception
	 */
	public ConstructorItem getConstructor(NodeWrapper aNode) throws Exception {

		return this.constructorMap.get(getNodeKey(aNode));
	}

	/**
	 * @param aNode node to register
	 * @param aMapping constructor mapping to cache
	 * @throws Exception exception
	 */
	public void registerConstructorMapping(final NodeWrapper aNode, final String aMapping)
			throws Exception {
		this.constructorMappingMap.put(getNodeKey(aNode), aMapping);
	}

	/**
	 * @param aNode node find constructor mapping for
	 * @return constructor mapping
	 * @throws Exception exception
	 */
	public String getConstructorMapping(NodeWrapper aNode) throws Exception {

		return this.constructorMappingMap.get(getNodeKey(aNode));
	}

	/**
	 * @param aNode node to register
	 * @param aMethodItem method item info to cache
	 * @throws Exception exception
	 */
	public void registerMethod(final NodeWrapper aNode, final MethodItem aMethodItem)
			throws Exception {
		this.methodMap.put(getNodeKey(aNode), aMethodItem);
	}

	/**
	 * @param aNode node find method item info for
	 * @return method item info
	 * @throws Exception exception
	 */
	public MethodItem getMethod(NodeWrapper aNode) throws Exception {

		return this.methodMap.get(getNodeKey(aNode));
	}

	/**
	 * @param aNode node to register
	 * @param aType type to cache
	 * @throws Exception exception
	 */
	public void registerType(final NodeWrapper aNode, final String aType,
			boolean checkType)
					throws Exception {
		// Example: with node key K, checkType true stores under "K_true" and false under
		// "K_false"; getType must pass the same flag to find it.
		this.typeMap.put(getNodeKey(aNode) + "_" + checkType, aType);
	}

	/**
	 * @param aNode node find type for
	 * @return type
	 * @throws Exception exception
	 */
	public String getType(NodeWrapper aNode, boolean checkType) throws Exception {

		return this.typeMap.get(getNodeKey(aNode) + "_" + checkType);
	}

	/**
	 * Clear cache
	 */
	public void clear() {

		this.classMap.clear();
		this.fieldMap.clear();
		this.constructorMap.clear();
		this.constructorMappingMap.clear();
		this.methodMap.clear();
		this.typeMap.clear();
	}

	/**
	 * Clear cache
	 * @param anUnit compilation unit
	 * @throws Exception exception
	 */
	public void clear(CompilationUnitWrapper anUnit) throws Exception {

		// Only keys built with this name as root-type prefix are removed; keys made for nodes
		// without a root type have no prefix and survive.
		final String aKeyPrefix = anUnit.getFirstType().getFullName();

		clearMap(aKeyPrefix, this.classMap);
		clearMap(aKeyPrefix, this.fieldMap);
		clearMap(aKeyPrefix, this.constructorMap);
		clearMap(aKeyPrefix, this.constructorMappingMap);
		clearMap(aKeyPrefix, this.methodMap);
		clearMap(aKeyPrefix, this.typeMap);
	}

	private void clearMap(final String aKeyPrefix, Map<String, ?> aMap) {
		// Keys are gathered first and removed afterwards, because removing from a HashMap while
		// iterating its key set throws ConcurrentModificationException.
		final Set<String> keysToDelete = new TreeSet<String>();

		for (final String aKey : aMap.keySet()) {
			// Example: prefix "com.a.Foo" removes "com.a.Foo#..." keys, including type keys ending
			// in "_true", but keeps "com.a.FooBar#..." keys.
			if (aKey.startsWith(aKeyPrefix + KEY_SEPARATOR)) {
				keysToDelete.add(aKey);
			}
		}

		for (final String aKey : keysToDelete) {
			aMap.remove(aKey);
		}
	}

	/**
	 * @param aNode node
	 * @return key correpsonding to the node
	 */
	public static String getNodeKey(final Node aNode) {
		// The key is the source range text, an underscore and the node's printed form. Without a
		// range it starts with "_" alone, so two unpositioned nodes that print the same share a
		// key, while identical text at two positions gets two keys.
		return (aNode.getRange().isPresent() ? aNode.getRange().get().toString() : "") + "_"
				+ aNode.toString();
	}

	/**
	 * @param aNode wrapped node
	 * @return key correpsonding to the node
	 * @throws Exception exception
	 */
	public static String getNodeKey(final NodeWrapper aNode) throws Exception {
		// When the wrapper has a root type, its full name and '#' go in front of the node key;
		// otherwise the key has no prefix, and clear(unit) cannot reach it.
		final AbstractTypeDeclarationWrapper aRootType = aNode.getRootTypeDeclaration();

		if (aRootType != null) {
			return aRootType.getFullName() + KEY_SEPARATOR + getNodeKey(aNode.getNode());
		}

		return getNodeKey(aNode.getNode());
	}

	/**
	 * Fill the cache with all items
	 * @throws Exception exception
	 */
	public void fill() throws Exception {
		// Each step re-reads all units from the class registry.
		checkExpressions();

		checkTypeDeclarations();
		checkFieldDeclarations();
		checkConstructorDeclarations();
		checkMethodDeclarations();

		checkFieldCalls();
		checkConstructorCalls();
		checkMethodCalls();
	}

	private void checkExpressions() throws Exception {

		Collection<CompilationUnitWrapper> anUnits = getProjectData().getClassRegistry()
				.getAllUnits();

		for (final CompilationUnitWrapper anUnit : anUnits) {

			final List<AbstractExpressionWrapper> anExpressions = anUnit.findChild(
					AbstractExpressionWrapper.class);

			for (final AbstractExpressionWrapper anExpression : anExpressions) {

				// Each expression is analyzed twice, with calls that differ only in the third
				// argument, false then true.
				ExpressionAnalyzer.getExpressionType(anExpression, anExpression, false,
						false, true);

				ExpressionAnalyzer.getExpressionType(anExpression, anExpression, true, false,
						true);
			}
		}
	}

	private void checkTypeDeclarations() throws Exception {

		Collection<CompilationUnitWrapper> anUnits = getProjectData().getClassRegistry()
				.getAllUnits();

		for (final CompilationUnitWrapper anUnit : anUnits) {

			final List<AbstractTypeDeclarationWrapper> aClassDeclarations = anUnit.findChild(
					AbstractTypeDeclarationWrapper.class);

			for (final AbstractTypeDeclarationWrapper aClassDeclaration : aClassDeclarations) {

				// Type, field, constructor and method declarations, and the object creations
				// below, all pass true for both flags.
				ClassAnalyzer.getClass(aClassDeclaration, true, true);
			}
		}
	}

	private void checkFieldDeclarations() throws Exception {

		Collection<CompilationUnitWrapper> anUnits = getProjectData().getClassRegistry()
				.getAllUnits();

		for (final CompilationUnitWrapper anUnit : anUnits) {

			final List<FieldDeclarationWrapper> aFieldDeclarations = anUnit.findChild(
					FieldDeclarationWrapper.class);

			for (final FieldDeclarationWrapper aFieldDeclaration : aFieldDeclarations) {

				FieldAnalyzer.getField(aFieldDeclaration, true, true);
			}
		}
	}

	private void checkConstructorDeclarations() throws Exception {

		Collection<CompilationUnitWrapper> anUnits = getProjectData().getClassRegistry()
				.getAllUnits();

		for (final CompilationUnitWrapper anUnit : anUnits) {

			final List<ConstructorDeclarationWrapper> aConstructorDeclarations = anUnit
					.findChild(
							ConstructorDeclarationWrapper.class);

			for (final ConstructorDeclarationWrapper aConstructorDeclaration : aConstructorDeclarations) {

				ConstructorAnalyzer.getConstructor(aConstructorDeclaration, true, true);
			}
		}
	}

	private void checkMethodDeclarations() throws Exception {

		Collection<CompilationUnitWrapper> anUnits = getProjectData().getClassRegistry()
				.getAllUnits();

		for (final CompilationUnitWrapper anUnit : anUnits) {

			final List<MethodDeclarationWrapper> aMethodDeclarations = anUnit.findChild(
					MethodDeclarationWrapper.class);

			for (final MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations) {

				MethodAnalyzer.getMethod(aMethodDeclaration, true, true);
			}
		}
	}

	private void checkFieldCalls() throws Exception {

		Collection<CompilationUnitWrapper> anUnits = getProjectData().getClassRegistry()
				.getAllUnits();

		for (final CompilationUnitWrapper anUnit : anUnits) {

			final List<FieldAccessExprWrapper> aFieldCalls = anUnit.findChild(
					FieldAccessExprWrapper.class);

			for (final FieldAccessExprWrapper aFieldCall : aFieldCalls) {

				// Field accesses pass false as the second argument, where field declarations pass
				// true.
				FieldAnalyzer.getField(aFieldCall, false, true);
			}
		}
	}

	private void checkConstructorCalls() throws Exception {

		Collection<CompilationUnitWrapper> anUnits = getProjectData().getClassRegistry()
				.getAllUnits();

		for (final CompilationUnitWrapper anUnit : anUnits) {

			final List<ObjectCreationExprWrapper> aConstructorCalls = anUnit
					.findChild(ObjectCreationExprWrapper.class);

			for (final ObjectCreationExprWrapper aConstructorCall : aConstructorCalls) {

				ConstructorAnalyzer.getConstructor(aConstructorCall, true, true);
			}
		}
	}

	private void checkMethodCalls() throws Exception {

		Collection<CompilationUnitWrapper> anUnits = getProjectData().getClassRegistry()
				.getAllUnits();

		for (final CompilationUnitWrapper anUnit : anUnits) {

			final List<MethodCallExprWrapper> aMethodCalls = anUnit.findChild(
					MethodCallExprWrapper.class);

			for (final MethodCallExprWrapper aMethodCall : aMethodCalls) {

				MethodAnalyzer.getMethod(aMethodCall, true, true);
			}
		}
	}
}
