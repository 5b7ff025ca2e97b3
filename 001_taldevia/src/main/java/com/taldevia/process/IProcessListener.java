package com.taldevia.process;

public interface IProcessListener {

	/**
	 * @param aText Evaluates if the message is an error message
	 * @return true if it is an error message
	 */
	boolean isError(final String aText);

	/**
	 * @param aText outcome text
	 */
	void processOutput(final String aText);

	/**
	 * @param aText info text
	 */
	void processInfo(final String aText);

	/**
	 * @param aText error text
	 */
	void processError(final String aText);
}
