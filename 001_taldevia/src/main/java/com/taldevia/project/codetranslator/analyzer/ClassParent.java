/*
 * Builds, by reflection, a registry of simple type names with their superclass and interface links
 * and the return types of their non-void declared methods. The walk starts from the seed classes
 * in the constructor. registerParent(Class) records child-to-parent and parent-to-child edges,
 * then records each method's return type keyed by type, method name and parameter key, and
 * recurses into those return types. getReturnType resolves a call in four stages: the exact key on
 * the type, then on its ancestors from getFullParents, then parameter combinations from
 * getParameterList on the type, then on each ancestor. All state sits in maps keyed by simple
 * names, so two classes sharing a simple name share one entry.
 */
package com.taldevia.project.codetranslator.analyzer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.taldevia.math.IncrementedSuite;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.util.Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

public class ClassParent {

	/**
	 * Created lazily by the first getInstance call.
	 */
	private static ClassParent instance = null;

	/**
	 * Simple names of classes whose supertype chains have already been walked, so a repeated
	 * registerParent(Class) skips the walk.
	 */
	private final Set<String> registry = new TreeSet<String>();
	/**
	 * Child simple name to its direct parent simple names, filled only by registerParent(String,
	 * String).
	 */
	private final Map<String, Set<String>> parentMap = new TreeMap<String, Set<String>>();
	/**
	 * Reverse of parentMap, kept in step by the same method.
	 */
	private final Map<String, Set<String>> childMap = new TreeMap<String, Set<String>>();

	/**
	 * Nom simple du type -> nom de la méthode -> clef des paramètres (ParamType1$ParamType2) -> type de retour
	 */
	private final Map<String, Map<String, Map<String, String>>> methodReturnType = new TreeMap<String, Map<String, Map<String, String>>>();

	public static ClassParent getInstance() {
		if (instance == null) {
			instance = new ClassParent();
		}
		return instance;
	}

	/**
	 * Each seed pulls in its supertypes and its methods' return types transitively, so the
	 * registry ends up far larger than this list.
	 */
	private ClassParent() {
		registerParent(Object.class);

		registerParent(ArrayList.class);
		registerParent(HashSet.class);
		registerParent(TreeSet.class);

		registerParent(HashMap.class);
		registerParent(TreeMap.class);
		registerParent(Hashtable.class);
		
		registerParent(Integer.class);
		registerParent(Character.class);
		registerParent(Double.class);
		registerParent(Long.class);
		registerParent(Float.class);
		registerParent(java.lang.String.class);
		registerParent(java.lang.Boolean.class);
		registerParent(Byte.class);

		registerParent(File.class);

		registerParent(Enum.class);

		registerParent(Integer.TYPE);
		registerParent(Double.TYPE);
		registerParent(Float.TYPE);
		registerParent(Long.TYPE);
		registerParent(Boolean.TYPE);
		registerParent(Character.TYPE);
		
		registerParent(DecimalFormat.class);

		registerParent(Class.class);

		registerParent(Calendar.class);
		registerParent(Date.class);
		registerParent(SimpleDateFormat.class);
		
		registerParent(Exception.class);
		
		registerParent(ZipEntry.class);
		registerParent(Archive.class);
		registerParent(FileHeader.class);
		registerParent(JarFile.class);
		registerParent(JarEntry.class);
		
		registerParent(ZipException.class);
		
		registerParent(JsonNode.class);
		registerParent(ObjectMapper.class);
		
		registerParent(BufferedImage.class);
		
		registerParent(Runtime.class);
		registerParent(Random.class);
		
		registerParent(System.class);

		registerParent(StringBuilder.class);
		
		// Edges recorded by name only: int to long and char to int. getFullParents("char") then
		// yields int and long, so a char or int argument can match methods registered with wider
		// primitive parameters.
		registerParent(Integer.TYPE.getName(), Long.TYPE.getName());
		registerParent(Character.TYPE.getName(), Integer.TYPE.getName());
	}

	
	/**
	 * Creates the nested maps on demand; a second call with the same type, method and key
	 * overwrites the earlier return type.
	 */
	public void registerReturnType(String aTypeName, String aMethodName, String aKey, String aReturnType) {
		if (!methodReturnType.containsKey(aTypeName)) {
			methodReturnType.put(aTypeName, new TreeMap<String, Map<String, String>>());
		}
		if (!methodReturnType.get(aTypeName).containsKey(aMethodName)) {
			methodReturnType.get(aTypeName).put(aMethodName, new TreeMap<String, String>());
		}
		methodReturnType.get(aTypeName).get(aMethodName).put(aKey, aReturnType);
		System.out.println("Method return type:" + aTypeName + "." + aMethodName + ":" + aKey + "-->" + aReturnType);
	}
	
	/**
	 * Return le type d'un retour si la méthode est connue, pas dans les parents
	 */
	public String getDirectReturnType(String aTypeName, String aMethodName, String aKey) {
		// Returns null as soon as any of the three levels is missing; parents are not consulted.
		if (methodReturnType.containsKey(aTypeName)) {
			if (methodReturnType.get(aTypeName).containsKey(aMethodName)) {
				if (methodReturnType.get(aTypeName).get(aMethodName).containsKey(aKey)) {
					return methodReturnType.get(aTypeName).get(aMethodName).get(aKey);
				}
			}
		}
		return null;
	}

	/**
	 * Renvoie le type de retour pour une méthode <br>
	 * <ul>
	 * <li>Renvoie le type de retour si la méhode est trouvée avec une clef égale
	 * <li>Sinon cherche dans les parents avec la même clef
	 * <li>Sinon cherche avec les paramètres remplacés par leurs parents, dans le type puis dans ses parents
	 * </ul>
	 */
	public String getReturnType(String aTypeName, String aMethodName, String aKey) throws Exception {
		// Answers getClass as "Class" for every type, before any map lookup.
		if(aMethodName.equals("getClass")){
			return Class.class.getSimpleName();
		}else{
			// Always holds at least "Object" (or "Object[]" for array names), since getFullParents
			// adds it unconditionally.
			Set<String> aParents = getInstance().getFullParents(aTypeName);
			// Null when the key yields no parameters, in which case the two substitution stages
			// below are skipped.
			List<List<String>> aParametersList = getParameterList(aKey);
			
			//D'abord tenter de trouver pour la clef telle quelle
			String aReturnType = getDirectReturnType(aTypeName, aMethodName, aKey);
			if(aReturnType != null){
				return aReturnType;
			}
			
			//Tenter pour les parents par correspondance exacte 
			if(!Util.isEmptyOrNull(aParents)){
				// TreeSet order is alphabetical, not by distance in the hierarchy, so when several
				// ancestors declare the same method and key, the alphabetically first one wins.
				for(String aParent:aParents){
					aReturnType = getDirectReturnType(aParent, aMethodName, aKey);
					if(aReturnType != null){
						return aReturnType;
					}
				}
			}
			
			//Tenter en remplaceant avec le paramètre le plus précis
			if(!Util.isEmptyOrNull(aParametersList)){
				// The first combination with a registered entry wins. Each candidate list ends
				// with the original parameter, so the unchanged key can reappear here.
				for(List<String> aParameters:aParametersList){
					String aComputedKey = Util.formatAsString(aParameters, '$');
					String aComputedReturnType = getDirectReturnType(aTypeName, aMethodName, aComputedKey);
					if(aComputedReturnType != null){
						return aComputedReturnType;
					}
				}
			}
			
			//Pour finir, revenir au parnts en redéfinissant les paramètres
			if(!Util.isEmptyOrNull(aParents)){
				// Tries every ancestor against every parameter combination, returning the first
				// hit.
				for(String aParent:aParents){
					
					if(!Util.isEmptyOrNull(aParametersList)){
						for(List<String> aParameters:aParametersList){
							String aComputedKey = Util.formatAsString(aParameters, '$');
							String aComputedReturnType = getDirectReturnType(aParent, aMethodName, aComputedKey);
							if(aComputedReturnType != null){
								return aComputedReturnType;
							}
						}
					}
				}
			}else{
				return null;
			}
		}
		return null;
	}

	/**
	 * Removes only the entries keyed by this class's simple name; sets under other keys that list
	 * it are left as they are.
	 */
	public void clear(Class<?> aClass) {
		registry.remove(aClass.getSimpleName());
		parentMap.remove(aClass.getSimpleName());
		childMap.remove(aClass.getSimpleName());
		methodReturnType.remove(aClass.getSimpleName());
	}

	public void registerParent(Class<?> aClass) {
		// Non-public concrete classes are skipped entirely, methods included. Interfaces carry the
		// abstract modifier and so pass.
		if (Modifier.isPublic(aClass.getModifiers()) || Modifier.isAbstract(aClass.getModifiers())) {
			if (!registry.contains(aClass.getSimpleName())) {
				Class<?> aParentEClass;
				Class<?> aChildEClass = aClass;

				// Each step records one edge and recurses, so the parent's own interfaces and
				// methods are registered too.
				aParentEClass = aChildEClass.getSuperclass();
				while (aParentEClass != null) {
					registerParent(aChildEClass.getSimpleName(), aParentEClass.getSimpleName());
					registerParent(aParentEClass);
					aChildEClass = aParentEClass;
					aParentEClass = aParentEClass.getSuperclass();
				}

				// Only interfaces declared directly on aClass are walked here. getSuperclass of an
				// interface is null, so the inner loop runs once per interface, and
				// superinterfaces come from the recursive registerParent call.
				Class<?>[] aParentIClasses = aClass.getInterfaces();
				if (!Util.isEmptyOrNull(aParentIClasses)) {
					for (Class<?> aParentIClass : aParentIClasses) {
						Class<?> aChildIClass = aClass;
						while (aParentIClass != null) {
							registerParent(aChildIClass.getSimpleName(), aParentIClass.getSimpleName());

							registerParent(aParentIClass);

							aChildIClass = aParentIClass;
							aParentIClass = aParentIClass.getSuperclass();
						}
					}
				}

				// Marked only after the walk, so the recursive calls above do not see this class
				// as done.
				registry.add(aClass.getSimpleName());
			}

			// Runs even when the class was already in the registry; the notExist test below keeps
			// existing entries.
			String aTypeName = aClass.getSimpleName();
			for (Method aMethod : aClass.getDeclaredMethods()) {
				if (aMethod.getReturnType() != null && aMethod.getReturnType() != void.class) {
					String aMethodName = aMethod.getName();

					// Same '$'-joined key format that getParameterList later splits.
					String aParameterKey = MethodDeclarationWrapper.buildMappingKey(aMethod.getParameterTypes());

					String aReturnType;
					// Arrays are stored as the component's simple name plus "[]", e.g. "String[]",
					// matching the suffix handling in getFullParents.
					if (aMethod.getReturnType().isArray()) {
						aReturnType = aMethod.getReturnType().getComponentType().getSimpleName() + "[]";
					} else {
						aReturnType = aMethod.getReturnType().getSimpleName();
					}

					// True when the type, the method or the key is absent. Evaluation stops early,
					// so the get calls run only once the level before is known to exist. Overloads
					// that produce the same key keep the first one seen.
					boolean notExist = true;
					notExist = notExist && !methodReturnType.containsKey(aTypeName);
					notExist = notExist || !methodReturnType.get(aTypeName).containsKey(aMethodName);
					notExist = notExist || !methodReturnType.get(aTypeName).get(aMethodName).containsKey(aParameterKey);
					if (notExist) {
						registerReturnType(aTypeName, aMethodName, aParameterKey, aReturnType);
						if (aMethod.getReturnType().isArray()) {
							// Recursing into return types is how types reached only through method
							// results get registered.
							registerParent(aMethod.getReturnType().getComponentType());
						} else {
							registerParent(aMethod.getReturnType());
						}
					}
				}
			}
		}
	}

	/**
	 * Updates both maps together so getParents and getChilds mirror each other; TreeSet drops
	 * repeated edges.
	 */
	public void registerParent(String aChild, String aParent) {
		if (!parentMap.containsKey(aChild)) {
			parentMap.put(aChild, new TreeSet<String>());
		}
		parentMap.get(aChild).add(aParent);
		System.out.println("Child(" + aChild + ")-->Parent(" + aParent + ")");

		if (!childMap.containsKey(aParent)) {
			childMap.put(aParent, new TreeSet<String>());
		}
		childMap.get(aParent).add(aChild);
	}

	/**
	 * Renvoie l'ensemble des parents maps pour une classe.
	 */
	public Set<String> getParents(String aChild) {
		// Returns the stored set itself, not a copy, so changes made to it by callers alter the
		// registry.
		if (parentMap.containsKey(aChild)) {
			return parentMap.get(aChild);
		}
		return null;
	}

	/**
	 * Renvoie l'ensemble hiérarchique des parents maps
	 */
	public Set<String> getFullParents(String aChild) {
		// "Comparable[]" is looked up as "Comparable", and every ancestor found gets "[]"
		// appended, starting with "Object[]".
		String aSuffix = "";
		if(aChild.endsWith("[]")){
			aChild = aChild.substring(0, aChild.length() - 2);
			aSuffix = "[]";
		}
		
		Set<String> aFullParents = new TreeSet<String>();
		aFullParents.add(Object.class.getSimpleName() + aSuffix);

		Set<String> aParents = getParents(aChild);
		if (!Util.isEmptyOrNull(aParents)) {

			for (String aParent : aParents) {
				aParent = aParent + aSuffix;
				aFullParents.add(aParent);
			}

			// The suffixed name is stripped again inside the recursive call. A type listed as its
			// own parent is skipped.
			for (String aParent : aParents) {
				if (!aParent.equals(aChild)) {
					aParent = aParent + aSuffix;
					aFullParents.addAll(getFullParents(aParent));
				}
			}
		} else {
			return aFullParents;
		}
		return aFullParents;
	}

	public Set<String> getChilds(String aParent) {
		if (childMap.containsKey(aParent)) {
			return childMap.get(aParent);
		}
		return null;
	}

	/**
	 * Renvoie une liste de classes et ses parents hiérarchique pour un mapping d'une méthode.
	 * @param aKey passer le résultat de {@link MethodDeclarationWrapper#buildMappingKey}
	 */
	public List<List<String>> getParameterList(String aKey) throws Exception{
		// Splits the mapping key on '$' into parameter type names.
		List<String> aParameters = Util.parseAsStringList(aKey, '$');
		if(!Util.isEmptyOrNull(aParameters)){
			return getInstance().getParameterList(aParameters);
		}else{
			return null;
		}
	}

	/**
	 * Renvoie une liste de classes et ses parents hiérarchique pour un mapping d'une méthode.
	 * @param aParameters les types des paramètres de la méthode
	 */
	public List<List<String>> getParameterList(List<String> aParameters) throws Exception{
		//Mise en format tableau pour construction itérator de combinaisons
		int maxParentLenght = 0;
		List<List<String>> aParentsList = new ArrayList<List<String>>();
		for(String aParameter:aParameters){
			// Ancestors in alphabetical order, then the parameter itself last.
			List<String> aParents = new ArrayList<String>(getFullParents(aParameter));
			aParents.add(aParameter);
			aParentsList.add(aParents);
			if(aParents.size() > maxParentLenght){
				maxParentLenght = aParents.size();
			}
		}
		
		//Utiliser IncrementedSuite pour construire chaque combinaison
		//et recréer les paramètres pour les envoyer au matcher standard
		List<List<String>> aParametersList = new ArrayList<List<String>>();
		// The bound is the longest candidate list, so indices past a shorter list are discarded
		// below. Example: with list sizes 3 and 1, any combination whose second index is 1 or 2 is
		// rejected, leaving the three first-parameter options each paired with the single second
		// one.
		IncrementedSuite suite = new IncrementedSuite(aParameters.size(), maxParentLenght,0);
				
		while(suite.hasNext()){
			int[] combinaison = suite.next();
			List<String> aNewParameters = new ArrayList<String>();
					
			for(int parameterIndex = 0 ; parameterIndex < combinaison.length ;parameterIndex++){
				int parentIndex = combinaison[parameterIndex];
				List<String> aParents =  aParentsList.get(parameterIndex);
				if(parentIndex < aParents.size()){
					String aBestPossibleParent = aParents.get(parentIndex);
					aNewParameters.add(aBestPossibleParent);
				}else{
					//Rejeter la combinaison
					break;
				}
			}
			// A rejected combination breaks out early and leaves a shorter list, so only complete
			// ones are kept.
			if(aNewParameters.size() == aParameters.size()){
				aParametersList.add(aNewParameters);
			}
		}
		return aParametersList;
	}
	
	/**
	 * Uses a fresh instance, so the constructor seeding runs again apart from the singleton.
	 * Comparable has no recorded parents, so the candidates for its array form are Object[] and
	 * Comparable[].
	 */
	public static void main(String[] args) throws Exception{
		ClassParent aClassParent  = new ClassParent();
		
		List<List<String>> aParameterList = aClassParent.getParameterList(Arrays.asList("Comparable[]"));
		for(List<String> aParameters:aParameterList){
			System.out.println(aParameters);
		}
	}
}
