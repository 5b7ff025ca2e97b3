/*
 * Directive "formatyearmonth": prints a date with the pattern "yyyy-MM".
 */
package com.taldevia.velocity.directive.converter;

public class FormatDateYearMonth extends FormatDate{

	@Override
	protected final String getNameSuffix() {
		
		return "yearmonth";
	}

	@Override
	protected String getDatePattern() {
		return "yyyy-MM";
	}
}
