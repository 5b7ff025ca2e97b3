/*
 * Runs the JDK's jar tool from its bin directory, with the cvfm flags already added as the first
 * parameter.
 */
package com.taldevia.process;

import java.io.File;

public class JarProcessRunner extends ProcessRunner {

	public JarProcessRunner(final String aJDKHome, final String aWorkingDirectory) {
		super(aJDKHome + File.separator + "bin" + File.separator + "jar",
				aWorkingDirectory);

		getParameterList().add("cvfm");
	}
}
