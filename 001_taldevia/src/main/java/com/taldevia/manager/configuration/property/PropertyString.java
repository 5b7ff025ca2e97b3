/*
 * String property backed by the shared StringConverter. The first constructor takes a mandatory
 * flag and no default; the second is optional, with a default used when parsing yields null.
 */
package com.taldevia.manager.configuration.property;

import com.taldevia.datatype.util.converter.StringConverter;

public class PropertyString extends Property<String> {

	public PropertyString(final IniPropertyContainer aPropertyManager, final boolean isMandatory, final String aDescription, final String aSection, final String aProperty) {
		super(aPropertyManager, isMandatory, aDescription, aSection, aProperty, StringConverter.getInstance());
	}

	public PropertyString(final IniPropertyContainer aPropertyManager, final String aDescription, final String aSection, final String aProperty, final String aDefaultValue) {
		super(aPropertyManager, aDescription, aSection, aProperty, StringConverter.getInstance(), aDefaultValue);
	}
}
