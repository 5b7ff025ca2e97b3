/*
 * Runs csc from the given directory, with no working directory set.
 */
package com.taldevia.process;

import java.io.File;

public class NetCscProcessRunner extends ProcessRunner {
	public NetCscProcessRunner(final String aMsdnPath) {
		super(aMsdnPath + File.separator + "csc", null);
	}
}
