/*
 * Keeps the type knowledge the code translator resolves names against: ClassItem entries built by
 * reflection over loaded JVM classes, from parsed source declarations, or as bare generated
 * placeholders, plus parsed compilation units and type declarations keyed by file path and full
 * name. Entries also appear on demand, because getItem normalises a name and, on a miss, loads the
 * class through loadClass and scans it, so lookups grow the registry. Parent links are pushed into
 * the project's class hierarchy as classes are registered or scanned. The member finders check the
 * type itself first, then walk that hierarchy's full parent list. Jars added with registerJar
 * become visible to loadClass because both go through the system class loader.
 */
package com.taldevia.project.codetranslator.analyzer.clazz;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.analyzer.constructor.GenericConstructorItem;
import com.taldevia.project.codetranslator.analyzer.field.FieldItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.error.ErrorUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.logging.TimeSnapshot;
import com.taldevia.util.string.StringUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

import org.junit.Assert;

/**
 * The class registry. It registers class, compilation unit, jar and perform item lookup.
 */
public class ClassRegistry {

	/**
	 * One logger shared by every registry instance.
	 */
	public final static Logger logger = Util.getLogger(ClassRegistry.class);
	
	/**
	 * Project data is fetched through the provider on each call, so the name and class hierarchy
	 * used are those current at call time.
	 */
	private final ProjectDataProvider projectDataProvider;
	/**
	 * Negative cache for loadClass: a name that failed to load once is answered with null without
	 * retrying until clear() empties this set.
	 */
	private final Set<String> unloadableClasses = new TreeSet<>();
	/**
	 * Jar paths already added to the system class loader; loadClass also prints this set in its
	 * error messages.
	 */
	private final Set<String> jars = new TreeSet<>();
	/**
	 * Names whose members have been registered; registerClass(Class) skips member registration for
	 * names found here, and scanClass for declarations adds its normalised name last.
	 */
	private final Set<String> registeredClasses = new TreeSet<>();
	/**
	 * One ClassItem per normalised class name; getItem reads from here and fills it on a miss.
	 */
	private final Map<String, ClassItem> classMap = new TreeMap<>();
	/**
	 * Parsed type declarations by full name, nested types included, filled from registerUnit and
	 * removed by unregisterUnit.
	 */
	private final Map<String, AbstractTypeDeclarationWrapper> classDeclarationMap = new TreeMap<>();
	/**
	 * Parsed compilation units keyed by file path; registerUnit refuses a path already present.
	 */
	private final Map<String, CompilationUnitWrapper> unitMap = new TreeMap<>();
	/**
	 * Maps a reflected item's name with every '$' turned into '.' back to the stored name, so
	 * getItem can reach the entry when asked with the dotted spelling; for names without '$' both
	 * sides are equal.
	 */
	private final Map<String, String> classNameMapping = new TreeMap<>();
	/**
	 * Keyed by ConstructorItem.toString(), so two items that print the same share one mapping.
	 */
	private final Map<String, String> constructorNameMapping = new TreeMap<>();
	/**
	 * Directed relations from a source class name to a sorted set of destination names; a class is
	 * never related to itself.
	 */
	private final Map<String, Set<String>> classRelations = new TreeMap<>();
	
	public ClassRegistry(final ProjectDataProvider aProjectDataProvider) {
		// The provider is kept rather than its data, so later changes to the project data are
		// seen.
		projectDataProvider = aProjectDataProvider;
	}

	public IProjectData getProjectData() {
		return projectDataProvider.getProjectData();
	}
	
	/**
	 * On key clashes the merged registry wins. Relation sets are united into this registry's own
	 * sets, and items are shared, not copied.
	 */
	public void merge(final ClassRegistry aClassRegistry) {
		unloadableClasses.addAll(aClassRegistry.unloadableClasses);
		jars.addAll(aClassRegistry.jars);
		registeredClasses.addAll(aClassRegistry.registeredClasses);
		classMap.putAll(aClassRegistry.classMap);
		classDeclarationMap.putAll(aClassRegistry.classDeclarationMap);
		unitMap.putAll(aClassRegistry.unitMap);
		classNameMapping.putAll(aClassRegistry.classNameMapping);
		constructorNameMapping.putAll(aClassRegistry.constructorNameMapping);
		// Going through registerClassRelation drops self-relations and creates this registry's own
		// set on first use, so the other registry's set objects never enter this map.
		for (final String aSource : aClassRegistry.classRelations.keySet()) {
			for (final String aDestination : aClassRegistry.classRelations.get(aSource)) {
				registerClassRelation(aSource, aDestination);
			}
		}
	}
	
	/**
	 * Clear the class registry.
	 * @throws Exception
	 */
	public void clear() throws Exception {
		// The system class loader keeps any jar URLs already added; only this registry's memory of
		// them is dropped, so those paths can be registered again and failed class names are
		// retried.
		unloadableClasses.clear();
		jars.clear();
		registeredClasses.clear();
		classMap.clear();
		classDeclarationMap.clear();
		unitMap.clear();
		classNameMapping.clear();
		constructorNameMapping.clear();
		classRelations.clear();
	}

	/**
	 * Clear the unit references.
	 */
	public void clearUnits() {
		// Only the units are dropped; declarations, items and relations stay, and the same paths
		// can be passed to registerUnit again without the duplicate error.
		unitMap.clear();
	}
	
	/**
	 * Initialize the registry.
	 * @throws Exception
	 */
	public void initialize() throws Exception {
		// Pre-scans primitives and common library classes so their items exist before any lookup;
		// each scan also walks nested classes and the superclass and interface chain. Primitive
		// classes have no members or superclass, so they yield empty items.
		scanClass(int.class);
		scanClass(byte.class);
		scanClass(double.class);
		scanClass(float.class);
		scanClass(long.class);
		scanClass(boolean.class);
		scanClass(char.class);
		scanClass(short.class);
		scanClass(Class.class);
		scanClass(Assert.class);
		scanClass(ClassLoader.class);
		scanClass(Enum.class);
		scanClass(Object.class);
		scanClass(ArrayList.class);
		scanClass(HashSet.class);
		scanClass(TreeSet.class);
		scanClass(Map.class);
		scanClass(List.class);
		scanClass(HashMap.class);
		scanClass(TreeMap.class);
		scanClass(Hashtable.class);
		scanClass(Integer.class);
		scanClass(Character.class);
		scanClass(Double.class);
		scanClass(Long.class);
		scanClass(Float.class);
		scanClass(String.class);
		scanClass(Boolean.class);
		scanClass(Byte.class);
		scanClass(File.class);
		scanClass(DecimalFormat.class);
		scanClass(Class.class);
		scanClass(Calendar.class);
	    scanClass(Date.class);
		scanClass(SimpleDateFormat.class);
		scanClass(Exception.class);
		scanClass(ZipEntry.class);
		scanClass(Archive.class);
	    scanClass(FileHeader.class);
	    scanClass(Thread.class);
		scanClass(JarFile.class);
		scanClass(JarEntry.class);
		scanClass(ZipException.class);
		scanClass(JsonNode.class);
		scanClass(ObjectMapper.class);
		scanClass(BufferedImage.class);
		scanClass(Runtime.class);
		scanClass(Random.class);
		scanClass(System.class);
		scanClass(StringBuilder.class);
		scanClass(Class.class);
	}
	
	/**
	 * Retrieve a set of classes that are related to the given class.
	 * @param aSource
	 * @return
	 */
	public Set<String> getClassRelations(final String aSource) {
		// Returns null, not an empty set, for a source with no relations, and returns the live
		// set, so changing it changes the registry.
		return classRelations.get(aSource);
	}

	/**
	 * Register a class relation.
	 * @param aSource the source class
	 * @param aDestination the destination class
	 */
	public void registerClassRelation(final String aSource, final String aDestination) {
		// A relation from a class to itself is ignored; duplicates collapse because destinations
		// are held in a TreeSet.
		if (!aSource.equals(aDestination)) {
			if (!classRelations.containsKey(aSource)) {
				classRelations.put(aSource, new TreeSet<>());
			}
			classRelations.get(aSource).add(aDestination);
		}
	}

	/**
	 * Register a constructor name mapping.
	 * @param aConstructorItem the constructor item
	 * @param aMapping the name mapping
	 */
	public void registerContructorNameMapping(final ConstructorItem aConstructorItem, final String aMapping) {
		// A GenericConstructorItem is also stored in the form returned by
		// mapGenericParametersWithObject, under the same mapping, so a lookup with that form finds
		// the same name; the recursion stops at the first item that is not a
		// GenericConstructorItem.
		constructorNameMapping.put(aConstructorItem.toString(), aMapping);
		logger.fine("Constructor Mapping:" + aConstructorItem + "->" + aMapping);
		if (aConstructorItem instanceof GenericConstructorItem) {
			registerContructorNameMapping(((GenericConstructorItem) aConstructorItem).mapGenericParametersWithObject(), aMapping);
		}
	}
	
	/**
	 * Retrieve the name mapping of a constructor item.
	 * @param aConstructorItem the constructor item
	 * @return
	 */
	public String getConstructorNameMapping(final ConstructorItem aConstructorItem) {
		// Null when no mapping was registered for an item printing the same as this one.
		return constructorNameMapping.get(aConstructorItem.toString());
	}
	
	/**
	 * Register a class from its name.
	 * @param aName the class name
	 * @return
	 * @throws Exception
	 */
	public ClassItem registerClass(final String aName) throws Exception {
		// Creates a GENERATED placeholder with no class or declaration only when the name is
		// absent; an existing entry of any source is kept. The result comes from getItem, so the
		// name is normalised before lookup rather than used raw.
		if (!classMap.containsKey(aName)) {
			final ClassItem anItem = new ClassItem(projectDataProvider, ItemSource.GENERATED, null, aName);
			classMap.put(anItem.getName(), anItem);
		}
		return getItem(aName);
	}
	
	/**
	 * Register a compilation unit from its file path.
	 * @param aFilePath the file path
	 * @param anUnit the compilation unit
	 * @throws Exception
	 */
	public void registerUnit(final String aFilePath, final CompilationUnitWrapper anUnit) throws Exception {
		// Each type declaration found by findChild is registered, and registerClass recurses into
		// nested declarations, so nested types get their own full-name keys.
		if (!unitMap.containsKey(aFilePath)) {
			logger.fine("[" + getProjectData().getName() + "]Register unit(" + aFilePath + ")");
			unitMap.put(aFilePath, anUnit);
			for (final AbstractTypeDeclarationWrapper aClass: anUnit.<AbstractTypeDeclarationWrapper>findChild(AbstractTypeDeclarationWrapper.class)) {
				registerClass(aClass.getFullName(), aClass);
			}
		}
		else {
			// A second registration of the same path fails; callers replacing a unit must call
			// unregisterUnit first.
			throw new Exception("[" + getProjectData().getName() + "]Unit(" + aFilePath + ") already registered");
		}
	}
	
	/**
	 * Unregister a compilation unit from its file path.
	 * @param aFilePath the file path
	 * @param anUnit the compilation unit
	 * @throws Exception
	 */
	public void unregisterUnit(final String aFilePath, final CompilationUnitWrapper anUnit) throws Exception {
		// No presence check is made, so unregistering an unknown path only removes whatever
		// declarations the given unit contains.
		logger.fine("[" + getProjectData().getName() + "]Unregister unit(" + aFilePath + ")");
		unitMap.remove(aFilePath);
		for (final AbstractTypeDeclarationWrapper aClass: anUnit.<AbstractTypeDeclarationWrapper>findChild(AbstractTypeDeclarationWrapper.class)) {
			unregisterClass(aClass.getFullName(), aClass);
		}
	}

	/**
	 * Register a class declaration from its name.
	 * @param aKey the class name
	 * @param aClass the class declaration
	 * @throws Exception
	 */
	public void registerClass(final String aKey, final AbstractTypeDeclarationWrapper aClass) throws Exception {
		// An existing declaration under the same key is overwritten; nested declarations are
		// registered under their own full names by the recursion.
		classDeclarationMap.put(aKey, aClass);
		logger.fine("[" + getProjectData().getName() + "]Register class declaration(" + aKey + ")");
		for (final AbstractTypeDeclarationWrapper aChildClass: aClass.<AbstractTypeDeclarationWrapper>findChild(AbstractTypeDeclarationWrapper.class)) {
			registerClass(aChildClass.getFullName(), aChildClass);
		}
	}
	
	/**
	 * Unregister a class declaration from its name.
	 * @param aKey the class name
	 * @param aClass the class declaration
	 * @throws Exception
	 */
	public void unregisterClass(final String aKey, final AbstractTypeDeclarationWrapper aClass) throws Exception {
		// Drops the class's outgoing relations as well; relations that other classes hold towards
		// it stay in their sets.
		classDeclarationMap.remove(aKey);
		classRelations.remove(aKey);
		logger.info("[" + getProjectData().getName() + "]Unregister class(" + aKey + ")");
		for (final AbstractTypeDeclarationWrapper aChildClass: aClass.<AbstractTypeDeclarationWrapper>findChild(AbstractTypeDeclarationWrapper.class)) {
			unregisterClass(aChildClass.getFullName(), aChildClass);
		}
	}
	
	/**
	 * Register the hierarchy of a class.
	 * @param aClass the class
	 */
	public void registerHierarchy(final Class<?> aClass) {
		// Walks the superclass chain, recording each child-to-parent link and recursing on every
		// parent so that parent's interfaces are recorded too; for ArrayList this records
		// ArrayList to AbstractList, then AbstractList to AbstractCollection, then
		// AbstractCollection to Object. The recursion records the same upper links again.
		Class<?> aParentEClass;
		Class<?> aChildEClass = aClass;
		for (aParentEClass = aChildEClass.getSuperclass(); aParentEClass != null; aParentEClass = aParentEClass.getSuperclass()) {
			getProjectData().getClassHierarchy().registerParent(aChildEClass.getName(), aParentEClass.getName());
			registerHierarchy(aParentEClass);
			aChildEClass = aParentEClass;
		}
		final Class<?>[] aParentIClasses = aClass.getInterfaces();
		if (!CollectionUtil.isEmptyOrNull(aParentIClasses)) {
			Class<?> aParentIClass;
			Class<?> aChildIClass;
			// getSuperclass of an interface is null, so this inner loop runs once per direct
			// interface, linking aClass to it and recursing into that interface's own
			// super-interfaces.
			for (final Class<?> aCurrentParentIClass: aParentIClasses) { //scan parent interfaces
				for (aParentIClass = aCurrentParentIClass, aChildIClass = aClass; aParentIClass != null; aParentIClass = aParentIClass.getSuperclass()) {
					getProjectData().getClassHierarchy().registerParent(aChildIClass.getName(), aParentIClass.getName());
					registerHierarchy(aParentIClass);
					aChildIClass = aParentIClass;
				}
			}
		}
	}
	
	/**
	 * Register a class from its reference.
	 * @param aClass the class
	 * @throws Exception
	 */
	public void registerClass(final Class<?> aClass) throws Exception {
		String aClassName = aClass.getName();
		// The name is normalised before the registeredClasses and classMap checks, so both are
		// consulted with the converted spelling.
		aClassName = ClassAnalyzer.convertInnerClassName(aClassName);
		if (!registeredClasses.contains(aClassName)) {
			// An existing entry, such as a generated placeholder, is reused and receives the
			// reflected members instead of being replaced.
			if (!classMap.containsKey(aClassName)) {
				final ClassItem anItem = new ClassItem(projectDataProvider, ItemSource.JVM, aClass, aClassName);
				classMap.put(anItem.getName(), anItem);
				classNameMapping.put(anItem.getName().replace('$', '.'), anItem.getName());
				logger.finest("[" + getProjectData().getName() + "][external]Class registered from class(" + aClassName + ")");
			}
			final ClassItem aClassItem = classMap.get(aClassName);
			// Each member kind has its own try, so a NoClassDefFoundError from a type referenced
			// by a signature loses only that group of members; the class is still marked and its
			// nested classes are still handled.
			try {
				for (final Field aField: aClass.getDeclaredFields()) {
					if (aField.getDeclaringClass() == aClass) {
						aClassItem.registerField(aField);
					}
				}
			}
			catch (NoClassDefFoundError e) {
				logger.severe("ClassRegistry.registerClass.getDeclaredFields:" + ErrorUtil.getErrorMessage(e));
			}
			try {
				for (final Constructor<?> aConstructor: aClass.getDeclaredConstructors()) {
					if (aConstructor.getDeclaringClass() == aClass) {
						aClassItem.registerConstructor(aConstructor);
					}
				}
			}
			catch (NoClassDefFoundError e) {
				logger.severe("ClassRegistry.registerClass.getDeclaredConstructors:" + ErrorUtil.getErrorMessage(e));
			}
			try {
				for (final Method aMethod: aClass.getDeclaredMethods()) {
					if (aMethod.getDeclaringClass() == aClass) {
						aClassItem.registerMethod(aMethod);
					}
				}
			}
			catch (NoClassDefFoundError e) {
				logger.severe("ClassRegistry.registerClass.getDeclaredMethods:" + ErrorUtil.getErrorMessage(e));
			}
			registeredClasses.add(aClass.getName());
		}
		try {
			// getClasses lists public member classes, inherited ones included; any Exception or
			// Error here is printed and swallowed so the declared-class walk below still runs.
			for (final Class<?> aReferedClass: aClass.getClasses()) {
				if (aReferedClass != aClass) {
					registerClass(aReferedClass);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
		// getDeclaredClasses adds non-public nested classes; unlike the block above, failures here
		// propagate to the caller.
		for (final Class<?> aReferedClass: aClass.getDeclaredClasses()) {
			if (aReferedClass != aClass) {
				registerClass(aReferedClass);
			}
		}
		// The hierarchy is registered on every call, even when the members were already registered
		// earlier.
		registerHierarchy(aClass);
	}
	
	/**
	 * Scan a class from its reference.
	 * @param aClass the class reference
	 * @throws Exception
	 */
	public void scanClass(final Class<?> aClass) throws Exception {
		// Same as registerClass(Class), including the recursion into nested classes and the
		// hierarchy.
		registerClass(aClass);
	}

	/**
	 * Scan a compilation unit from its file path.
	 * @param aFilePath the file path
	 * @param anUnit the compilation unit
	 * @throws Exception
	 */
	public void scanCompilationUnit(final String aFilePath, final CompilationUnitWrapper anUnit, final boolean throwsException) throws Exception {
		logger.fine("[" + getProjectData().getName() + "]Scan unit(" + aFilePath + ")");
		// Import handling runs before the declarations are scanned, so classes named in imports
		// are available when members of this unit are registered.
		final Set<String> anImports = anUnit.getImportKeys(); //scan imports for inner classes
		if (!CollectionUtil.isEmptyOrNull(anImports)) {
			for (final String anImport: anImports) {
				// An import without '$' is tried first as a nested class, built from all tokens
				// but the last, then '$' and the last token: java.util.Map.Entry is tried as
				// java.util.Map$Entry, and only if that fails as written. Failed candidates land
				// in the loadClass cache and are not retried.
				if (!anImport.contains("$")) {
					final String[] tokens = anImport.split("\\."); 
					final String anInnerImport = StringUtil.formatAsString(Arrays.asList(tokens).subList(0, tokens.length - 1), '.') + '$' + tokens[tokens.length - 1];
					Class<?> anImportClass = loadClass(anInnerImport);
					if (anImportClass != null) {
						scanClass(anImportClass);
					}
					else {
						anImportClass = loadClass(anImport);
						if (anImportClass != null) {
							scanClass(anImportClass);
						}
					}
				}
				else {
					final Class<?> anImportClass = loadClass(anImport);
					if (anImportClass != null) {
						scanClass(anImportClass);
					}
				}
			}
		}
		// Source declarations are scanned after the imports; scanClass puts a new entry, so a
		// source type replaces any reflected item stored under the same name.
		for (final AbstractTypeDeclarationWrapper aClass: anUnit.<AbstractTypeDeclarationWrapper>findChild(AbstractTypeDeclarationWrapper.class)) {
			scanClass(aClass, throwsException);
		}
	}
	
	/**
	 * Unscan a compilation unit.
	 * @param anUnit the compilation unit
	 * @throws Exception
	 */
	public void unscanCompilationUnit(final CompilationUnitWrapper anUnit) throws Exception {
		// Only items and registered names are removed; declarations, units and hierarchy links
		// stay.
		for (final AbstractTypeDeclarationWrapper aClass: anUnit.<AbstractTypeDeclarationWrapper>findChild(AbstractTypeDeclarationWrapper.class)) {
			unscanClass(aClass);
		}
	}
	
	public void unscanClass(final AbstractTypeDeclarationWrapper aClass) throws Exception {
		// The class is removed under two spellings: the normalised full name, and the package
		// found by searchPackage joined with the simple identifier, so an entry stored under
		// either name is dropped.
		String aClassName = aClass.getFullName();
		aClassName = ClassAnalyzer.convertInnerClassName(aClassName);
		classMap.remove(aClassName);
		registeredClasses.remove(aClassName);
		String aTypeName = aClass.getName().getIdentifier();
		String aPackageName = aClass.searchPackage(aTypeName);
		aClassName = aPackageName + "." + aTypeName;
		registeredClasses.remove(aClassName);
		classMap.remove(aClassName);
	}
	
	/**
	 * Scan a class declaration.
	 * @param aClass the class
	 * @param throwsException whether exceptions should be thrown
	 * @throws Exception
	 */
	public void scanClass(final AbstractTypeDeclarationWrapper aClass, final boolean throwsException) throws Exception {
		// Always stores a fresh CODE item, replacing any reflected, generated or earlier source
		// entry with the same name.
		String aClassName = aClass.getFullName();
		aClassName = ClassAnalyzer.convertInnerClassName(aClassName);
		final ClassItem anItem = new ClassItem(aClass.getProjectDataProvider(), ItemSource.CODE, aClass, aClassName);
		classMap.put(anItem.getName(), anItem);
		final ClassItem aClassItem = classMap.get(aClassName);
		// Every scanned type gets Object as a parent, besides any extended or implemented types;
		// each parent name is resolved against this declaration by ClassAnalyzer.getTypeFullName.
		getProjectData().getClassHierarchy().registerParent(aClassName, Object.class.getName());
		if (aClass.isClassOrInterface()) {
			List<ClassOrInterfaceTypeWrapper> anExtends = ((ClassOrInterfaceDeclarationWrapper) aClass).getExtendedTypes();
			if (!CollectionUtil.isEmptyOrNull(anExtends)) {
				for (final ClassOrInterfaceTypeWrapper anExtend: anExtends) {
					getProjectData().getClassHierarchy().registerParent(aClassName, ClassAnalyzer.getTypeFullName(aClass, anExtend.getName().getIdentifier()));
				}
			}
			List<ClassOrInterfaceTypeWrapper> anImplements = ((ClassOrInterfaceDeclarationWrapper) aClass).getImplementedTypes();
			if (!CollectionUtil.isEmptyOrNull(anImplements)) {
				for (final ClassOrInterfaceTypeWrapper anImplement: anImplements) {
					getProjectData().getClassHierarchy().registerParent(aClassName, ClassAnalyzer.getTypeFullName(aClass, anImplement.getName().getIdentifier()));
				}
			}
		}
		else if (aClass.isEnum()) {
			getProjectData().getClassHierarchy().registerParent(aClassName, Enum.class.getName());
			final EnumDeclarationWrapper anEnum = (EnumDeclarationWrapper) aClass;
			List<EnumConstantDeclarationWrapper> anEnumConstants = anEnum.getEntries();
			if (!CollectionUtil.isEmptyOrNull(anEnumConstants)) {
				for (final EnumConstantDeclarationWrapper anEnumConstant: anEnumConstants) {
					aClassItem.registerField(anEnumConstant, throwsException);
				}
			}
			// Enums receive a generated "values" method with no parameters whose return type is
			// the class name plus "[]", for example a.Color gives a.Color[].
			aClassItem.registerMethod("values", null, aClassName + "[]");
		}
		final List<AbstractBodyDeclarationWrapper> aMembers = aClass.getMembers();
		if (!CollectionUtil.isEmptyOrNull(aMembers)) {
			// Members are dispatched by kind; nested classes and enums are scanned recursively, so
			// they are marked as registered before the enclosing type.
			for (final AbstractBodyDeclarationWrapper aMember: aMembers) {
				if (aMember.isField()) {
					final FieldDeclarationWrapper aField = (FieldDeclarationWrapper) aMember;
					aClassItem.registerField(aField, throwsException);
				}
				else if (aMember.isConstructor()) {
					ConstructorDeclarationWrapper aConstructor = (ConstructorDeclarationWrapper) aMember;
					aClassItem.registerConstructor(aConstructor, throwsException);
				}
				else if (aMember.isMethod()) {
					final MethodDeclarationWrapper aMethod = (MethodDeclarationWrapper) aMember;
					aClassItem.registerMethod(aMethod, throwsException);
				}
				else if (aMember.isClassOrInterface()) {
					final ClassOrInterfaceDeclarationWrapper aChildClass = (ClassOrInterfaceDeclarationWrapper) aMember;
					scanClass(aChildClass, throwsException);
				}
				else if (aMember.isEnum()) {
					final EnumDeclarationWrapper aChildClass = (EnumDeclarationWrapper) aMember;
					scanClass(aChildClass, throwsException);
				}
			}
		}
		registeredClasses.add(aClassName);
	}

	/**
	 * Retrieve all the references to compilation units that have been registered.
	 * @return
	 */
	public Collection<CompilationUnitWrapper> getAllUnits() {
		// A live view of the map: it changes as units are registered or cleared.
		return unitMap.values();
	}
	
	/**
	 * Retrieve a compilation unit from its file path.
	 * @param aFilePath the file path
	 * @return
	 */
	public CompilationUnitWrapper getUnit(final String aFilePath) {
		return unitMap.get(aFilePath);
	}
	
	/**
	 * Only declarations registered through registerUnit or registerClass with a declaration are
	 * found; reflected classes return null here.
	 */
	public AbstractTypeDeclarationWrapper getClass(final String aKey) {
		return classDeclarationMap.get(aKey);
	}
	
	/**
	 * Retrieve all the references to items that has been registered.
	 * @return
	 */
	public Collection<ClassItem> getAllItems() {
		// A live view of the items, which grows as getItem loads classes on demand.
		return classMap.values();
	}
	
	/**
	 * Retrieve a class reference from its name.
	 * @param aName the class name
	 * @return
	 */
	public ClassItem getItem(final String aName) {
		// A null name yields null rather than an exception.
		if (aName == null) {
			return null;
		}
		// The name is normalised by three ClassAnalyzer steps before any lookup, so callers may
		// pass the name in any form those steps accept.
		String aTypeName = ClassAnalyzer.getSingleTypeName(aName);
		aTypeName = ClassAnalyzer.getUntypedName(aTypeName);
		aTypeName = ClassAnalyzer.convertInnerClassName(aTypeName);
		// On a miss the dotted-name mapping is applied, then the class is loaded and scanned; scan
		// failures are printed, not thrown, and the method may still return null. Names already in
		// the loadClass cache fail quickly without a new load attempt.
		if (!classMap.containsKey(aTypeName)) {
			String aClassNameMapping = classNameMapping.get(aTypeName);
			if (aClassNameMapping != null && !aClassNameMapping.equals(aTypeName)) {
				aTypeName = aClassNameMapping;
			}
			Class<?> aClass = loadClass(aTypeName);
			if (aClass != null) {
				try {
					scanClass(aClass);
				}
				catch(Exception e) {
					new Exception("Error while loading class(" + aTypeName + ")", e).printStackTrace();
				}
			}
		}
		return classMap.get(aTypeName);
	}

	/**
	 * Find a field from a class.
	 * @param aTypeName the class name
	 * @param aFieldName the field name
	 * @return
	 * @throws Exception
	 */
	public FieldItem findField(final String aTypeName, final String aFieldName) throws Exception {
		String aFieldTypeName = ClassAnalyzer.convertInnerClassName(aTypeName);
		// An array type resolves to its element class for the item lookup, while the array check
		// below still uses the full name.
		final ClassItem aClassItem = getItem(ClassAnalyzer.getSingleTypeName(aFieldTypeName) + "");
		if (aClassItem != null) {
			// Array length is answered with a new GENERATED int field built on each call and never
			// stored.
			if (ClassAnalyzer.isArray(aFieldTypeName) && aFieldName.equals("length")) {
				return new FieldItem(ItemSource.GENERATED, null, aClassItem, aFieldName, int.class.getName());
			}
			final FieldItem aField = aClassItem.getFieldItem(aFieldName);
			if (aField != null) {
				return aField;
			}
		}
		// Parents are searched in the order getFullParents returns them; the first one declaring
		// the field wins.
		final List<String> aParentTypeNames = getProjectData().getClassHierarchy().getFullParents(aFieldTypeName);
		for (final String aParentTypeName: aParentTypeNames) {
			final ClassItem aParentClassItem = getItem(aParentTypeName);
			if (aParentClassItem != null) {
				final FieldItem aField = aParentClassItem.getFieldItem(aFieldName);
				if (aField != null) {
					return aField;
				}
			}
		}
		return null;
	}

	/**
	 * Find a constructor from a class.
	 * @param aTypeName the class name
	 * @param aConstructorName the constructor name
	 * @param aParameters the constructor parameter type names
	 * @return
	 * @throws Exception
	 */
	public ConstructorItem findConstructor(final String aTypeName, final String aConstructorName, final List<String> aParameters) throws Exception {
		// Four stages are tried in order: an exact match on the type, an exact match on each
		// parent, then a match found only by parameter count on the type, then on each parent. An
		// exact match in a parent therefore beats a count-only match in the type itself.
		final ClassItem aClassItem = getItem(aTypeName);
		if (aClassItem != null) {
			final ConstructorItem aConstructor = aClassItem.findConstructor(aConstructorName, aParameters);
			if (aConstructor != null) {
				return aConstructor;
			}
		}
		// The parent list is fetched once and reused by both parent passes.
		final List<String> aParentTypeNames = getProjectData().getClassHierarchy().getFullParents(aTypeName);
		for (final String aParentTypeName: aParentTypeNames) {
			final ClassItem aParentClassItem = getItem(aParentTypeName);
			if (aParentClassItem != null) {
				final ConstructorItem aConstructor = aParentClassItem.findConstructor(aConstructorName, aParameters);
				if (aConstructor != null) {
					return aConstructor;
				}
			}
		}
		//find a constructor from parameter count
		if (aClassItem != null) {
			final ConstructorItem aConstructor = aClassItem.getUniqueConstructorItemFromParameterCount(aConstructorName, aParameters);
			if (aConstructor != null) {
				return aConstructor;
			}
		}
		for (final String aParentTypeName: aParentTypeNames) {
			final ClassItem aParentClassItem = getItem(aParentTypeName);
			if (aParentClassItem != null) {
				final ConstructorItem aConstructor = aParentClassItem.getUniqueConstructorItemFromParameterCount(aConstructorName, aParameters);
				if (aConstructor != null) {
					return aConstructor;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same four-stage order as findConstructor: exact matches on the type and its parents come
	 * before the parameter-count fallback; null when nothing matches.
	 */
	public MethodItem findMethod(final String aTypeName, final String aMethodName, final List<String> aParameters) throws Exception {
		final ClassItem aClassItem = getItem(aTypeName);
		if (aClassItem != null) {
			final MethodItem aMethod = aClassItem.findMethod(aMethodName, aParameters);
			if (aMethod != null) {
				return aMethod;
			}
		}
		final List<String> aParentTypeNames = getProjectData().getClassHierarchy().getFullParents(aTypeName);
		for (final String aParentTypeName: aParentTypeNames) {
			final ClassItem aParentClassItem = getItem(aParentTypeName);
			if (aParentClassItem != null) {
				final MethodItem aMethod = aParentClassItem.findMethod(aMethodName, aParameters);
				if (aMethod != null) {
					return aMethod;
				}
			}
		}
		//find a method from parameter count
		if (aClassItem != null) {
			final MethodItem aMethod = aClassItem.getUniqueMethodItemFromParameterCount(aMethodName, aParameters);
			if (aMethod != null) {
				return aMethod;
			}
		}
		for (final String aParentTypeName: aParentTypeNames) {
			final ClassItem aParentClassItem = getItem(aParentTypeName);
			if (aParentClassItem != null) {
				final MethodItem aMethod = aParentClassItem.getUniqueMethodItemFromParameterCount(aMethodName, aParameters);
				if (aMethod != null) {
					return aMethod;
				}
			}
		}
		return null;
	}

	/**
	 * Only exact generic matches on the type and then its parents are tried; unlike findMethod
	 * there is no parameter-count fallback.
	 */
	public MethodItem findGenericMethod(final String aTypeName, final String aMethodName, final List<String> aParameters, final List<String> aProvidedGenerics) throws Exception {
		final ClassItem aClassItem = getItem(aTypeName);
		if (aClassItem != null) {
			final MethodItem aMethod = aClassItem.findGenericMethod(aMethodName, aParameters, aProvidedGenerics);
			if (aMethod != null) {
				return aMethod;
			}
		}
		final List<String> aParentTypeNames = getProjectData().getClassHierarchy().getFullParents(aTypeName);
		for (final String aParentTypeName: aParentTypeNames) {
			final ClassItem aParentClassItem = getItem(aParentTypeName);
			if (aParentClassItem != null) {
				final MethodItem aMethod = aParentClassItem.findGenericMethod(aMethodName, aParameters, aProvidedGenerics);
				if (aMethod != null) {
					return aMethod;
				}
			}
		}
		return null;
	}

	/**
	 * Same two stages as findGenericMethod, over constructors; null when neither the type nor any
	 * parent matches.
	 */
	public ConstructorItem findGenericConstructor(final String aTypeName, final String aConstructorName, final List<String> aParameters, final List<String> aProvidedGenerics) throws Exception {
		final ClassItem aClassItem = getItem(aTypeName);
		if (aClassItem != null) {
			final ConstructorItem aConstructor = aClassItem.findGenericConstructor(aConstructorName, aParameters, aProvidedGenerics);
			if (aConstructor != null) {
				return aConstructor;
			}
		}
		final List<String> aParentTypeNames = getProjectData().getClassHierarchy().getFullParents(aTypeName);
		for (final String aParentTypeName: aParentTypeNames) {
			final ClassItem aParentClassItem = getItem(aParentTypeName);
			if (aParentClassItem != null) {
				final ConstructorItem aConstructor = aParentClassItem.findGenericConstructor(aConstructorName, aParameters, aProvidedGenerics);
				if (aConstructor != null) {
					return aConstructor;
				}
			}
		}
		return null;
	}

	/**
	 * Retrieve the type name of a specific field from a type.
	 * @param aTypeName the type name
	 * @param aFieldName the field name
	 * @return
	 * @throws Exception
	 */
	public String getFieldType(final String aTypeName, final String aFieldName) throws Exception {
		// Null when the field is not found on the type or any parent.
		final FieldItem aField = findField(aTypeName, aFieldName);
		if (aField != null) {
			return aField.getType();
		}
		return null;
	}
	
	/**
	 * Retrieve the return type of a specific method from a type.
	 * @param aTypeName the type name
	 * @param aMethodName the method name
	 * @param aParameters the method parameter type names
	 * @return
	 * @throws Exception
	 */
	public String getMethodReturnType(final String aTypeName, final String aMethodName, final List<String> aParameters) throws Exception {
		// Null when no method matches, including after the parameter-count fallback in findMethod.
		final MethodItem aMethod = findMethod(aTypeName, aMethodName, aParameters);
		if (aMethod != null) {
			return aMethod.getReturnType();
		}
		return null;
	}

	/**
	 * Register an external jar from its path.
	 * @param aJarPath the path
	 * @throws Exception
	 */
	public void registerJar(final String aJarPath) throws Exception {
		// A path not ending in ".jar" is only logged, not rejected with an exception; a missing
		// file throws before the path is recorded.
		if (aJarPath.endsWith(".jar")) {
			if (!FileUtil.exists(aJarPath)) {
				throw new Exception("Jar(" + aJarPath + ") does not exist");
			}
			// The path is recorded before loading, so a repeat call with the same path does
			// nothing.
			if (!jars.contains(aJarPath)) {
				jars.add(aJarPath);
				TimeSnapshot.timeStart(Level.FINE, "Jar loading(" + aJarPath + ")");
				try{
					// addURL is not public, so it is reached through reflection; the cast needs
					// the system class loader to be a URLClassLoader, and any Throwable here is
					// printed and rethrown as a plain Exception.
					URLClassLoader sysloader = (URLClassLoader)ClassLoader.getSystemClassLoader();
					Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
					method.setAccessible(true);
					method.invoke(sysloader, new File(aJarPath).toURL());
				}catch(Throwable e){
					e.printStackTrace();
					throw new Exception("Error, could not add URL to system classloader");
				}
				TimeSnapshot.timeStop(Level.FINE, "Jar loading(" + aJarPath + ")");
				logger.fine("[" + getProjectData().getName() + "]Jar loaded from path(" + aJarPath + ")");
			}
		}
		else {
			logger.warning("Ignored:" + aJarPath);
		}
	}

	/**
	 * Load a class from its name.
	 * @param aClassName the class name
	 * @return
	 */
	public Class<?> loadClass(final String aClassName) {
		// Loading with initialise set to true runs static initialisers. Both
		// ClassNotFoundException and LinkageError are caught, and either way the name is cached as
		// unloadable, so a jar registered later is not consulted for it.
		if (!unloadableClasses.contains(aClassName)) {
			try {
				// registerJar adds the jars to the system class loader, so classes are looked up there.
				return Class.forName(aClassName, true, ClassLoader.getSystemClassLoader());
			} catch (ClassNotFoundException e) {
				// Only names without a dot are logged, so misses on qualified names are silent.
				if (!aClassName.contains(".")) { //if its a type short name
					logger.severe("Cannot load class(" + aClassName + ") in urls(" + jars + "):" + e.getMessage());
				}
			} catch (LinkageError e) {
				if (!aClassName.contains(".")) { //if its a type short name
					logger.severe("Cannot load class(" + aClassName + ") in urls(" + jars + "):" + e.getMessage());
				}
			}
			unloadableClasses.add(aClassName);
		}
		return null;
	}

}
