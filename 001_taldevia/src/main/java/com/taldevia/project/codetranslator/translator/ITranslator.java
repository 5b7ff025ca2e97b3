package com.taldevia.project.codetranslator.translator;

import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;

import java.io.FileFilter;

/**
 * Translates the Java units of a source tree into the language of its formatter.
 */
public interface ITranslator {

	/**
	 * Writes dstDir + the unit's relative path, with the skin's extension, for every .java file of
	 * srcDir that the filter (given new File(srcDir + relative path)) accepts. With
	 * checkAlreadyRegistered set, units already in the registry are formatted as they are in memory
	 * and the others are parsed, registered and scanned; otherwise every unit is parsed and
	 * registered, and the registry refuses a unit it already holds ("already registered"). So the
	 * program's Java step passes true on its before tree, and its Dart step passes false on the Java
	 * step's output, a tree not registered yet.
	 */
	void processDirectory(ProjectDataProvider aProjectDataProvider, String aSourceDirectory, String aTargetDirectory, boolean checkAlreadyRegistered,
			FileFilter aFilter) throws Exception;
}
