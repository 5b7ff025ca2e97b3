/*
 * Keeps the member tables of one type (fields, constructors and methods) and answers lookups on
 * them by name and parameter list. Members come from parsed source wrappers (CODE), from
 * reflection (JVM) or are made up here (GENERATED), and each register overload turns its input
 * into FieldItem, ConstructorItem or MethodItem objects stored in sorted maps. Constructors and
 * methods are keyed twice: first by simple name, then by the full name built from name and
 * parameters. Generic members are also stored in an Object-mapped form, and varargs members are
 * also stored in fixed-arity forms. The find methods try an exact match first and then walk
 * alternative parameter lists from the project's class hierarchy. Every registration logs the
 * project name, so the provider must yield project data as soon as the constructor runs.
 */
package com.taldevia.project.codetranslator.analyzer.clazz;

import com.taldevia.lang.annotation.TranslateIgnore;
import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.analyzer.constructor.GenericConstructorItem;
import com.taldevia.project.codetranslator.analyzer.field.FieldItem;
import com.taldevia.project.codetranslator.analyzer.method.GenericMethodItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.analyzer.parameter.ParameterAnalyzer;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Holds one type's member tables and a call counter; as an IMemberItem it answers getClassItem
 * with itself.
 */
public class ClassItem implements IMemberItem {
	public static final Logger logger = Util.getLogger(ClassItem.class);
	/**
	 * Marker value that getConstructorItem and getMethodItem look for in a parameter list to
	 * decide whether to add lambda aliases and retry a failed lookup.
	 */
	public static final String FUNCTIONAL_INTERFACE_TYPE = "FUNCTIONAL_INTERFACE"; // $NON-NLS-1$
	/**
	 * Appended once per array dimension by getItemType, and once to array return types in
	 * registerMethod(Method).
	 */
	public static final String ARRAY_SUFFIX = "[]"; // $NON-NLS-1$
	/**
	 * getSimpleName keeps only the text after the last occurrence of this character.
	 */
	public static final char PACKAGE_SEPARATOR = '.'; // $NON-NLS-1$
	/**
	 * getInnerSimpleName strips the simple name up to the first occurrence of this character.
	 */
	public static final char INNER_CLASS_SEPARATOR = '$'; // $NON-NLS-1$

	/**
	 * Not cached: getProjectData asks the provider on every call, including the log line of every
	 * registration.
	 */
	private final ProjectDataProvider projectDataProvider;
	/**
	 * Decides the runtime type of sourceData: CODE means an AbstractTypeDeclarationWrapper and JVM
	 * means a Class; the is* checks cast by this value, so a mismatched pair fails with
	 * ClassCastException.
	 */
	private final ItemSource sourceType;
	private final Object sourceData;
	/**
	 * Dotted type name; the simple-name helpers and the virtual enum valueOf return type are
	 * derived from it.
	 */
	private final String name;
	/**
	 * One entry per field name, so a later registration under the same name replaces the earlier
	 * one unless the overload throws first.
	 */
	private final Map<String, FieldItem> fieldMap = new TreeMap<>();
	/**
	 * Outer key is the constructor name and inner key is the full name. The size of an inner map
	 * matters: getConstructorItem returns a lone entry without comparing parameters.
	 */
	private final Map<String, Map<String, ConstructorItem>> constructorMap = new TreeMap<>();
	/**
	 * Same two-level layout as constructorMap: method name, then full name.
	 */
	private final Map<String, Map<String, MethodItem>> methodMap = new TreeMap<>();
	/**
	 * Changed only through incrementCallCount; nothing in this class reads it besides
	 * getCallCount.
	 */
	private int callCount = 0;

	/**
	 * All fields are assigned before any registration because registerConstructor and
	 * registerMethod use this object and call getProjectData for logging.
	 */
	public ClassItem(ProjectDataProvider aProjectDataProvider, ItemSource aSourceType, Object aSourceData, String aName)
			throws Exception {
		this.projectDataProvider = aProjectDataProvider;
		this.sourceType = aSourceType;
		this.sourceData = aSourceData;
		this.name = aName;

		// For an interface (CODE or JVM), registers a constructor named after the simple type name
		// with a null parameter list. Because it is then the only entry under that name,
		// getConstructorItem returns it whatever parameters are asked for.
		if (isInterface()) {
			registerConstructor(ClassAnalyzer.getSimpleTypeName(this.name), null); // Add virtual constructor
		}
		// Every type gets a parameterless method named "class" returning the java.lang.Class name,
		// so a class literal resolves like a member call. The maps are still empty here, so the
		// duplicate check in registerMethod cannot throw.
		registerMethod("class", null, Class.class.getName()); // $NON-NLS-1$ // Add class literal getter
		// Enums also get valueOf taking one String and returning this type's own name.
		if (isEnum()) {
			registerMethod("valueOf", CollectionUtil.asListFromSingle(String.class.getName()), this.name); // $NON-NLS-1$ // Add valueOf virtual method
		}
	}

	/**
	 * Delegates on every call, so the result follows whatever the provider currently holds.
	 */
	public IProjectData getProjectData() {
		return this.projectDataProvider.getProjectData();
	}

	@Override
	public ClassItem getClassItem() {
		return this;
	}

	/**
	 * False as soon as any annotation's simple identifier equals TranslateIgnore's simple name; other
	 * CODE types give true.
	 * Matching uses the simple name only, so a same-named annotation from another package also
	 * counts. Non-CODE sources give false.
	 */
	public boolean isTranslatable() throws Exception {
		if (getSourceType() == ItemSource.CODE) {
			// CODE sources are assumed to hold an AbstractTypeDeclarationWrapper; any other object
			// here would fail the cast.
			AbstractTypeDeclarationWrapper aClassSource = (AbstractTypeDeclarationWrapper) getSourceData();
			List<AbstractAnnotationExprWrapper> anAnnotations = aClassSource.getAnnotations();
			if (!CollectionUtil.isEmptyOrNull(anAnnotations)) {
				for (AbstractAnnotationExprWrapper anAnnotation : anAnnotations) {
					if (anAnnotation.getName().getIdentifier().equals(TranslateIgnore.class.getSimpleName())) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * CODE asks the wrapper and JVM asks Class.isEnum; GENERATED sources give false. The second
	 * check is a separate if, but since a source has only one type at most one branch applies.
	 */
	public boolean isEnum() throws Exception {
		if (getSourceType() == ItemSource.CODE) {
			AbstractTypeDeclarationWrapper aClassSource = (AbstractTypeDeclarationWrapper) getSourceData();
			if (aClassSource.isEnum()) {
				return true;
			}
		} if (getSourceType() == ItemSource.JVM) {
			Class<?> aClass = (Class<?>) getSourceData();
			if (aClass.isEnum()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only CODE sources can give true; JVM and GENERATED sources always give false.
	 */
	public boolean isEnumMapper() throws Exception {
		if (getSourceType() == ItemSource.CODE) {
			AbstractTypeDeclarationWrapper aClassSource = (AbstractTypeDeclarationWrapper) getSourceData();
			if (aClassSource.isEnumMapper()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For CODE, true only when the wrapper is a class-or-interface declaration flagged as an
	 * interface, so enum wrappers give false. For JVM, Class.isInterface also gives true for
	 * annotation types.
	 */
	public boolean isInterface() {
		if (getSourceType() == ItemSource.CODE) {
			AbstractTypeDeclarationWrapper aClassSource = (AbstractTypeDeclarationWrapper) getSourceData();
			if (aClassSource.isClassOrInterface()) {
				ClassOrInterfaceDeclarationWrapper aClassOrInterface = (ClassOrInterfaceDeclarationWrapper) aClassSource;
				if (aClassOrInterface.getClassOrInterfaceDeclaration().isInterface()) {
					return true;
				}
			}
		}
		if (getSourceType() == ItemSource.JVM) {
			Class<?> aClassSource = (Class<?>) getSourceData();
			if (aClassSource.isInterface()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For JVM, the answer comes from the abstract modifier bit, which reflection also reports for
	 * interfaces. For CODE, only class-or-interface declarations are checked; GENERATED sources
	 * give false.
	 */
	public boolean isAbstract() {
		if (getSourceType() == ItemSource.CODE) {
			AbstractTypeDeclarationWrapper aClassSource = (AbstractTypeDeclarationWrapper) getSourceData();
			if (aClassSource.isClassOrInterface()) {
				ClassOrInterfaceDeclarationWrapper aClassOrInterface = (ClassOrInterfaceDeclarationWrapper) aClassSource;
				if (aClassOrInterface.getClassOrInterfaceDeclaration().isAbstract()) {
					return true;
				}
			}
		}
		if (getSourceType() == ItemSource.JVM) {
			Class<?> aClassSource = (Class<?>) getSourceData();
			if (Modifier.isAbstract(aClassSource.getModifiers())) {
				return true;
			}
		}
		return false;
	}

	public ItemSource getSourceType() {
		return this.sourceType;
	}

	public Object getSourceData() {
		return this.sourceData;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Takes the text after the last '.'; with no dot, lastIndexOf gives -1 and the whole name is
	 * kept. Example: "a.b.Outer$Inner" gives "Outer$Inner".
	 */
	public String getSimpleName() {
		return this.name.substring(this.name.lastIndexOf(PACKAGE_SEPARATOR) + 1, this.name.length());
	}

	/**
	 * Cuts at the first '$' only when it sits at index 2 or later. Example: "Outer$Inner" gives
	 * "Inner", "Outer$Mid$Leaf" gives "Mid$Leaf", and "A$B" stays "A$B" because its '$' is at
	 * index 1.
	 */
	public String getInnerSimpleName() {
		String aName = getSimpleName();
		int index = aName.indexOf(INNER_CLASS_SEPARATOR);
		if (index > 1) {
			aName = aName.substring(index + 1, aName.length());
		}
		return aName;
	}

	public int getCallCount() {
		return callCount;
	}

	public void incrementCallCount() {
		callCount++;
	}

	/**
	 * Synthetic field with no source object. A name that is already present always throws here,
	 * whereas the CODE overloads throw only when asked to.
	 */
	public FieldItem registerField(String aName, String aType) throws Exception {
		FieldItem anItem = new FieldItem(ItemSource.GENERATED, null, this, aName, aType);
		if (this.fieldMap.containsKey(anItem.getName())) {
			throw new Exception("Field already registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		}
		this.fieldMap.put(anItem.getName(), anItem);
		logger.finest("[" + getProjectData().getName() + "]Field registered(" + getName() + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		return anItem;
	}

	/**
	 * Synthetic constructor; the parameter list may be null, as the interface case in the
	 * constructor passes. There is no duplicate check, so an entry with the same full name is
	 * replaced.
	 */
	public ConstructorItem registerConstructor(String aName, List<String> aParameters) {
		ConstructorItem anItem = new ConstructorItem(ItemSource.GENERATED, null, this, aName, aParameters);
		if (!this.constructorMap.containsKey(anItem.getName())) {
			this.constructorMap.put(anItem.getName(), new TreeMap<>());
		}
		this.constructorMap.get(anItem.getName()).put(anItem.getFullName(), anItem);
		logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		return anItem;
	}

	/**
	 * Synthetic method. The inner map is created before the duplicate check so the check can index
	 * it; an equal full name throws instead of replacing the entry.
	 */
	public MethodItem registerMethod(String aName, List<String> aParameters, String aReturnType) throws Exception {
		MethodItem anItem = new MethodItem(ItemSource.GENERATED, null, this, aName, aParameters, aReturnType);
		if (!this.methodMap.containsKey(anItem.getName())) {
			this.methodMap.put(anItem.getName(), new TreeMap<>());
		}
		if (this.methodMap.get(anItem.getName()).containsKey(anItem.getFullName())) {
			throw new Exception("Method already registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		}
		this.methodMap.get(anItem.getName()).put(anItem.getFullName(), anItem);
		logger.finest("[" + getProjectData().getName() + "]Method registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		return anItem;
	}

	/**
	 * Adds one FieldItem per declarator, so a declaration like "int a, b;" adds "a" and "b". Each
	 * type is resolved by ClassAnalyzer in the context of the declaration.
	 */
	public void registerField(FieldDeclarationWrapper aField, boolean throwsException) throws Exception {
		for (VariableDeclaratorWrapper aVariable : aField.getVariables()) {
			FieldItem anItem = new FieldItem(ItemSource.CODE, aField, this, aVariable.getName().getIdentifier(), ClassAnalyzer.getTypeFullName(aField, ClassAnalyzer.getTypeName(aVariable.getType())));
			// With throwsException false, a field of the same name silently replaces the old one.
			// When it throws, declarators earlier in the same declaration stay registered.
			if (this.fieldMap.containsKey(anItem.getName()) && throwsException) {
				throw new Exception("Field already registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
			}
			this.fieldMap.put(anItem.getName(), anItem);
			logger.finest("[" + getProjectData().getName() + "]Field registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * An enum constant becomes a field whose type is the full name of its root declaration, which
	 * is cast to EnumDeclarationWrapper.
	 */
	public void registerField(EnumConstantDeclarationWrapper anEnumConstant, boolean throwsException) throws Exception {
		EnumDeclarationWrapper anEnum = (EnumDeclarationWrapper) anEnumConstant.getRootTypeDeclaration();
		FieldItem anItem = new FieldItem(ItemSource.CODE, anEnumConstant, this, anEnumConstant.getName().getIdentifier(), anEnum.getFullName());
		if (this.fieldMap.containsKey(anItem.getName()) && throwsException) {
			throw new Exception("Field already registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		}
		this.fieldMap.put(anItem.getName(), anItem);
		logger.finest("[" + getProjectData().getName() + "]Field registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Registers the declared signature, plus an Object-mapped form when type parameters apply,
	 * plus ten fixed-arity forms when the last parameter is varargs.
	 */
	public void registerConstructor(ConstructorDeclarationWrapper aConstructor, boolean throwsException)
			throws Exception {
		// Type parameters of the enclosing class-or-interface are read second, so when both exist
		// they win over the constructor's own.
		List<TypeParameterWrapper> aTypeParameters = null;
		if (aConstructor.hasTypeParameters()) {
			aTypeParameters = aConstructor.getTypeParameters();
		}
		if (aConstructor.getRootClassOrInterfaceDeclaration() != null
				&& aConstructor.getRootClassOrInterfaceDeclaration().hasTypeParameters()) {
			aTypeParameters = aConstructor.getRootClassOrInterfaceDeclaration().getTypeParameters();
		}
		// When generics apply, the GenericConstructorItem is stored first, and its Object-mapped
		// ConstructorItem is added only if that full name is not taken yet, so an explicitly
		// declared overload keeps its entry.
		if (aTypeParameters != null) {
			GenericConstructorItem aGenericItem = new GenericConstructorItem(ItemSource.CODE, aConstructor, this,
					aConstructor.getName().getIdentifier(), ConstructorAnalyzer.getParameterKeys(aConstructor),
					ParameterAnalyzer.getGenerics(aTypeParameters));
			if (!this.constructorMap.containsKey(aGenericItem.getName())) {
				this.constructorMap.put(aGenericItem.getName(), new TreeMap<>());
			}
			// The check has an empty body, so an entry with the same full name is replaced
			// whatever throwsException says.
			if (this.constructorMap.get(aGenericItem.getName()).containsKey(aGenericItem.getFullName()) && throwsException) {
			}
			this.constructorMap.get(aGenericItem.getName()).put(aGenericItem.getFullName(), aGenericItem);
			logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + aGenericItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
			ConstructorItem aConstructorItem = aGenericItem.mapGenericParametersWithObject();
			if (!this.constructorMap.containsKey(aConstructorItem.getName())) {
				this.constructorMap.put(aConstructorItem.getName(), new TreeMap<>());
			}
			if (!this.constructorMap.get(aConstructorItem.getName()).containsKey(aConstructorItem.getFullName())) {
				this.constructorMap.get(aConstructorItem.getName()).put(aConstructorItem.getFullName(), aConstructorItem);
				logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + aConstructorItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			ConstructorItem anItem = new ConstructorItem(ItemSource.CODE, aConstructor, this,
					aConstructor.getName().getIdentifier(), ConstructorAnalyzer.getParameterKeys(aConstructor));
			if (!this.constructorMap.containsKey(anItem.getName())) {
				this.constructorMap.put(anItem.getName(), new TreeMap<>());
			}
			if (this.constructorMap.get(anItem.getName()).containsKey(anItem.getFullName()) && throwsException) {
			}
			this.constructorMap.get(anItem.getName()).put(anItem.getFullName(), anItem);
			logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		}

		// Varargs expansion. Each pass nb (0 to 9) keeps the leading parameter keys and repeats
		// the last key, reduced by ClassAnalyzer.getSingleTypeName, nb times. Example: (String,
		// X...) yields ten lists holding 1 to 10 keys, the first being just (String).
		if (aConstructor.getParameters() != null && aConstructor.getParameters().get(aConstructor.getParameters().size() - 1).isVarArgs()) {
			for (int nb = 0; nb < 10; nb++) {
				// The keys are recomputed from the declaration on each pass, so each new list
				// starts from the declared signature.
				List<String> aVarArgsParameters = ConstructorAnalyzer.getParameterKeys(aConstructor);
				List<String> aNewVarArgsParameters = new ArrayList<>();
				for (int i = 0; i < aVarArgsParameters.size(); i++) {
					String aParameter = aVarArgsParameters.get(i);
					if (i == aVarArgsParameters.size() - 1) {
						aParameter = ClassAnalyzer.getSingleTypeName(aParameter);
						for (int j = 0; j < nb; j++) {
							aNewVarArgsParameters.add(aParameter);
						}
					} else {
						aNewVarArgsParameters.add(aParameter);
					}
				}

				// Generic expansions are put unconditionally and can replace same-named entries;
				// their Object-mapped forms are added only when absent.
				if (aTypeParameters != null) {
					GenericConstructorItem aGenericItem = new GenericConstructorItem(ItemSource.CODE, aConstructor, this,
							aConstructor.getName().getIdentifier(), aNewVarArgsParameters,
							ParameterAnalyzer.getGenerics(aTypeParameters));
					if (!this.constructorMap.containsKey(aGenericItem.getName())) {
						this.constructorMap.put(aGenericItem.getName(), new TreeMap<>());
					}
					if (this.constructorMap.get(aGenericItem.getName()).containsKey(aGenericItem.getFullName()) && throwsException) {
					}
					this.constructorMap.get(aGenericItem.getName()).put(aGenericItem.getFullName(), aGenericItem);
					logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + aGenericItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$

					ConstructorItem aVarArgsItem = aGenericItem.mapGenericParametersWithObject();
					// Looks up the inner map by the mapped item's name without creating it; it
					// relies on that name's inner map already existing.
					if (!this.constructorMap.get(aVarArgsItem.getName()).containsKey(aVarArgsItem.getFullName())) {
						this.constructorMap.get(aVarArgsItem.getName()).put(aVarArgsItem.getFullName(), aVarArgsItem);
						logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + aVarArgsItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					// Non-generic expansions are added only when absent, so they never overwrite
					// the declared varargs signature or a separately declared overload such as
					// (String).
					ConstructorItem aVarArgsItem = new ConstructorItem(ItemSource.CODE, aConstructor, this,
							aConstructor.getName().getIdentifier(), aNewVarArgsParameters);
					if (!this.constructorMap.get(aVarArgsItem.getName()).containsKey(aVarArgsItem.getFullName())) {
						this.constructorMap.get(aVarArgsItem.getName()).put(aVarArgsItem.getFullName(), aVarArgsItem);
						logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + aVarArgsItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
	}

	/**
	 * Same steps as the CODE constructor overload. Here throwsException really throws for the
	 * declared signature, but never for the varargs expansions.
	 */
	public void registerMethod(MethodDeclarationWrapper aMethod, boolean throwsException) throws Exception {
		// As for constructors, type parameters of the enclosing class-or-interface replace the
		// method's own when both exist.
		ArrayList<TypeParameterWrapper> aTypeParameters = null;
		if (aMethod.hasTypeParameters()) {
			aTypeParameters = aMethod.getTypeParameters();
		}
		if (aMethod.getRootClassOrInterfaceDeclaration() != null
				&& aMethod.getRootClassOrInterfaceDeclaration().hasTypeParameters()) {
			aTypeParameters = aMethod.getRootClassOrInterfaceDeclaration().getTypeParameters();
		}
		if (aTypeParameters != null) {
			// The return type is resolved through ClassAnalyzer in the method's context and is
			// shared by the generic form, its Object-mapped form and every expansion.
			GenericMethodItem aGenericItem = new GenericMethodItem(ItemSource.CODE, aMethod, this,
					aMethod.getName().getIdentifier(), MethodAnalyzer.getParameterKeys(aMethod),
					ClassAnalyzer.getTypeFullName(aMethod, ClassAnalyzer.getTypeName(aMethod.getReturnType())),
					ParameterAnalyzer.getGenerics(aTypeParameters));
			if (!this.methodMap.containsKey(aGenericItem.getName())) {
				this.methodMap.put(aGenericItem.getName(), new TreeMap<>());
			}
			if (this.methodMap.get(aGenericItem.getName()).containsKey(aGenericItem.getFullName()) && throwsException) {
				throw new Exception("Method already registered(" + aGenericItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
			}
			this.methodMap.get(aGenericItem.getName()).put(aGenericItem.getFullName(), aGenericItem);
			logger.finest("[" + getProjectData().getName() + "]Method registered(" + aGenericItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
			// The Object-mapped form is added only if its full name is free, so a declared
			// overload with that exact signature is kept.
			MethodItem aMethodItem = aGenericItem.mapGenericParametersWithObject();
			if (!this.methodMap.containsKey(aMethodItem.getName())) {
				this.methodMap.put(aMethodItem.getName(), new TreeMap<>());
			}
			if (!this.methodMap.get(aMethodItem.getName()).containsKey(aMethodItem.getFullName())) {
				this.methodMap.get(aMethodItem.getName()).put(aMethodItem.getFullName(), aMethodItem);
				logger.finest("[" + getProjectData().getName() + "]Method registered(" + aMethodItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
			}
		} else  {
			MethodItem anItem = new MethodItem(ItemSource.CODE, aMethod, this, aMethod.getName().getIdentifier(),
					MethodAnalyzer.getParameterKeys(aMethod),
					ClassAnalyzer.getTypeFullName(aMethod, ClassAnalyzer.getTypeName(aMethod.getReturnType())));
			if (!this.methodMap.containsKey(anItem.getName())) {
				this.methodMap.put(anItem.getName(), new TreeMap<>());
			}
			if (this.methodMap.get(anItem.getName()).containsKey(anItem.getFullName()) && throwsException) {
				throw new Exception("Method already registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
			}
			this.methodMap.get(anItem.getName()).put(anItem.getFullName(), anItem);
			logger.finest("[" + getProjectData().getName() + "]Method registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
		}
		// Expansion as in the constructor overload: ten extra signatures repeating the reduced
		// varargs key 0 to 9 times after the leading keys.
		if (aMethod.getParameters() != null && aMethod.getParameters().get(aMethod.getParameters().size() - 1).isVarArgs()) {
			for (int nb = 0; nb < 10; nb++) {
				List<String> aVarArgsParameters = MethodAnalyzer.getParameterKeys(aMethod);
				List<String> aNewVarArgsParameters = new ArrayList<>();
				for (int i = 0; i < aVarArgsParameters.size(); i++) {
					String aParameter = aVarArgsParameters.get(i);
					if (i == aVarArgsParameters.size() - 1) {
						aParameter = ClassAnalyzer.getSingleTypeName(aParameter);
						for (int j = 0; j < nb; j++) {
							aNewVarArgsParameters.add(aParameter);
						}
					} else {
						aNewVarArgsParameters.add(aParameter);
					}
				}

				if (aTypeParameters != null) {
					GenericMethodItem aGenericItem = new GenericMethodItem(ItemSource.CODE, aMethod, this,
							aMethod.getName().getIdentifier(), aNewVarArgsParameters,
							ClassAnalyzer.getTypeFullName(aMethod, ClassAnalyzer.getTypeName(aMethod.getReturnType())),
							ParameterAnalyzer.getGenerics(aTypeParameters));
					if (!this.methodMap.containsKey(aGenericItem.getName())) {
						this.methodMap.put(aGenericItem.getName(), new TreeMap<>());
					}
					// Empty-bodied check: generic expansions replace any entry of the same full
					// name, while the non-generic branch below only fills gaps.
					if (this.methodMap.get(aGenericItem.getName()).containsKey(aGenericItem.getFullName()) && throwsException) {
					}
					this.methodMap.get(aGenericItem.getName()).put(aGenericItem.getFullName(), aGenericItem);
					logger.finest("[" + getProjectData().getName() + "]Method registered(" + aGenericItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$

					MethodItem aMethodItem = aGenericItem.mapGenericParametersWithObject();
					if (!this.methodMap.containsKey(aMethodItem.getName())) {
						this.methodMap.put(aMethodItem.getName(), new TreeMap<>());
					}
					if (!this.methodMap.get(aMethodItem.getName()).containsKey(aMethodItem.getFullName())) {
						this.methodMap.get(aMethodItem.getName()).put(aMethodItem.getFullName(), aMethodItem);
						logger.finest("[" + getProjectData().getName() + "]Method registered(" + aMethodItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					MethodItem aVarArgsItem = new MethodItem(ItemSource.CODE, aMethod, this,
							aMethod.getName().getIdentifier(), aNewVarArgsParameters,
							ClassAnalyzer.getTypeFullName(aMethod, ClassAnalyzer.getTypeName(aMethod.getReturnType())));
					// Adds only when absent, so an explicitly declared fixed-arity overload keeps
					// its own item.
					if (!this.methodMap.get(aVarArgsItem.getName()).containsKey(aVarArgsItem.getFullName())) {
						this.methodMap.get(aVarArgsItem.getName()).put(aVarArgsItem.getFullName(), aVarArgsItem);
						logger.finest("[" + getProjectData().getName() + "]Method registered(" + aVarArgsItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
	}

	/**
	 * Recurses on the component type so that arrays read like source text. Example: int[][]
	 * becomes "int" + "[]" + "[]" = "int[][]", instead of the descriptor form Class.getName
	 * returns for arrays.
	 */
	public static String getItemType(Class<?> aClass) {
		if (aClass.isArray()) {
			return getItemType(aClass.getComponentType()) + ARRAY_SUFFIX;
		}
		return aClass.getName();
	}

	/**
	 * Reflected field, typed through getItemType. There is no duplicate check, so a same-named
	 * field replaces the earlier one.
	 */
	public void registerField(Field aField) throws Exception {
		FieldItem anItem = new FieldItem(ItemSource.JVM, aField, this, aField.getName(), getItemType(aField.getType()));
		this.fieldMap.put(anItem.getName(), anItem);
		logger.finest("[" + getProjectData().getName() + "]Field registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The reflected constructor name is the binary class name, which getSimpleTypeName reduces so
	 * that keys match those of source-declared constructors.
	 */
	public void registerConstructor(Constructor<?> aConstructor) throws Exception {
		ConstructorItem anItem = new ConstructorItem(ItemSource.JVM, aConstructor, this,
				ClassAnalyzer.getSimpleTypeName(aConstructor.getName()),
				ParameterAnalyzer.getParameterKeys(aConstructor.getParameterTypes()));
		if (!this.constructorMap.containsKey(anItem.getName())) {
			this.constructorMap.put(anItem.getName(), new TreeMap<>());
		}
		// Empty check: a reflected constructor with the same full name always replaces the earlier
		// entry.
		if (this.constructorMap.get(anItem.getName()).containsKey(anItem.getFullName())) {
		}
		this.constructorMap.get(anItem.getName()).put(anItem.getFullName(), anItem);
		logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$

		// Same ten-pass expansion as the CODE overloads; expansions only fill missing full names.
		if (aConstructor.isVarArgs()) {
			for (int nb = 0; nb < 10; nb++) {
				List<String> aVarArgsParameters = ParameterAnalyzer.getParameterKeys(aConstructor.getParameterTypes());
				List<String> aNewVarArgsParameters = new ArrayList<>();
				for (int i = 0; i < aVarArgsParameters.size(); i++) {
					String aParameter = aVarArgsParameters.get(i);
					if (i == aVarArgsParameters.size() - 1) {
						aParameter = ClassAnalyzer.getSingleTypeName(aParameter);
						for (int j = 0; j < nb; j++) {
							aNewVarArgsParameters.add(aParameter);
						}
					} else {
						aNewVarArgsParameters.add(aParameter);
					}
				}
				ConstructorItem aVarArgsItem = new ConstructorItem(ItemSource.JVM, aConstructor, this,
						ClassAnalyzer.getSimpleTypeName(aConstructor.getName()), aNewVarArgsParameters);
				if (!this.constructorMap.get(aVarArgsItem.getName()).containsKey(aVarArgsItem.getFullName())) {
					this.constructorMap.get(aVarArgsItem.getName()).put(aVarArgsItem.getFullName(), aVarArgsItem);
					logger.finest("[" + getProjectData().getName() + "]Constructor registered(" + aVarArgsItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	/**
	 * For methods, the modifier bit tested by Modifier.isVolatile is the bridge bit, so bridge
	 * methods are skipped entirely.
	 */
	public void registerMethod(Method aMethod) throws Exception {
		if (!Modifier.isVolatile(aMethod.getModifiers())) {
			// The return type handles one array dimension: component name through
			// convertInnerClassName, plus "[]".
			MethodItem anItem = new MethodItem(ItemSource.JVM, aMethod, this, aMethod.getName(),
					ParameterAnalyzer.getParameterKeys(aMethod.getParameterTypes()),
					aMethod.getReturnType().isArray()
							? ClassAnalyzer.convertInnerClassName(aMethod.getReturnType().getComponentType().getName())
									+ ARRAY_SUFFIX
							: ClassAnalyzer.convertInnerClassName(aMethod.getReturnType().getName()));
			if (!this.methodMap.containsKey(anItem.getName())) {
				this.methodMap.put(anItem.getName(), new TreeMap<>());
			}
			if (this.methodMap.get(anItem.getName()).containsKey(anItem.getFullName())) {
			}
			this.methodMap.get(anItem.getName()).put(anItem.getFullName(), anItem);
			logger.finest("[" + getProjectData().getName() + "]Method registered(" + anItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$

			// Non-default methods also get a generic view built from generic parameter types,
			// generic return type and method type parameters. If its full name differs from the
			// erased item's, it is stored as a separate entry. Otherwise it is attached to the
			// erased item through setGenericMethod, so only one entry exists for that signature.
			if (!aMethod.isDefault()) {
				GenericMethodItem aGenericItem = new GenericMethodItem(ItemSource.JVM, aMethod, this,
						aMethod.getName(), ParameterAnalyzer.getGenericParameterKeys(aMethod.getGenericParameterTypes()),
						ParameterAnalyzer.getGenericParameter(aMethod.getGenericReturnType()),
						ParameterAnalyzer.getGenerics(aMethod.getTypeParameters()));
				if (!aGenericItem.getFullName().equals(anItem.getFullName())) {
					if (!this.methodMap.containsKey(aGenericItem.getName())) {
						this.methodMap.put(aGenericItem.getName(), new TreeMap<>());
					}
					this.methodMap.get(aGenericItem.getName()).put(aGenericItem.getFullName(), aGenericItem);
					logger.finest("[" + getProjectData().getName() + "]Method registered(" + aGenericItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
				} else {
					anItem.setGenericMethod(aGenericItem);
				}
			}

			// Builds the same ten expansions as the other overloads, copying the leading keys and
			// then appending the reduced last key nb times. Only erased keys are used, so
			// reflected expansions are never generic.
			if (aMethod.isVarArgs()) {
				for (int nb = 0; nb < 10; nb++) {
					List<String> aVarArgsParameters = ParameterAnalyzer.getParameterKeys(aMethod.getParameterTypes());
					List<String> aNewVarArgsParameters = new ArrayList<>();
					for (int i = 0; i < aVarArgsParameters.size() - 1; i++) {
						String aParameter = aVarArgsParameters.get(i);
						aNewVarArgsParameters.add(aParameter);
					}
					String aParameter = aVarArgsParameters.get(aVarArgsParameters.size() - 1);
					aParameter = ClassAnalyzer.getSingleTypeName(aParameter);
					for (int j = 0; j < nb; j++) {
						aNewVarArgsParameters.add(aParameter);
					}

					MethodItem aVarArgsItem = new MethodItem(ItemSource.JVM, aMethod, this, aMethod.getName(),
							aNewVarArgsParameters,
							aMethod.getReturnType().isArray() ? ClassAnalyzer.convertInnerClassName(aMethod.getReturnType().getComponentType().getName())
									+ ARRAY_SUFFIX : ClassAnalyzer.convertInnerClassName(aMethod.getReturnType().getName()));
					if (!this.methodMap.get(aVarArgsItem.getName()).containsKey(aVarArgsItem.getFullName())) {
						this.methodMap.get(aVarArgsItem.getName()).put(aVarArgsItem.getFullName(), aVarArgsItem);
						logger.finest("[" + getProjectData().getName() + "]Method registered(" + aVarArgsItem + ")"); // $NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
	}

	/**
	 * Tries an exact lookup, then each alternative parameter list the class hierarchy offers for
	 * the requested keys, in order. The first hit wins; null means nothing matched.
	 */
	public ConstructorItem findConstructor(String aConstructorName, List<String> aParameters) throws Exception {
		ConstructorItem aConstructorItem = getConstructorItem(aConstructorName, aParameters);
		if (aConstructorItem != null) {
			return aConstructorItem;
		}
		List<List<String>> aParentParametersList = getProjectData().getClassHierarchy().getParameterList(aParameters);
		if (aParentParametersList != null) {
			for (List<String> aParentParameters : aParentParametersList) {
				ConstructorItem aParentConstructorItem = getConstructorItem(aConstructorName, aParentParameters);
				if (aParentConstructorItem != null) {
					return aParentConstructorItem;
				}
			}
		}
		return null;
	}

	/**
	 * Same fallback order as findConstructor, over the method tables.
	 */
	public MethodItem findMethod(String aMethodName, List<String> aParameters) throws Exception {
		MethodItem aMethodItem = getMethodItem(aMethodName, aParameters);
		if (aMethodItem != null) {
			return aMethodItem;
		}
		List<List<String>> aParentParametersList = getProjectData().getClassHierarchy().getParameterList(aParameters);
		if (aParentParametersList != null) {
			for (List<String> aParentParameters : aParentParametersList) {
				MethodItem aParentMethodItem = getMethodItem(aMethodName, aParentParameters);
				if (aParentMethodItem != null) {
					return aParentMethodItem;
				}
			}
		}
		return null;
	}

	/**
	 * Like findMethod, but each attempt resolves generic entries against the provided generics
	 * through getGenericMethodItem.
	 */
	public MethodItem findGenericMethod(String aMethodName, List<String> aParameters, List<String> aProvidedGenerics) throws Exception {
		MethodItem aMethodItem = getGenericMethodItem(aMethodName, aParameters, aProvidedGenerics);
		if (aMethodItem != null) {
			return aMethodItem;
		}
		List<List<String>> aParentParametersList = getProjectData().getClassHierarchy().getParameterList(aParameters);
		if (aParentParametersList != null) {
			for (List<String> aParentParameters : aParentParametersList) {
				MethodItem aParentMethodItem = getGenericMethodItem(aMethodName, aParentParameters, aProvidedGenerics);
				if (aParentMethodItem != null) {
					return aParentMethodItem;
				}
			}
		}
		return null;
	}

	/**
	 * Like findConstructor, but each attempt goes through getGenericConstructorItem with the
	 * provided generics.
	 */
	public ConstructorItem findGenericConstructor(String aConstructorName, List<String> aParameters, List<String> aProvidedGenerics) throws Exception {
		ConstructorItem aConstructorItem = getGenericConstructorItem(aConstructorName, aParameters, aProvidedGenerics);
		if (aConstructorItem != null) {
			return aConstructorItem;
		}
		List<List<String>> aParentParametersList = getProjectData().getClassHierarchy().getParameterList(aParameters);
		if (aParentParametersList != null) {
			for (List<String> aParentParameters : aParentParametersList) {
				ConstructorItem aParentConstructorItem = getGenericConstructorItem(aConstructorName, aParentParameters, aProvidedGenerics);
				if (aParentConstructorItem != null) {
					return aParentConstructorItem;
				}
			}
		}
		return null;
	}

	/**
	 * Null when findMethod finds nothing, including after the hierarchy fallback.
	 */
	public String getMethodReturnType(String aMethodName, List<String> aParameters) throws Exception {
		MethodItem aMethodItem = findMethod(aMethodName, aParameters);
		if (aMethodItem != null) {
			return aMethodItem.getReturnType();
		}
		return null;
	}

	/**
	 * Exact name lookup in this type only, with no hierarchy fallback.
	 */
	public FieldItem getFieldItem(String aName) {
		return this.fieldMap.get(aName);
	}

	/**
	 * Three tiers. A name with a single entry returns that entry regardless of parameters.
	 * Otherwise the full name built from the requested parameters must match. If it does not and
	 * the parameters contain the functional-interface marker, every entry is re-put under its
	 * lambda full name and the lookup is retried. Those alias keys stay in the map, so later calls
	 * hit directly and the same item then appears under two keys.
	 */
	public ConstructorItem getConstructorItem(String aConstructorName, List<String> aParameters) {
		if (this.constructorMap.containsKey(aConstructorName)) {
			if (this.constructorMap.get(aConstructorName).size() == 1) {
				return new ArrayList<>(this.constructorMap.get(aConstructorName).values()).get(0);
			} else {
				ConstructorItem aConstructortem = this.constructorMap.get(aConstructorName).get(MethodItem.buildFullName(aConstructorName, aParameters));
				if (aConstructortem != null) {
					return aConstructortem;
				} else if (aParameters.contains(FUNCTIONAL_INTERFACE_TYPE)) { // For Lambdas
					List<ConstructorItem> aConstructors = new ArrayList<>(this.constructorMap.get(aConstructorName).values());
					for (ConstructorItem aConstructor : aConstructors) {
						this.constructorMap.get(aConstructorName).put(aConstructor.getLambdaFullName(), aConstructor);
					}
					return this.constructorMap.get(aConstructorName).get(MethodItem.buildFullName(aConstructorName, aParameters));
				}
			}
		}
		return null;
	}

	/**
	 * TreeMap key view: sorted, live, and showing names registered after the call.
	 */
	public Set<String> getMethodNames() {
		return this.methodMap.keySet();
	}

	/**
	 * Same three tiers as getConstructorItem. Example: "class" has one entry, so any parameter
	 * list, even a non-empty one, returns it.
	 */
	public MethodItem getMethodItem(String aMethodName, List<String> aParameters) {
		if (this.methodMap.containsKey(aMethodName)) {
			if (this.methodMap.get(aMethodName).size() == 1) {
				return new ArrayList<>(this.methodMap.get(aMethodName).values()).get(0);
			} else {
				MethodItem aMethodItem = this.methodMap.get(aMethodName).get(MethodItem.buildFullName(aMethodName, aParameters));
				if (aMethodItem != null) {
					return aMethodItem;
				} else if (aParameters.contains(FUNCTIONAL_INTERFACE_TYPE)) { // For Lambdas
					List<MethodItem> aMethods = new ArrayList<>(this.methodMap.get(aMethodName).values());
					for (MethodItem aMethod : aMethods) {
						this.methodMap.get(aMethodName).put(aMethod.getLambdaFullName(), aMethod);
					}
					return this.methodMap.get(aMethodName).get(MethodItem.buildFullName(aMethodName, aParameters));
				}
			}
		}
		return null;
	}

	/**
	 * Matches on arity alone and returns a result only when exactly one entry qualifies. Varargs
	 * expansions and lambda alias keys count as entries, so they can make an arity ambiguous and
	 * give null.
	 */
	public ConstructorItem getUniqueConstructorItemFromParameterCount(String aConstructorName, List<String> aParameters) {
		if (this.constructorMap.containsKey(aConstructorName)) {
			List<ConstructorItem> aConstructorList = new ArrayList<>();
			for (ConstructorItem aConstructorItem : this.constructorMap.get(aConstructorName).values()) {
				if (aConstructorItem.getParameterCount() == CollectionUtil.getLength(aParameters)) {
					aConstructorList.add(aConstructorItem);
				}
			}
			if (aConstructorList.size() == 1) {
				return aConstructorList.get(0);
			}
		}
		return null;
	}

	/**
	 * Arity-only match over methods, with the same uniqueness rule and the same effect of
	 * expansions and aliases.
	 */
	public MethodItem getUniqueMethodItemFromParameterCount(String aMethodName, List<String> aParameters) {
		if (this.methodMap.containsKey(aMethodName)) {
			List<MethodItem> aMethodList = new ArrayList<>();
			for (MethodItem aMethodItem : this.methodMap.get(aMethodName).values()) {
				if (aMethodItem.getParameterCount() == CollectionUtil.getLength(aParameters)) {
					aMethodList.add(aMethodItem);
				}
			}
			if (aMethodList.size() == 1) {
				return aMethodList.get(0);
			}
		}
		return null;
	}

	/**
	 * Among generic entries with the requested arity, each is mapped with the caller's generics.
	 * The first mapped result whose full name equals the requested one wins, in full-name order.
	 * The mapped copy is returned, not the stored entry, and a null mapping is skipped.
	 */
	public ConstructorItem getGenericConstructorItem(String aConstructorName, List<String> aParameters, List<String> aProvidedGenerics) {
		if (this.constructorMap.containsKey(aConstructorName)) {
			String aSearchingFullName = MethodItem.buildFullName(aConstructorName, aParameters);
			for (ConstructorItem aConstructorItem : this.constructorMap.get(aConstructorName).values()) {
				if (aConstructorItem.getParameterCount() == CollectionUtil.getLength(aParameters)) {
					if (aConstructorItem instanceof GenericConstructorItem) {
						GenericConstructorItem aGenericConstructorItem = (GenericConstructorItem) aConstructorItem;
						ConstructorItem aConvertedConstructorIem = aGenericConstructorItem.mapGenericParameters(aProvidedGenerics);
						if (aConvertedConstructorIem != null && aConvertedConstructorIem.getFullName().equals(aSearchingFullName)) {
							return aConvertedConstructorIem;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same procedure as getGenericConstructorItem, over methods; the mapped MethodItem is
	 * returned.
	 */
	public MethodItem getGenericMethodItem(String aMethodName, List<String> aParameters, List<String> aProvidedGenerics) {
		if (this.methodMap.containsKey(aMethodName)) {
			String aSearchingFullName = MethodItem.buildFullName(aMethodName, aParameters);
			for (MethodItem aMethodItem : this.methodMap.get(aMethodName).values()) {
				if (aMethodItem.getParameterCount() == CollectionUtil.getLength(aParameters)) {
					if (aMethodItem instanceof GenericMethodItem) {
						GenericMethodItem aGenericMethodItem = (GenericMethodItem) aMethodItem;
						MethodItem aConvertedMethodIem = aGenericMethodItem.mapGenericParameters(aProvidedGenerics);
						if (aConvertedMethodIem != null && aConvertedMethodIem.getFullName().equals(aSearchingFullName)) {
							return aConvertedMethodIem;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * A new flat list, ordered by name then by full name; changing it leaves the maps intact.
	 * Alias keys make the same item appear more than once.
	 */
	public Collection<ConstructorItem> getAllConstructorItems() {
		List<ConstructorItem> aConstructorList = new ArrayList<>();
		for (Map<String, ConstructorItem> aConstructorMap : this.constructorMap.values()) {
			aConstructorList.addAll(aConstructorMap.values());
		}
		return aConstructorList;
	}

	/**
	 * A new list of every entry under one name, including expansions and aliases; empty for an
	 * unknown name.
	 */
	public Collection<ConstructorItem> getAllConstructorItems(String aConstructorName) {
		List<ConstructorItem> aConstructorList = new ArrayList<>();
		if (this.constructorMap.containsKey(aConstructorName)) {
			aConstructorList.addAll(this.constructorMap.get(aConstructorName).values());
		}
		return aConstructorList;
	}

	/**
	 * Flattens the method tables the same way as getAllConstructorItems, with duplicates from
	 * alias keys.
	 */
	public Collection<MethodItem> getAllMethodItems() {
		List<MethodItem> aMethodList = new ArrayList<>();
		for (Map<String, MethodItem> aMethodMap : this.methodMap.values()) {
			aMethodList.addAll(aMethodMap.values());
		}
		return aMethodList;
	}

	/**
	 * Empty list for an unknown method name; otherwise every signature stored under it.
	 */
	public Collection<MethodItem> getAllMethodItems(String aMethodName) {
		List<MethodItem> aMethodList = new ArrayList<>();
		if (this.methodMap.containsKey(aMethodName)) {
			aMethodList.addAll(this.methodMap.get(aMethodName).values());
		}
		return aMethodList;
	}

	/**
	 * String concatenation of a ClassItem yields only its dotted name.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
