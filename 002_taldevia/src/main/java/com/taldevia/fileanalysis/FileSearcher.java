/*
 * Copies the lines containing any of the given tokens, ignoring case, to the result file.
 */
package com.taldevia.fileanalysis;

public class FileSearcher extends FileLineMatcher{

	private final String[] tokens;
	public FileSearcher(final String aFilePath, final boolean isLogResult,final String... aTokens) throws Exception {
		super(aFilePath, isLogResult);
		this.tokens=aTokens;
	}

	/**
	 * Example: token "repo" matches "Reverse REPO"; an empty token matches every line, and with no
	 * tokens nothing matches.
	 */
	protected boolean matches(final String aLine){
		for(final String aToken:tokens){
			if(aLine.toLowerCase().indexOf(aToken.toLowerCase())>=0){
				return true;
			}
		}
		return false;
	}

	public static void main(String[] args) throws Exception{
		FileSearcher aSearcher = new FileSearcher("C:\\jdoe\\poubelle\\MDBCCCCP_formatted.xml",true,"REVERSE REPO TRIPARTITE");
		aSearcher.process();
		aSearcher.close();
	}

}
