/*
 * Builds a reference graph over all parsed Java units of a project and then deletes declarations
 * that nothing references. The map records, for each referenced member (class, field, constructor
 * or method item), the set of members that reference it. process first runs fillCall, which walks
 * every compilation unit and records references found in imports, annotations, supertypes, class
 * literals, type uses, parameters, return types and expression bodies through registerPath. It
 * then runs removeUnusedMembers, which removes unreferenced declarations from the syntax tree and
 * drops them from the map as both target and caller, repeating while that keeps shrinking the map.
 * merge unions another registry's map into this one, and clear empties it.
 */
package com.taldevia.project.codetranslator.analyzer.member;

import com.taldevia.lang.DartInterface;
import com.taldevia.lang.array.DartArrayInterface;
import com.taldevia.lang.enums.EnumMapper;
import com.taldevia.lang.io.DartIOInterface;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.clazz.IDeclarationMemberItem;
import com.taldevia.project.codetranslator.analyzer.clazz.IMemberItem;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.analyzer.constructor.GenericConstructorItem;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldItem;
import com.taldevia.project.codetranslator.analyzer.method.GenericMethodItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.InitializerDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.ClassExprWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.ExplicitConstructorInvocationStmtWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.WildcardTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Holds the member reference map for one project and edits that project's syntax trees when
 * pruning.
 */
public class MemberCallRegistry {

	/**
	 * Receives a fine-level message naming each class, field, constructor or method that gets
	 * removed.
	 */
	public static final Logger logger = Util.getLogger(MemberCallRegistry.class);

	/**
	 * Looked up on every getProjectData call rather than cached, so the class registry and units
	 * come from whatever the provider currently returns.
	 */
	private final ProjectDataProvider projectDataProvider;

	/**
	 * Key is the referenced member, value the members referencing it. registerPath creates a set
	 * only together with its first caller, and removeAsCaller drops a key once its set empties, so
	 * isUsed can rely on key presence alone.
	 */
	private final Map<IMemberItem, Set<IMemberItem>> memberCallMap = new HashMap<>();

	public MemberCallRegistry(final ProjectDataProvider aProjectDataProvider) {
		this.projectDataProvider = aProjectDataProvider;
	}

	public IProjectData getProjectData() {
		return this.projectDataProvider.getProjectData();
	}

	/**
	 * Only the map is emptied; declarations already removed from the syntax trees stay removed.
	 */
	public void clear() {
		this.memberCallMap.clear();
	}

	public void merge(final MemberCallRegistry aMemberCallRegistry) {
		// For a member present in both registries, the caller sets are unioned. The sets are
		// copied, not shared, so pruning one registry later does not change the other.
		for (final Map.Entry<IMemberItem, Set<IMemberItem>> anEntry : aMemberCallRegistry.memberCallMap.entrySet()) {
			if (!this.memberCallMap.containsKey(anEntry.getKey())) {
				this.memberCallMap.put(anEntry.getKey(), new HashSet<IMemberItem>());
			}
			this.memberCallMap.get(anEntry.getKey()).addAll(anEntry.getValue());
		}
	}

	/**
	 * Records that aCaller references aMethod, which may be any member kind, classes included. The
	 * identity check skips self-references, so a recursive method f whose only caller is f gets no
	 * entry and still counts as unused. Repeated registrations are absorbed by the set.
	 */
	public void registerPath(final IMemberItem aMethod, final IMemberItem aCaller) {
		if (aMethod != aCaller) {
			if (!this.memberCallMap.containsKey(aMethod)) {
				this.memberCallMap.put(aMethod, new HashSet<IMemberItem>());
			}
			this.memberCallMap.get(aMethod).add(aCaller);
		}
	}

	/**
	 * The order is required: removeUnusedMembers judges use only by map entries, so it must run
	 * after fillCall has filled the map. Running process again adds to the existing map, because
	 * nothing here clears it first.
	 */
	public void process() throws Exception {
		this.fillCall();
		this.removeUnusedMembers();
	}

	/**
	 * For each unit, classes and interfaces are handled first, then enums, then every field,
	 * constructor and method found in the unit. Class-level references use the ClassItem as
	 * caller, and member-level references use the member's own item.
	 */
	private void fillCall() throws Exception {
		final Collection<CompilationUnitWrapper> anUnits = this.getProjectData()
				.getClassRegistry().getAllUnits();
		for (final CompilationUnitWrapper anUnit : anUnits) {
			final List<ClassOrInterfaceDeclarationWrapper> aClassDeclarations = anUnit
					.findChild(ClassOrInterfaceDeclarationWrapper.class);
			for (final ClassOrInterfaceDeclarationWrapper aClassDeclaration : aClassDeclarations) {
				final ClassItem aClassCaller = ClassAnalyzer.getClass(aClassDeclaration, true, true);

				// Every import of the unit is registered as used by each class declared in it. An
				// imported class therefore stays alive while any importing class in that unit
				// survives.
				if (anUnit.hasImports()) {
					for (final ImportDeclarationWrapper anImportDeclaration : anUnit.getImports()) {
						final ClassItem aClassItem = this.getProjectData().getClassRegistry()
							.getItem(anImportDeclaration.getFullName());
						this.registerPath(aClassItem, aClassCaller);
					}
				}

				// The annotation's type name is resolved through ExpressionAnalyzer and then
				// looked up in the class registry.
				if (aClassDeclaration.hasAnnotations()) {
					for (final AbstractAnnotationExprWrapper anAnnotation : aClassDeclaration.getAnnotations()) {
						final ClassItem aClassItem = this.getProjectData().getClassRegistry().getItem(
								ExpressionAnalyzer.getExpressionType(anAnnotation, anAnnotation, false, true, true));
						this.registerPath(aClassItem, aClassCaller);
					}
				}

				// Superclasses and implemented interfaces are registered as used by the subtype,
				// so a base class is kept while one of its subclasses survives.
				if (aClassDeclaration.hasExtendedTypes()) {
					for (final ClassOrInterfaceTypeWrapper aClassCall : aClassDeclaration.getExtendedTypes()) {
						final ClassItem aClassItem = ClassAnalyzer.getClass(aClassCall, true, true);
						this.registerPath(aClassItem, aClassCaller);
					}
				}

				if (aClassDeclaration.hasImplementedTypes()) {
					for (final ClassOrInterfaceTypeWrapper aClassCall : aClassDeclaration
							.getImplementedTypes()) {
						final ClassItem aClassItem = ClassAnalyzer.getClass(aClassCall, true, true);
						this.registerPath(aClassItem, aClassCaller);
					}
				}

				final List<ClassExprWrapper> aClassCalls = aClassDeclaration
						.findChild(ClassExprWrapper.class);
				// substring needs a '.' in the name. Only the text before the first '.' is looked
				// up: for "Outer.Inner" that is "Outer", which is resolved against the package
				// found from this node.
				for (final ClassExprWrapper aClassCall : aClassCalls) {
					String aClassName = aClassCall.getName();
					aClassName = aClassName.substring(0, aClassName.indexOf('.'));
					final String aPackage = aClassCall.searchPackage(aClassName);
					// Names whose package cannot be found, or whose full name is not in the
					// registry, are skipped. This differs from the import and supertype steps,
					// which pass the lookup result to registerPath unchecked.
					if (aPackage != null) {
						final ClassItem aClassItem = this.getProjectData().getClassRegistry()
								.getItem(aPackage + '.' + aClassName);
						if (aClassItem != null) {
							this.registerPath(aClassItem, aClassCaller);
						}
					}
				}

				// Every class or interface type named anywhere under the declaration counts as
				// used by the class, whether it appears as a field type, a generic argument or a
				// cast.
				final List<ClassOrInterfaceTypeWrapper> aTypes = aClassDeclaration
						.findChild(ClassOrInterfaceTypeWrapper.class);
				for (final ClassOrInterfaceTypeWrapper aType : aTypes) {
					final ClassItem aClassItem = this.getProjectData().getClassRegistry()
							.getItem(ClassAnalyzer.getTypeFullName(aType));
					if (aClassItem != null) {
						this.registerPath(aClassItem, aClassCaller);
					}
				}

				// Initializer blocks have no member item of their own, so the references inside
				// them are attributed to the enclosing class.
				final List<InitializerDeclarationWrapper> aInitializerDeclarations = aClassDeclaration
						.findChild(InitializerDeclarationWrapper.class);
				for (final InitializerDeclarationWrapper aInitializerDeclaration : aInitializerDeclarations) {
					this.handleDeclaration(aInitializerDeclaration, aClassCaller);
				}
			}

			final List<EnumDeclarationWrapper> aEnumDeclarations = anUnit
					.findChild(EnumDeclarationWrapper.class);
			// Enums get the same class-level handling as above, except that there is no explicit
			// extends or implements step.
			for (final EnumDeclarationWrapper aEnumDeclaration : aEnumDeclarations) {
				final ClassItem aClassCaller = ClassAnalyzer.getClass(aEnumDeclaration, true, true);

				if (anUnit.hasImports()) {
					for (final ImportDeclarationWrapper anImportDeclaration : anUnit.getImports()) {
						final ClassItem aClassItem = this.getProjectData().getClassRegistry()
							.getItem(anImportDeclaration.getFullName());
						this.registerPath(aClassItem, aClassCaller);
					}
				}

				if (aEnumDeclaration.hasAnnotations()) {
					for (final AbstractAnnotationExprWrapper anAnnotation : aEnumDeclaration.getAnnotations()) {
						final ClassItem aClassItem = this.getProjectData().getClassRegistry().getItem(
								ExpressionAnalyzer.getExpressionType(anAnnotation, anAnnotation, false, true, true));
						this.registerPath(aClassItem, aClassCaller);
					}
				}

				final List<ClassExprWrapper> aClassCalls = aEnumDeclaration
						.findChild(ClassExprWrapper.class);
				for (final ClassExprWrapper aClassCall : aClassCalls) {
					String aClassName = aClassCall.getName();
					aClassName = aClassName.substring(0, aClassName.indexOf('.'));
					final String aPackage = aClassCall.searchPackage(aClassName);
					if (aPackage != null) {
						final ClassItem aClassItem = this.getProjectData().getClassRegistry()
								.getItem(aPackage + '.' + aClassName);
						if (aClassItem != null) {
							this.registerPath(aClassItem, aClassCaller);
						}
					}
				}

				final List<ClassOrInterfaceTypeWrapper> aTypes = aEnumDeclaration
						.findChild(ClassOrInterfaceTypeWrapper.class);
				for (final ClassOrInterfaceTypeWrapper aType : aTypes) {
					final ClassItem aClassItem = this.getProjectData().getClassRegistry()
							.getItem(ClassAnalyzer.getTypeFullName(aType));
					if (aClassItem != null) {
						this.registerPath(aClassItem, aClassCaller);
					}
				}

				final List<InitializerDeclarationWrapper> aInitializerDeclarations = aEnumDeclaration
						.findChild(InitializerDeclarationWrapper.class);
				for (final InitializerDeclarationWrapper aInitializerDeclaration : aInitializerDeclarations) {
					this.handleDeclaration(aInitializerDeclaration, aClassCaller);
				}
			}

			// Callers im Field
			final List<FieldDeclarationWrapper> aFieldDeclarations = anUnit
					.findChild(FieldDeclarationWrapper.class);
			// References in the field's declaration, such as its initializer expression, are
			// attributed to the field's own item.
			for (final FieldDeclarationWrapper aFieldDeclaration : aFieldDeclarations) {
				final FieldItem aFieldCaller = FieldAnalyzer.getField(aFieldDeclaration, true, true);
				this.handleDeclaration(aFieldDeclaration, aFieldCaller);
			}

			// Callers im Constructor
			final List<ConstructorDeclarationWrapper> aConstructorDeclarations = anUnit
					.findChild(ConstructorDeclarationWrapper.class);
			// Constructor parameter types are registered first, then references inside the
			// constructor body.
			for (final ConstructorDeclarationWrapper aConstructorDeclaration : aConstructorDeclarations) {
				final ConstructorItem aConstructorCaller = ConstructorAnalyzer
						.getConstructor(aConstructorDeclaration, true, true);

				if (aConstructorDeclaration.hasParameters()) {
					this.handleParameters(aConstructorDeclaration.getParameters(), aConstructorCaller);
				}

				this.handleDeclaration(aConstructorDeclaration, aConstructorCaller);
			}

			// Callers im method
			final List<MethodDeclarationWrapper> aMethodDeclarations = anUnit
					.findChild(MethodDeclarationWrapper.class);
			// The return type is registered against both the method and its class. Example: if m
			// in class A returns B, B's callers are {m, A}; removing m leaves {A}, so B survives
			// until A itself is removed.
			for (final MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations) {
				final MethodItem aMethodCaller = MethodAnalyzer.getMethod(aMethodDeclaration, true, true);
				if (aMethodDeclaration.hasParameters()) {
					this.handleParameters(aMethodDeclaration.getParameters(), aMethodCaller);
				}
				final ClassItem aClassItem = ClassAnalyzer.getClass(aMethodDeclaration.getReturnType(), true);
				this.registerPath(aClassItem, aMethodCaller);
				this.registerPath(aClassItem, aMethodCaller.getParentClass());
				this.handleDeclaration(aMethodDeclaration, aMethodCaller);
			}

		}
	}

	/**
	 * Each parameter's class is registered as used by the caller and by the caller's class.
	 * Generic arguments go one level deep: for Map<String, List<Foo>>, String and List are
	 * registered here, while Foo is not visited on this path.
	 */
	private void handleParameters(final List<ParameterWrapper> aParameters,
			final IDeclarationMemberItem aCaller) throws Exception {
		if (!CollectionUtil.isEmptyOrNull(aParameters)) {
			for (final ParameterWrapper aParameter : aParameters) {
				final ClassItem aClassItem = ClassAnalyzer.getClass(aParameter, false, true);
				this.registerPath(aClassItem, aCaller);
				this.registerPath(aClassItem, aCaller.getParentClass());
				if (aParameter.getType().isClassOrInterfaceType()) {
					final ClassOrInterfaceTypeWrapper aClassOrInterfaceType = (ClassOrInterfaceTypeWrapper) aParameter
							.getType();
					if (aClassOrInterfaceType.hasTypeArguments()) {
						this.handleTypeArguments(aClassOrInterfaceType.getTypeArguments(), aCaller);
					}
				}
			}
		}
	}

	private void handleTypeArguments(final List<AbstractTypeWrapper> aTypeArguments,
			final IDeclarationMemberItem aCaller) throws Exception {
		for (final AbstractTypeWrapper aTypeArgument : aTypeArguments) {
			this.handleType(aTypeArgument, aCaller);
		}
	}

	/**
	 * For a wildcard, only an upper bound is followed, recursing on it: "? extends X" registers X,
	 * while "? super X" and a bare "?" register nothing. Any other type is resolved to its class
	 * and registered against the caller and the caller's class.
	 */
	private void handleType(final AbstractTypeWrapper aTypeArgument, final IDeclarationMemberItem aCaller)
			throws Exception {
		if (aTypeArgument.isWildcardType()) {
			final WildcardTypeWrapper aWildcardType = (WildcardTypeWrapper) aTypeArgument;
			if (aWildcardType.hasExtends()) {
				this.handleType(aWildcardType.getExtends(), aCaller);
			}
		} else {
			final ClassItem aTypeArgumentClassItem = ClassAnalyzer.getClass(aTypeArgument, true);

			this.registerPath(aTypeArgumentClassItem, aCaller);
			this.registerPath(aTypeArgumentClassItem, aCaller.getParentClass());
		}
	}

	/**
	 * Five expression kinds are scanned in the declaration's subtree: names, field accesses,
	 * explicit constructor calls, object creations and method calls. For each one the target and
	 * the target's class are registered as used by the caller. When the caller is a declaration
	 * member, they are also registered against its parent class, so the target stays used while
	 * that class survives, even after the member itself is removed.
	 */
	private void handleDeclaration(final AbstractBodyDeclarationWrapper aDeclaration, final IMemberItem aCaller)
			throws Exception {
		final List<NameExprWrapper> aNameCalls = aDeclaration
				.findChild(NameExprWrapper.class);
		for (final NameExprWrapper aNameCall : aNameCalls) {
			// Names that do not resolve to a field item come back as null and are skipped.
			final FieldItem aFieldItem = FieldAnalyzer.getField(aNameCall, true);
			if (aFieldItem != null) {
				this.registerPath(aFieldItem, aCaller);
				this.registerPath(aFieldItem.getParentClass(), aCaller);
				if (aCaller instanceof IDeclarationMemberItem) {
					this.registerPath(aFieldItem.getParentClass(),
							((IDeclarationMemberItem) aCaller).getParentClass());
					this.registerPath(aFieldItem, ((IDeclarationMemberItem) aCaller).getParentClass());
				}
			}
		}

		final List<FieldAccessExprWrapper> aFieldCalls = aDeclaration
				.findChild(FieldAccessExprWrapper.class);

		for (final FieldAccessExprWrapper aFieldCall : aFieldCalls) {
			final FieldItem aFieldItem = FieldAnalyzer.getField(aFieldCall, false, true);
			if (aFieldItem != null) {
				this.registerPath(aFieldItem, aCaller);
				this.registerPath(aFieldItem.getParentClass(), aCaller);
				if (aCaller instanceof IDeclarationMemberItem) {
					this.registerPath(aFieldItem.getParentClass(),
							((IDeclarationMemberItem) aCaller).getParentClass());
					this.registerPath(aFieldItem, ((IDeclarationMemberItem) aCaller).getParentClass());
				}
			}
		}

		final List<ExplicitConstructorInvocationStmtWrapper> aSuperCalls = aDeclaration
				.findChild(ExplicitConstructorInvocationStmtWrapper.class);

		for (final ExplicitConstructorInvocationStmtWrapper aSuperCall : aSuperCalls) {
			// Explicit constructor invocations are registered only when they pass arguments; an
			// argument-less this() or super() adds nothing here.
			if (aSuperCall.hasArguments()) {
				final ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(aSuperCall, true, true);
				this.registerPath(aConstructorItem, aCaller);
				this.registerPath(aConstructorItem.getParentClass(), aCaller);

				if (aCaller instanceof IDeclarationMemberItem) {
					this.registerPath(aConstructorItem.getParentClass(),
							((IDeclarationMemberItem) aCaller).getParentClass());
					this.registerPath(aConstructorItem, ((IDeclarationMemberItem) aCaller).getParentClass());
				}
			}
		}

		final List<ObjectCreationExprWrapper> aConstructorCalls = aDeclaration
				.findChild(ObjectCreationExprWrapper.class);

		for (final ObjectCreationExprWrapper aConstructorCall : aConstructorCalls) {
			// Constructor lookups here are not null-checked, unlike the field and method lookups.
			final ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(aConstructorCall, true, true);
			this.registerPath(aConstructorItem, aCaller);
			this.registerPath(aConstructorItem.getParentClass(), aCaller);

			if (aCaller instanceof IDeclarationMemberItem) {
				this.registerPath(aConstructorItem.getParentClass(), ((IDeclarationMemberItem) aCaller).getParentClass());
				this.registerPath(aConstructorItem, ((IDeclarationMemberItem) aCaller).getParentClass());
			}
		}

		final List<MethodCallExprWrapper> aMethodCalls = aDeclaration
				.findChild(MethodCallExprWrapper.class);
		for (final MethodCallExprWrapper aMethodCall : aMethodCalls) {
			// Only method calls that resolve to a MethodItem are recorded.
			final MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodCall, false, true);
			if (aMethodItem != null) {
				this.registerPath(aMethodItem, aCaller);
				this.registerPath(aMethodItem.getParentClass(), aCaller);

				if (aCaller instanceof IDeclarationMemberItem) {
					this.registerPath(aMethodItem.getParentClass(), ((IDeclarationMemberItem) aCaller).getParentClass());
					this.registerPath(aMethodItem, ((IDeclarationMemberItem) aCaller).getParentClass());
				}
			}
		}
	}

	/**
	 * Runs passes over all units until a pass ends with the same map size it started with. Each
	 * removal also removes the member as a caller, which can empty another entry and make that
	 * member removable in the same or a later pass. If fillCall recorded nothing, the size is 0 on
	 * entry, the loop body never runs and nothing is removed.
	 */
	private void removeUnusedMembers() throws Exception {
		int callCount = 0;
		// Wiederholen, bis sich die Anzahl der Mappings nicht mehr ändert
		while (callCount != this.memberCallMap.size()) {
			callCount = this.memberCallMap.size();
			final Collection<CompilationUnitWrapper> anUnits = this.getProjectData()
					.getClassRegistry().getAllUnits();
			for (final CompilationUnitWrapper anUnit : anUnits) {
				final List<AbstractTypeDeclarationWrapper> aClassDeclarations = anUnit
						.findChild(AbstractTypeDeclarationWrapper.class);
				for (final AbstractTypeDeclarationWrapper aClassDeclaration : aClassDeclarations) {
					final ClassItem aClassItem = ClassAnalyzer.getClass(aClassDeclaration, false, true);
					// These four framework types are never removed by the class check, whatever
					// their references.
					if (aClassItem != null && !aClassItem.getName().equals(EnumMapper.class.getName())
							&& !aClassItem.getName().equals(DartInterface.class.getName())
							&& !aClassItem.getName().equals(DartIOInterface.class.getName())
							&& !aClassItem.getName().equals(DartArrayInterface.class.getName())) {
						if (!this.isUsed(aClassItem)) {
							// The node is detached from the parent's underlying node first, and
							// rebuildChilds then refreshes the parent wrapper's child list to
							// match the tree.
							aClassDeclaration.getParentNode().getNode().remove(aClassDeclaration.getNode());
							aClassDeclaration.getParentNode().rebuildChilds();
							logger.fine("Class removed(" + aClassItem.getName() + ")");
							this.removeAsCall(aClassItem);
							this.removeAsCaller(aClassItem);
						} else {
							// A class that is used can still be removed when every caller belongs
							// to the class itself. For example, if class C's only callers are C.m
							// and C.f, no caller has a different class item, so C is removed.
							// aCallers is non-null here because isUsed has just confirmed the key
							// exists.
							boolean hasExternalCall = false;
							final Set<IMemberItem> aCallers = this.memberCallMap.get(aClassItem);
							for (final IMemberItem aCall : aCallers) {
								if (aCall.getClassItem() != aClassItem) {
									hasExternalCall = true;
									break;
								}
							}

							if (!hasExternalCall) {
								aClassDeclaration.getParentNode().getNode().remove(aClassDeclaration.getNode());
								aClassDeclaration.getParentNode().rebuildChilds();
								logger.fine("Class removed(" + aClassItem.getName() + ")");
								this.removeAsCall(aClassItem);
								this.removeAsCaller(aClassItem);
							}
						}
					}
				}

				final List<FieldDeclarationWrapper> aFieldDeclarations = anUnit
						.findChild(FieldDeclarationWrapper.class);
				for (final FieldDeclarationWrapper aFieldDeclaration : aFieldDeclarations) {
					final FieldItem aFieldItem = FieldAnalyzer.getField(aFieldDeclaration, false, true);
					if (aFieldItem != null && !this.isUsed(aFieldItem)) {
						aFieldDeclaration.getParentNode().getNode().remove(aFieldDeclaration.getNode());
						aFieldDeclaration.getParentNode().rebuildChilds();
						logger.fine("Field removed(" + aFieldItem.getParentClass().getName() + "."
								+ aFieldItem.getName() + ")");
						removeAsCall(aFieldItem);
						removeAsCaller(aFieldItem);
					}
				}

				final List<ConstructorDeclarationWrapper> aConstructorDeclarations = anUnit
						.findChild(ConstructorDeclarationWrapper.class);
				for (final ConstructorDeclarationWrapper aConstructorDeclaration : aConstructorDeclarations) {
					// A type's only constructor is never removed. Beyond that, protected
					// constructors, no-argument constructors, generic constructors and
					// constructors of interfaces, abstract classes, enums or EnumMapper types are
					// kept even when unused.
					if (aConstructorDeclaration.getRootTypeDeclaration().getConstructors().size() > 1) {
						final ConstructorItem aConstructorItem = ConstructorAnalyzer
								.getConstructor(aConstructorDeclaration, false, true);
						if (aConstructorItem != null && !this.isUsed(aConstructorItem)
								&& !aConstructorItem.isProtected() && !aConstructorItem.getParentClass().isInterface()
								&& !aConstructorItem.getParentClass().isAbstract()
								&& !aConstructorItem.getParentClass().isEnum()
								&& !aConstructorItem.getParentClass().isEnumMapper()
								&& !(aConstructorItem instanceof GenericConstructorItem)
								&& aConstructorItem.getParameterCount() > 0) {
							aConstructorDeclaration.getParentNode().getNode().remove(aConstructorDeclaration.getNode());
							aConstructorDeclaration.getParentNode().rebuildChilds();
							logger.fine("Constructor removed(" + aConstructorItem.getParentClass().getName() + "."
									+ aConstructorItem.getFullName() + ")");
							this.removeAsCall(aConstructorItem);
							this.removeAsCaller(aConstructorItem);
						}
					}
				}

				final List<MethodDeclarationWrapper> aMethodDeclarations = anUnit
						.findChild(MethodDeclarationWrapper.class);
				for (final MethodDeclarationWrapper aMethodDeclaration : aMethodDeclarations) {
					final MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodDeclaration, false, true);
					// Unused methods are kept if they have one of the listed names, are overrides,
					// are generic, or belong to an interface, enum or EnumMapper type. In an
					// abstract class, only static methods can be removed.
					if (aMethodItem != null && !this.isUsed(aMethodItem)
							&& !CollectionUtil.paramContained(aMethodItem.getName(),
									new String[] { "compareTo", "equals", "hashCode", "toString", "getInstance",
											"getOrdinal" })
							&& !aMethodItem.isOverride() && !aMethodItem.getParentClass().isInterface()
							&& (!aMethodItem.getParentClass().isAbstract() || aMethodItem.isStatic())
							&& !aMethodItem.getParentClass().isEnum()
							&& !aMethodItem.getParentClass().isEnumMapper()
							&& !(aMethodItem instanceof GenericMethodItem)) {
						aMethodDeclaration.getParentNode().getNode().remove(aMethodDeclaration.getNode());
						aMethodDeclaration.getParentNode().rebuildChilds();
						logger.fine("Method removed(" + aMethodItem.getParentClass().getName() + "."
								+ aMethodItem.getFullName() + ")");
						removeAsCall(aMethodItem);
						removeAsCaller(aMethodItem);
					}
				}
			}
		}
	}

	/**
	 * Only the key's presence is checked, not who the callers are. The method is public, so other
	 * code can query results after process.
	 */
	public boolean isUsed(final IMemberItem aMemberItem) throws Exception {
		if (this.memberCallMap.containsKey(aMemberItem)) {
			return true;
		}
		return false;
	}

	// Lösche alle Mappings um Member
	private void removeAsCall(final IMemberItem aMemberItem) throws Exception {
		// Afterwards isUsed returns false for this member; the references it made itself are
		// removed separately by removeAsCaller.
		this.memberCallMap.remove(aMemberItem);
	}

	// Lösche alle Methode als Aufrufer
	private void removeAsCaller(final IMemberItem aMemberItem) throws Exception {
		// Iterates over a copy of the keys so that entries can be removed from the map during the
		// loop without a ConcurrentModificationException.
		final Set<IMemberItem> aCalls = new HashSet<>(this.memberCallMap.keySet());
		for (final IMemberItem aCall : aCalls) {
			final Set<IMemberItem> aCallers = this.memberCallMap.get(aCall);
			aCallers.remove(aMemberItem);
			// Dropping an emptied entry makes that target unused on its next check. This is what
			// lets removeUnusedMembers cascade across passes.
			if (aCallers.size() == 0) {
				this.memberCallMap.remove(aCall);
			}
		}
	}
}
