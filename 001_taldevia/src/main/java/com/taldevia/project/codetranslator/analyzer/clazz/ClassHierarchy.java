/*
 * Keeps a graph of type names: child-to-parent and parent-to-child links, plus symmetric
 * equivalences such as wrapper and primitive types, which initialize seeds on construction and
 * again after clear. getFullParents walks parents and equivalences recursively to list every type
 * a name can stand for, ending with Object. getParameterList uses those lists to enumerate every
 * parameter signature a list of argument types could match. Each relation list keeps insertion
 * order without duplicates.
 */
package com.taldevia.project.codetranslator.analyzer.clazz;

import com.taldevia.lang.enums.EnumMapper;
import com.taldevia.math.IncrementedSuite;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

public class ClassHierarchy {

	public static final Logger logger = Util.getLogger(ClassHierarchy.class);
	
	private final ProjectDataProvider projectDataProvider;
	
	/**
	 * childMap is the inverse of parentMap; registerParent writes both together, so neither is
	 * updated alone.
	 */
	private final Map<String, List<String>> parentMap = new TreeMap<>();
	private final Map<String, List<String>> childMap = new TreeMap<>();
	
	/**
	 * Symmetric: registerEquivalence stores each pair under both names.
	 */
	private final Map<String, List<String>> equivalenceMap = new TreeMap<>();
	
	public ClassHierarchy(ProjectDataProvider aProjectDataProvider) {
		this.projectDataProvider = aProjectDataProvider;
		initialize();
	}
	
	public IProjectData getProjectData() {
		return this.projectDataProvider.getProjectData();
	}	
	
	/**
	 * initialize runs again after emptying, so the built-in equivalences survive a clear.
	 */
	public void clear() {
		this.parentMap.clear();
		this.childMap.clear();
		this.equivalenceMap.clear();
		initialize();
	}
	
	/**
	 * The other hierarchy's relations are registered here, so lists of a key known to both are
	 * joined and no list is shared with the other hierarchy.
	 */
	public void merge(ClassHierarchy aClassHierarchy) {
		// childMap is not read here because registerParent rebuilds the inverse links from each
		// parent entry.
		for(String aChild : aClassHierarchy.parentMap.keySet()) {
			for(String aParent : aClassHierarchy.parentMap.get(aChild)) {
				registerParent(aChild, aParent);
			}
		}
		for(String aChild : aClassHierarchy.equivalenceMap.keySet()) {
			for(String aParent : aClassHierarchy.equivalenceMap.get(aChild)) {
				registerEquivalence(aChild, aParent);
			}
		}
	}
	
	private void initialize() {
		registerEquivalence(Double.class.getName(), double.class.getName());
		registerEquivalence(Long.class.getName(), long.class.getName());
		registerEquivalence(Integer.class.getName(), int.class.getName());
		registerEquivalence(Boolean.class.getName(), boolean.class.getName());
		
		// The order of these calls sets list order: int ends with equivalences [Integer, long,
		// double, char], and getRecursiveFullParents lists them in that order.
		registerEquivalence(int.class.getName(), long.class.getName());
		registerEquivalence(int.class.getName(), double.class.getName());
		registerEquivalence(char.class.getName(), int.class.getName());
		registerEquivalence(long.class.getName(), double.class.getName());
		
		registerEquivalence(Enum.class.getName(), EnumMapper.class.getName());
	}
	
	/**
	 * Registering an existing pair again, in either order, changes nothing.
	 */
	public void registerEquivalence(String aChild, String aParent) {
		if(!this.equivalenceMap.containsKey(aChild)) {
			this.equivalenceMap.put(aChild, new ArrayList<>());
		}
		if(!this.equivalenceMap.get(aChild).contains(aParent)) {
			this.equivalenceMap.get(aChild).add(aParent);
		}
		
		if(!this.equivalenceMap.containsKey(aParent)) {
			this.equivalenceMap.put(aParent, new ArrayList<>());
		}
		if(!this.equivalenceMap.get(aParent).contains(aChild)) {
			this.equivalenceMap.get(aParent).add(aChild);
		}
		
	}
	
	public void registerParent(String aChild, String aParent) {
		if(!this.parentMap.containsKey(aChild)) {
			this.parentMap.put(aChild, new ArrayList<>());
		}
		if(!this.parentMap.get(aChild).contains(aParent)) {
			this.parentMap.get(aChild).add(aParent);
		}
		
		if(!this.childMap.containsKey(aParent)) {
			this.childMap.put(aParent, new ArrayList<>());
		}
		if(!this.childMap.get(aParent).contains(aChild)) {
			this.childMap.get(aParent).add(aChild);
		}
	}	
	
	/**
	 * Returns the stored list itself, so changes by a caller alter the hierarchy; an unknown name
	 * gives null, not an empty list.
	 */
	public List<String> getParents(String aChild) {
		if(this.parentMap.containsKey(aChild)) {
			return this.parentMap.get(aChild);
		} else {
			return null;
		}
	}	
	
	public List<String> getFullParents(String aChild) {
		ClassItem aChildItem = getProjectData().getClassRegistry().getItem(aChild);
		String aSuffix = ClassAnalyzer.getTypeNameSuffix(aChild);
		List<String> aFullParents = getRecursiveFullParents(aChild);
		// Object and its suffixed form are taken out wherever recursion placed them and appended
		// last, so the list closes with Object plus suffix, then plain Object.
		aFullParents.remove(Object.class.getName());
		if(!StringUtil.isEmptyOrNull(aSuffix)) {
			aFullParents.remove(Object.class.getName() + aSuffix);
			aFullParents.add(Object.class.getName() + aSuffix);
		}
		aFullParents.add(Object.class.getName());
		// The class registry may not know the name, hence the null check; interfaces get an extra
		// marker entry after Object.
		if(aChildItem != null && aChildItem.isInterface()) {
			aFullParents.add("FUNCTIONAL_INTERFACE");
		}
		return aFullParents;
	}	
	
	private List<String> getRecursiveFullParents(String aChild) {
		return getRecursiveFullParents(aChild, null);
	}
	
	private List<String> getRecursiveFullParents(String aChild, List<String> aPath) {
		if(aPath == null) {
			aPath = new ArrayList<>();
		}
		// aPath is shared by the whole walk and never trimmed, so each name is expanded at most
		// once, which stops cycles through mutual equivalences such as int and Integer.
		aPath.add(aChild);
		boolean isArray = ClassAnalyzer.isArray(aChild);
		String aSuffix = ClassAnalyzer.getTypeNameSuffix(aChild);
		// The suffix is split off before lookup and re-added to every parent found, so parents are
		// looked up by the bare name but returned in the child's form.
		aChild = ClassAnalyzer.getSingleTypeName(aChild);
		aChild = ClassAnalyzer.getUntypedName(aChild);
		
		List<String> aFullParents = new ArrayList<>();
		List<String> aParents = getParents(aChild);		
		if(!CollectionUtil.isEmptyOrNull(aParents)) {
			// Direct parents are listed first, then the ancestors reached through each, skipping
			// names already present, so a direct parent always precedes anything found through it.
			for(String aParent : aParents) {
				aParent = aParent + aSuffix;
				if(!aFullParents.contains(aParent)) {
					aFullParents.add(aParent);
				}
			}
			for(String aParent : aParents) {
				if(!aParent.equals(aChild)) {
					aParent = aParent + aSuffix;
					if(!aPath.contains(aParent)) {
						List<String> aSubFullParents = getRecursiveFullParents(aParent, aPath);
						for(String aSubParent : aSubFullParents) {
							if(!aFullParents.contains(aSubParent)) {
								aFullParents.add(aSubParent);
							}	
						}
					}					
				}
			}
		}
		// Equivalences are followed only for non-array names, using the same two-pass order as
		// parents.
		if(!isArray) {
			List<String> anEquivalences = getEquivalences(aChild);
			if(!CollectionUtil.isEmptyOrNull(anEquivalences)) {
				for(String anEquivalence : anEquivalences) {
					anEquivalence = anEquivalence + aSuffix;
					if(!aFullParents.contains(anEquivalence)) {
						aFullParents.add(anEquivalence);
					}
				}
				for(String anEquivalence : anEquivalences) {
					if(!anEquivalence.equals(aChild)) {
						anEquivalence = anEquivalence + aSuffix;
						if(!aPath.contains(anEquivalence)) {
							List<String> aSubFullParents = getRecursiveFullParents(anEquivalence, aPath);
							for(String aSubParent : aSubFullParents) {
								if(!aFullParents.contains(aSubParent)) {
									aFullParents.add(aSubParent);
								}	
							}
						}
					}
				}
			}			
		}

		return aFullParents;
	}
	
	public List<String> getChilds(String aParent) {
		if(this.childMap.containsKey(aParent)) {
			return this.childMap.get(aParent);
		} else {
			return null;
		}
	}
	
	public List<String> getEquivalences(String aChild) {
		if(this.equivalenceMap.containsKey(aChild)) {
			return this.equivalenceMap.get(aChild);
		} else {
			return null;
		}
	}	
	
	public List<List<String>> getParameterList(String aKey) throws Exception {
		List<String> aParameters = StringUtil.parseAsStringList(aKey, '$');
		// Returns null when the key yields no parameters.
		if(!CollectionUtil.isEmptyOrNull(aParameters)) {	
			return getParameterList(aParameters);
		} else {
			return null;
		}
	}
	
	public List<List<String>> getParameterList(List<String> aParameters) throws Exception {
		if(!CollectionUtil.isEmptyOrNull(aParameters)) {	
			// Each extra parameter multiplies the combinations by the longest candidate list, so
			// more than six parameters are refused with an exception.
			if(aParameters.size() > 6) {
				throw new Exception("Too much(" + aParameters.size() 
							+ ") parameters to build parent trees:" + StringUtil.formatAsString(aParameters, ','));
			}
			
			int maxParentLenght = 0;
			
			List<List<String>> aParentsList = new ArrayList<>();
			for(String aParameter : aParameters) {
				// A parameter's candidates are its full parents followed by the parameter itself
				// as the last entry.
				List<String> aParents = new ArrayList<>(getFullParents(aParameter));				
				aParents.add(aParameter);
				aParentsList.add(aParents);
				if(aParents.size() > maxParentLenght) {
					maxParentLenght = aParents.size();
				}
			}
			
			List<List<String>> aParametersList = new ArrayList<>();
			
			// Enumerate every combination of parent indexes; combinations out of range for a parameter are skipped
			IncrementedSuite suite = new IncrementedSuite(aParameters.size(), maxParentLenght, 0);			
			while(suite.hasNext()) {
				int[] combinaison = suite.next();
				List<String> aNewParameters = new ArrayList<>();
				
				// A combination is abandoned at the first index beyond that parameter's
				// candidates, and only complete ones reach the result. Example: candidate lists of
				// sizes 2 and 3 give a 3-wide suite of 9 combinations; the 3 that use index 2 for
				// the first parameter are dropped, leaving 6.
				for(int parameterIndex = 0; parameterIndex < combinaison.length; parameterIndex++) {
					int parentIndex = combinaison[parameterIndex];
					List<String> aParents = aParentsList.get(parameterIndex);
					if(parentIndex < aParents.size()) {
						aNewParameters.add(aParents.get(parentIndex));
					} else {
						break;
					}
				}
				
				if(aNewParameters.size() == aParameters.size()) {
					aParametersList.add(aNewParameters);
				}
				
			}
			
			return aParametersList;
		} else {
			return null;
		}
	}
}
