/*
 * Holds every parsed DartLibrary in one process-wide instance, indexed by section and then by
 * library name, and attaches DartClass objects to those libraries. Every method is synchronized on
 * the instance. The nested TreeMaps keep sections and library names in sorted order for all
 * iterations. A library must be added before any of its classes, because addClass looks the
 * library up by the class's section and library name.
 */
package com.taldevia.project.fluttersourceimporter;

import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.library.DartLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class LibraryRegistry {

    /**
     * Maps each section name to a second map from library name to library; both levels are
     * TreeMaps.
     */
    private final Map<String, Map<String, DartLibrary>> libraries = new TreeMap<String, Map<String, DartLibrary>>();

    private static LibraryRegistry instance = null;

    /**
     * @return the shared LibraryRegistry
     */
    public synchronized static LibraryRegistry getInstance() {
        // Creation happens inside the synchronized static method, so concurrent first calls still
        // share one instance.
        if (instance == null) {
            instance = new LibraryRegistry();
        }
        return instance;
    }

    /**
     * Creates a new instance of the registry.
     */
    private LibraryRegistry() {
    }

    /**
     * Creates the section's inner map on first use. A second library with the same section and
     * name replaces the first.
     */
    public synchronized void addLibrary(DartLibrary aLibrary) {
        if (!libraries.containsKey(aLibrary.getSection())) libraries.put(aLibrary.getSection(), new TreeMap<String, DartLibrary>());
        libraries.get(aLibrary.getSection()).put(aLibrary.getName(), aLibrary);
        System.out.println("LIBRARY:" + aLibrary.getSection() + "->" + aLibrary.getName());
    }

    /**
     * Precondition: addLibrary has already registered the class's section and library. A class
     * whose name is already in that library is ignored, so the first one added wins.
     */
    public synchronized void addClass(DartClass aClass) throws Exception {
        DartLibrary aLibrary = LibraryRegistry.getInstance().getLibrary(aClass.getSectionName(), aClass.getLibraryName());
        if (aLibrary.getClass(aClass.getName()) == null) {
            aLibrary.getClasses().put(aClass.getName(), aClass);
            System.out.println("CLASS added:"+aClass.getFullName());
        }
    }

    public synchronized Set<String> getSectionKeys() {
        // Returns the map's live key view, so sections added later show up in it.
        return libraries.keySet();
    }

    public synchronized Set<String> getLibraryKeys() {
        // Merges the names from all sections into one sorted set, so a name used in two sections
        // appears once.
        Set<String> aLibraryNames = new TreeSet<String>();
        for (String aSection : libraries.keySet()) {
            aLibraryNames.addAll(libraries.get(aSection).keySet());
        }
        return aLibraryNames;
    }

    /**
     * Returns null for an unknown section.
     */
    public synchronized Collection<DartLibrary> getLibraries(String aSection) {
        if (libraries.containsKey(aSection))
        return libraries.get(aSection).values();
        return null;
    }

    /**
     * Returns null when either the section or the library name is unknown.
     */
    public synchronized DartLibrary getLibrary(String aSection, String aLibraryName) {
        if (libraries.containsKey(aSection))
        return libraries.get(aSection).get(aLibraryName);
        return null;
    }

    /**
     * Scans every class in sorted section and library order and returns the first whose full name
     * matches.
     */
    public synchronized DartClass getClass(String aFullName) {
        for (String aSection : libraries.keySet()) {
            for (DartLibrary aLibrary : libraries.get(aSection).values()) {
                for (DartClass aClass : aLibrary.getClasses().values()) {
                    if (aClass.getFullName().equals(aFullName)) return aClass;
                }
            }
        }
        return null;
    }

    public synchronized DartClass getClass(String aSection, String aLibraryName, String aClassName) {
        DartLibrary aLibrary = getLibrary(aSection, aLibraryName);
        if (aLibrary != null && aLibrary.getClass(aClassName) != null) {
            DartClass aClass = aLibrary.getClass(aClassName);
            return aClass;
        }
        return null;
    }

    public synchronized List<String> findSectionNames(String aLibraryName) {
        List<String> aSectionNames = new ArrayList<String>();
        for (String aSection : libraries.keySet()) {
            for (DartLibrary aLibrary : libraries.get(aSection).values()) {
                if (aLibrary.getName().equals(aLibraryName)) {
                    aSectionNames.add(aLibrary.getSection());
                }
            }
        }
        return aSectionNames;
    }

    /**
     * Adds one entry per matching class, so the same library name can appear more than once when
     * it is used in several sections.
     */
    public synchronized List<String> findLibraryNames(String aClassName) {
        List<String> aLibraryNames = new ArrayList<String>();
        for (String aSection : libraries.keySet()) {
            for (DartLibrary aLibrary : libraries.get(aSection).values()) {
                for (DartClass aClass : aLibrary.getClasses().values()) {
                    if (aClass.getName().equals(aClassName)) {
                        aLibraryNames.add(aClass.getLibraryName());
                    }
                }
            }
        }
        return aLibraryNames;
    }

}
