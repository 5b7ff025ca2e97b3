package com.taldevia.manager.log;

/**
 * Logger with four levels (error, warning, info, debug), each of which can be disabled.
 */
public interface ILoggerManager {

	/** True when debug messages are kept. */
	boolean isDebugEnabled();

	/** True when error messages are kept. */
	boolean isErrorEnabled();

	/** True when info messages are kept. */
	boolean isInfoEnabled();

	/** True when warning messages are kept. */
	boolean isWarningEnabled();

	/** Logs a debug message. */
	void debug(String aText);

	/** Logs an info message. */
	void info(String aText);

	/** Logs a warning message. */
	void warning(String aText);

	/** Logs an error message. */
	void error(String aText);

	/**
	 * Logs the error, printing its stack trace to the console when asked.
	 */
	void error(Throwable e, boolean isPrintStackTrace);

	/**
	 * Notified of each message a logger accepts.
	 */
	interface IloggerListener {

		void onDebug(String aText) throws Exception;

		void onInfo(String aText) throws Exception;

		void onWarning(String aText) throws Exception;

		void onError(String aText) throws Exception;

		void onError(Throwable e) throws Exception;
	}
}
