package com.taldevia.process;

/**
 * Used by ProcessRunner.getResult; passing null there instead makes every stdout line count as an
 * error.
 */
public interface IProcessInfoChecker {

	/**
	 * @param aText text
	 * @return Evaluates if the text is an error message
	 */
	boolean isError(final String aText);
}
