/*
 * Writes the subclass's format of each input line to the result file, optionally echoing it as
 * index:line on standard output.
 */
package com.taldevia.fileanalysis;

public abstract class FileFormatter extends FileAnalyser{

	private final boolean logResult;
	
	public FileFormatter(final String aFilePath,final boolean isLogResult) throws Exception {
		super(aFilePath);
		this.logResult = isLogResult;
		this.initialize();
	}

	protected void analyse(final String aLine,final int lineIndex) throws Exception {
		final String aFormattedLine = format(aLine,lineIndex);
		// A null from format leaves the line out of the result.
		if(aFormattedLine!=null){
			if(this.logResult){
				System.out.println(lineIndex+":"+aFormattedLine);
			}
			this.writeLine(aFormattedLine);
		}
	}

	protected abstract String format(final String aLine,final int lineIndex) throws Exception;
}
