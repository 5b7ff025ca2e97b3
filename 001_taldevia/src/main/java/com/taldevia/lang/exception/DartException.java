package com.taldevia.lang.exception;

/**
 * Exception imported by every translated unit; in Dart its creation also receives the stack trace.
 */
public class DartException extends Exception {

	private static final long serialVersionUID = 1L;

	public DartException(final String aMessage) {
		super(aMessage);
	}
}
