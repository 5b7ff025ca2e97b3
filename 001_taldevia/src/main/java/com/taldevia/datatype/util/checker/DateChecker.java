package com.taldevia.datatype.util.checker;

import java.util.Date;

/**
 * Checker for dates: only null counts as null.
 */
public final class DateChecker implements DataTypeChecker<Date> {

	private static final DateChecker instance = new DateChecker();

	private DateChecker() {
	}

	public static DateChecker getInstance() {
		return instance;
	}

	@Override
	public boolean isNull(final Date aValue) {
		return aValue == null;
	}
}
