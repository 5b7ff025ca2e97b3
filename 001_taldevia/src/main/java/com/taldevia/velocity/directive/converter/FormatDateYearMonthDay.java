/*
 * Directive "formatyearmonthday": prints a date with the pattern "yyyy-MM-dd".
 */
package com.taldevia.velocity.directive.converter;

public class FormatDateYearMonthDay extends FormatDate{

	@Override
	protected final String getNameSuffix() {
		
		return "yearmonthday";
	}

	@Override
	protected String getDatePattern() {
		return "yyyy-MM-dd";
	}
}
