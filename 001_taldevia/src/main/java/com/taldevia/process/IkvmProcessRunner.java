/*
 * Runs the ikvmc executable from the bin directory under the given path.
 */
package com.taldevia.process;

import java.io.File;

public class IkvmProcessRunner extends ProcessRunner {
	public IkvmProcessRunner(final String aIkvmPath, final String aWorkingDirectory) {
		super(aIkvmPath + File.separator + "bin" + File.separator + "ikvmc", aWorkingDirectory);
	}
}
