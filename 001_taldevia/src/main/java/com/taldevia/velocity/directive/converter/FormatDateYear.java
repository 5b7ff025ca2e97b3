/*
 * Directive "formatyear": prints a date with the pattern "yyyy".
 */
package com.taldevia.velocity.directive.converter;

public class FormatDateYear extends FormatDate{

	@Override
	protected final String getNameSuffix() {
		
		return "year";
	}

	@Override
	protected String getDatePattern() {
		return "yyyy";
	}
}
