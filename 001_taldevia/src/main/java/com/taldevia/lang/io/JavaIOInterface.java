package com.taldevia.lang.io;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream services, reached through JavaInterface.getInstance().getIOInterface().
 */
public interface JavaIOInterface {

	/**
	 * @param aPath file path
	 * @return the file at this path (it may not exist)
	 */
	File getFile(String aPath);

	/**
	 * @param aPath file path
	 * @return the whole text of the file
	 * @throws Exception exception
	 */
	String getContent(String aPath) throws Exception;

	/**
	 * Creates or overwrites the file.
	 * @param aPath file path
	 * @param aContent text to write
	 * @throws Exception exception
	 */
	void setContent(String aPath, String aContent) throws Exception;

	/**
	 * Copies everything from the input to the output, then closes both streams.
	 * @param anInputStream source
	 * @param anOutputStream destination
	 * @throws Exception exception
	 */
	void copyStream(InputStream anInputStream, OutputStream anOutputStream) throws Exception;

	/**
	 * Reads the whole stream as text and closes it.
	 * @param anInputStream source
	 * @return the text
	 * @throws Exception exception
	 */
	String getStreamContent(InputStream anInputStream) throws Exception;
}
