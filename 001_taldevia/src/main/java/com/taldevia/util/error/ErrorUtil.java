package com.taldevia.util.error;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Formats errors as text for logs and trace files.
 */
public final class ErrorUtil {

	private ErrorUtil() {
	}

	/**
	 * One line: short class name and message, then the root cause's when there is one, e.g.
	 * "Exception: failed; cause: NoClassDefFoundError: a/B".
	 */
	public static String getErrorMessage(final Throwable anError) {
		final Throwable aCause = ExceptionUtils.getRootCause(anError);
		return ExceptionUtils.getMessage(anError) + (aCause == null ? "" : "; cause: " + ExceptionUtils.getMessage(aCause));
	}
}
