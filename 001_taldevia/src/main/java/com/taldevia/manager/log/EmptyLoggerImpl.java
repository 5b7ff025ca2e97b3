package com.taldevia.manager.log;

/**
 * Logger that drops every message.
 */
public class EmptyLoggerImpl implements ILoggerManager {

	@Override
	public void info(final String aText) {
	}

	@Override
	public void error(final String aText) {
	}
}
