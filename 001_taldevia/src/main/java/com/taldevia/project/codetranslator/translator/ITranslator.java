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
	 * checkAlreadyRegistered set, units already in the registry are formatted as they are in memory;
	 * otherwise the tree is parsed, registered and scanned again.
	 */
	void processDirectory(ProjectDataProvider aProjectDataProvider, String aSourceDirectory, String aTargetDirectory, boolean checkAlreadyRegistered,
			FileFilter aFilter) throws Exception;
}
