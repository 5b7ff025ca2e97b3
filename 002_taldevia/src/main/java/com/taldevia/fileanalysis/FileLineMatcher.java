/*
 * Passes lines accepted by the subclass's matches test to onMatchingLine, which writes them to the
 * result file unless overridden, optionally printing each match first.
 */
package com.taldevia.fileanalysis;

public abstract class FileLineMatcher  extends FileAnalyser{

	private final boolean logResult;
	public FileLineMatcher(final String aFilePath, final boolean isLogResult) throws Exception {
		super(aFilePath);
		this.logResult = isLogResult;
		// Runs here so the writer exists before any match is written.
		this.initialize();
	}

	protected void analyse(final String aLine,final int lineIndex) throws Exception {
		if(this.matches(aLine)){
			if(logResult) {
				System.out.println("Matching found:"+aLine);
			}
			onMatchingLine(aLine);
		}
	}

	protected abstract boolean matches(final String aLine);
	
	protected void onMatchingLine(final String aLine) throws Exception {
		this.writeLine(aLine);
	}
}
