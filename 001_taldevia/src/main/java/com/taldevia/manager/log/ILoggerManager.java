package com.taldevia.manager.log;

/**
 * Logger of info and error messages.
 */
public interface ILoggerManager {

	/** Logs an info message. */
	void info(String aText);

	/** Logs an error message. */
	void error(String aText);
}
