package com.taldevia.process;

import java.io.File;

public class MavenProcessRunner extends ProcessRunner {

	/**
	 * @param aMavenHome maven home
	 * @param aWorkingDirectory working directory
	 * @param aTargetList lifecycle of goals
	 */
	public MavenProcessRunner(final String aMavenHome,
			final String aWorkingDirectory, final String[] aTargetList) {

		// The path is fixed to the Windows launcher mvn.cmd under bin.
		super(aMavenHome + File.separator + "bin" + File.separator
				+ "mvn.cmd", aWorkingDirectory);

		// Goals are passed in array order; a null array throws NullPointerException.
		for (final String aTarget : aTargetList) {

			getParameterList().add(aTarget);
		}
	}
}
