/*
 * Boolean property backed by the shared BooleanConverter. The first constructor takes a mandatory
 * flag and no default; the second is optional, with a default used when parsing yields null.
 */
package com.taldevia.manager.configuration.property;

import com.taldevia.datatype.util.converter.BooleanConverter;

public class PropertyBoolean extends Property<Boolean> {

	public PropertyBoolean(final IniPropertyContainer aPropertyManager, final boolean isMandatory, final String aDescription, final String aSection, final String aProperty) {
		super(aPropertyManager, isMandatory, aDescription, aSection, aProperty, BooleanConverter.getInstance());
	}

	public PropertyBoolean(final IniPropertyContainer aPropertyManager, final String aDescription, final String aSection, final String aProperty, final Boolean aDefaultValue) {
		super(aPropertyManager, aDescription, aSection, aProperty, BooleanConverter.getInstance(), aDefaultValue);
	}
}
