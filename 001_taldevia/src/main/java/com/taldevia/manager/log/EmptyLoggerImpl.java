package com.taldevia.manager.log;

/**
 * Logger that drops every message; all levels are disabled.
 */
public class EmptyLoggerImpl implements ILoggerManager {

	@Override
	public boolean isDebugEnabled() {
		return false;
	}

	@Override
	public boolean isErrorEnabled() {
		return false;
	}

	@Override
	public boolean isInfoEnabled() {
		return false;
	}

	@Override
	public boolean isWarningEnabled() {
		return false;
	}

	@Override
	public void debug(final String aText) {
	}

	@Override
	public void info(final String aText) {
	}

	@Override
	public void warning(final String aText) {
	}

	@Override
	public void error(final String aText) {
	}

	@Override
	public void error(final Throwable e, final boolean isPrintStackTrace) {
	}
}
