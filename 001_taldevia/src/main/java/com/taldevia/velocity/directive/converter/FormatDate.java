/*
 * Date flavour of Format: null tests go to the shared DateChecker instance, and each non-null
 * render builds a new DateConverter from the subclass pattern.
 */
package com.taldevia.velocity.directive.converter;

import com.taldevia.datatype.util.checker.DataTypeChecker;
import com.taldevia.datatype.util.checker.DateChecker;
import com.taldevia.datatype.util.converter.DateConverter;

import java.util.Date;

import org.apache.velocity.runtime.parser.node.Node;

public abstract class FormatDate extends Format<Date>{

	/**
	 * The pattern a subclass returns here is handed to DateConverter on every render.
	 */
	protected abstract String getDatePattern();
	
	@Override
	protected DataTypeChecker<Date> createChecker(Node aNode) {
		return DateChecker.getInstance();
	}

	@Override
	protected final DateConverter createConverter(Node aNode) {
		return new DateConverter( getDatePattern() );
	}
}
