/*
 * Translates each .java file under a source directory into formatted output under a target
 * directory. processDirectory lists the files, notes which ones are not yet registered, registers
 * the whole directory through ProjectAnalyzer, scans the noted units, then hands each file that
 * passes the filter to processFile. processFile runs the formatter's steps on one unit and writes
 * the result. A single formatter is shared by every file, so processFile clears its import lines
 * before each unit.
 */
package com.taldevia.project.codetranslator.translator.java;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassRegistry;
import com.taldevia.project.codetranslator.analyzer.project.ProjectAnalyzer;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.java.JavaFormatter;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.skin.SKIN;
import com.taldevia.project.codetranslator.translator.ITranslator;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Formats every Java unit of a source tree back to Java, through a JavaFormatter.
 */
public class JavaTranslator implements ITranslator {

	public static final Logger logger = Util.getLogger(JavaTranslator.class);

	/**
	 * Shared by all processFile calls, so state it keeps between units must be reset per file.
	 */
	private final IFormatter formatter;

	public JavaTranslator(final ProjectId aProjectId) {
		this(new JavaFormatter(aProjectId));
	}

	/**
	 * Lets a subclass supply another formatter, whose skin then decides the output extension.
	 */
	protected JavaTranslator(final IFormatter aFormatter) {
		this.formatter = aFormatter;
	}

	public IFormatter getFormatter() {
		return formatter;
	}

	/**
	 * @see com.taldevia.project.codetranslator.translator.ITranslator#processDirectory(com.taldevia.project.codetranslator.converter.project.ProjectDataProvider, java.lang.String,
	 *      java.lang.String, boolean, java.io.FileFilter)
	 */
	@Override
	public void processDirectory(final ProjectDataProvider aProjectDataProvider, final String aSourceDirectory, final String aTargetDirectory,
			final boolean checkAlreadyRegistered, final FileFilter aFilter) throws Exception {
		// Every unit is registered before any is formatted, and the units parsed here are scanned,
		// so the analyzers resolve the whole tree.
		final ClassRegistry aRegistry = aProjectDataProvider.getProjectData().getClassRegistry();
		// Paths are sorted and relative, starting with a separator, e.g. "/a/B.java", so
		// aSourceDirectory + aJavaFile rebuilds the full path used as the registry key.
		final Set<String> aJavaFiles = FileUtil.getRelativeFilePathList(aSourceDirectory, FileUtil.getFileFilter(SKIN.JAVA.getExtension()), true);
		final List<String> aParsedFiles = new ArrayList<>();
		for (final String aJavaFile : aJavaFiles) {
			// This test must run before registerDirectory, since afterwards every unit would be
			// found; when checkAlreadyRegistered is false, every file is kept for scanning.
			if (!checkAlreadyRegistered || aRegistry.getUnit(aSourceDirectory + aJavaFile) == null) {
				aParsedFiles.add(aJavaFile);
			}
		}
		ProjectAnalyzer.registerDirectory(aProjectDataProvider, aSourceDirectory, checkAlreadyRegistered);
		for (final String aJavaFile : aParsedFiles) {
			// The unit is looked up again here because it only exists in the registry after
			// registerDirectory.
			aRegistry.scanCompilationUnit(aSourceDirectory + aJavaFile, aRegistry.getUnit(aSourceDirectory + aJavaFile), true);
		}
		for (final String aJavaFile : aJavaFiles) {
			// The filter limits only which files are formatted; every file was still registered
			// and scanned, so references to filtered-out files still resolve.
			if (aFilter == null || aFilter.accept(new File(aSourceDirectory + aJavaFile))) {
				processFile(aRegistry.getUnit(aSourceDirectory + aJavaFile), aSourceDirectory, aJavaFile, aTargetDirectory);
			}
		}
	}

	/**
	 * Formats one registered unit and writes it at aTargetDirectory + aJavaFile with the skin's
	 * extension; a unit formatted to nothing writes no file.
	 */
	protected void processFile(final CompilationUnitWrapper anUnit, final String aSourceDirectory, final String aJavaFile, final String aTargetDirectory) throws Exception {
		try {
			logger.fine("Translating file(" + aSourceDirectory + aJavaFile + ")");
			// The order matters: processBefore adds imports that checkNode's rebuild makes visible.
			formatter.clearImportLines();
			formatter.processBefore(anUnit, aSourceDirectory, aJavaFile);
			formatter.checkNode(anUnit);
			final StringBuilder buffer = new StringBuilder();
			formatter.formatCompilationUnit(buffer, anUnit, false);
			if (buffer.length() > 0) {
				// The extension is given without its dot, so for "/a/B.java" the 4 characters of
				// "java" are cut, leaving "/a/B."; the skin's extension is then appended after the
				// kept dot.
				final String aTargetFile = aJavaFile.substring(0, aJavaFile.length() - SKIN.JAVA.getExtension().length()) + formatter.getSkin().getExtension();
				FileUtil.setContent(aTargetDirectory + aTargetFile, buffer.toString());
			}
		} catch (Exception e) {
			// Wraps the failure with the file path and keeps the original as its cause, so the
			// failing file is known.
			throw new Exception("Error while translating file(" + aSourceDirectory + aJavaFile + ")", e);
		}
	}
}
