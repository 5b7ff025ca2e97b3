/*
 * Integer property backed by the shared IntegerConverter. The first constructor takes a mandatory
 * flag and no default; the second is optional, with a default used when parsing yields null.
 */
package com.taldevia.manager.configuration.property;

import com.taldevia.datatype.util.converter.IntegerConverter;

public class PropertyInteger extends Property<Integer> {

	public PropertyInteger(final IniPropertyContainer aPropertyManager, final boolean isMandatory, final String aDescription, final String aSection, final String aProperty) {
		super(aPropertyManager, isMandatory, aDescription, aSection, aProperty, IntegerConverter.getInstance());
	}

	public PropertyInteger(final IniPropertyContainer aPropertyManager, final String aDescription, final String aSection, final String aProperty, final Integer aDefaultValue) {
		super(aPropertyManager, aDescription, aSection, aProperty, IntegerConverter.getInstance(), aDefaultValue);
	}
}
