/*
 * Runs javap from the JDK's bin directory on one file and returns its printed lines as one
 * newline-joined string, with fixed header and trailer lines cut off.
 */
package com.taldevia.process;

import com.taldevia.lang.JavaInterface;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JavapProcessRunner extends ProcessRunner {

	public JavapProcessRunner(final String aJDKHome, final String aWorkingDirectory) {
		super(aJDKHome + File.separator + "bin" + File.separator + "javap",
				aWorkingDirectory);
	}

	public static String decompilFile(final String aJDKHome, final String aFilePath)
			throws Exception {
		final File aFile = JavaInterface
				.getInstance()
				.getIOInterface()
				.getFile(
						aFilePath);

		final List<String> aResult = new ArrayList<>();

		JavapProcessRunner aJavapProcessRunner = new JavapProcessRunner(
				aJDKHome,
				aFile.getParent());

		// The path is the only parameter, and the process runs in the file's parent directory.
		aJavapProcessRunner.getParameterList().add(aFile.getPath());
		aJavapProcessRunner.getListenerList().add(new IProcessListener() {

			@Override
			public boolean isError(String aText) {
				// Returning false keeps every stdout line on the info path, where it is printed
				// and collected.
				return false;
			}

			@Override
			public void processOutput(String aText) {
			}

			@Override
			public void processInfo(String aText) {
				System.out.println(aText);
				aResult.add(aText);
			}

			@Override
			public void processError(String aText) {
				System.err.println(aText);
			}
		});

		// run joins the reader threads, so aResult holds every line before it is trimmed.
		aJavapProcessRunner.run();

		// Remove 7 first lines

		for (int i = 0; i < 7; i++) {
			// Empty lines never reach aResult, so these counts are of non-empty lines; with fewer
			// than seven collected lines, remove(0) throws IndexOutOfBoundsException.
			aResult.remove(0);
		}

		// Remove last line
		aResult.remove(CollectionUtil.getLength(aResult) - 1);

		return StringUtil.formatAsString(aResult, '\n');
	}

}
