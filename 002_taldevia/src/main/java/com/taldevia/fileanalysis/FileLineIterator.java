/*
 * Reads lines from an input stream through an Iterator in which hasNext() does the reading and
 * next() only returns that line.
 */
package com.taldevia.fileanalysis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class FileLineIterator implements Iterator<String> {

	
	private final BufferedReader reader;
	private String currentLine = null;
	
	public FileLineIterator(final InputStream aStream) {
		super();
		this.reader = this.createReader(aStream);
	}

	protected BufferedReader createReader(final InputStream aStream){
		return new BufferedReader(new InputStreamReader(aStream));
	}
	
	public String getCurrentLine() {
		return currentLine;
	}

	// Reads the next line ahead; next() then returns it.
	@Override
	public boolean hasNext() {
		try {
			currentLine = reader.readLine();
			if(currentLine!=null){
				return true;
			}
			else{
				return false;
			}
		} catch (IOException e) {
			// A read error is printed and ends the iteration.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null before the first hasNext(); calling hasNext() twice in a row skips a line.
	 */
	@Override
	public String next() {
		return currentLine;
	}

	/**
	 * Does nothing; no line is removed.
	 */
	@Override
	public void remove() {
	}

	public void close() throws IOException{
		reader.close();
	}
}
