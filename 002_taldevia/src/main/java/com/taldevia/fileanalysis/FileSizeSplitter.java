/*
 * Copies the input into numbered part files, starting a new part once the current one reaches the
 * given size in MiB.
 */
package com.taldevia.fileanalysis;

import java.io.File;

public class FileSizeSplitter extends FileAnalyser{

	private final int size;
	private int index = 0;
	public FileSizeSplitter(final String aFilePath,final int aSize) throws Exception {
		super(aFilePath);
		this.size=aSize;
		this.initialize();
	}
	
	
	@Override
	protected String buildResultPath(File aFile) {
		return this.getIdentifier()+File.separatorChar+aFile.getName()+"_"+index+".txt";
	}

	@Override
	protected void analyse(String aLine, int lineIndex) throws Exception {
		// The size on disk counts only what the buffered writer has flushed so far.
		final File aCurrentResultFile = new File(this.getCurrentResultPath());
		final long aCurrentSize = aCurrentResultFile.length();
		// Example: size 10 gives 10485760 bytes; the long factors avoid int overflow, and size 0
		// makes the check true on every line, so each line goes to its own part.
		final long aLimitSize = size*1024L*1024L;
		if(aCurrentSize>=aLimitSize){
			this.closeResult();
			index++;
			this.initialize();
		}
		this.writeLine(aLine);
	}
	
	public static void main(String[] args) throws Exception{
		FileSizeSplitter aSplitter = new FileSizeSplitter("C:\\jdoe\\poubelle\\MDBCCCCP_formatted.xml",10);
		aSplitter.process();
		aSplitter.close();
	}

}
