package com.taldevia.manager.configuration.property;

import com.taldevia.datatype.util.converter.StringCollectionConverter;

import java.util.Collection;
import java.util.List;

/**
 * Always optional with a default list; values are split at the given separator by a StringCollectionConverter.
 */
public class PropertyStringList extends Property<Collection<String>> {

	public PropertyStringList(final IniPropertyContainer aPropertyManager, final String aDescription, final String aSection, final String aProperty, final char aSeparator,
			final List<String> aDefaultValue) {
		super(aPropertyManager, aDescription, aSection, aProperty, new StringCollectionConverter(aSeparator), aDefaultValue);
	}

}
