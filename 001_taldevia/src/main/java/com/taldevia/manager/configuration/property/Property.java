/*
 * Binds one key of one INI section to a typed value. load reads the raw string from the
 * container's IniFile and converts it with a DataTypeConverter. It then falls back to the default
 * or rejects a missing mandatory value. The typed value changes only when load runs.
 */
package com.taldevia.manager.configuration.property;

import com.taldevia.datatype.util.converter.DataTypeConverter;

public class Property<T> {

	private final IniPropertyContainer propertyManager;
	private final boolean mandatory;
	private final String description;
	private final String section;
	private final String property;
	private final DataTypeConverter<T> valueConverter;

	/**
	 * Raw text last read by load or passed to setStringValue; setting it does not reparse
	 * currentValue.
	 */
	private String stringValue = null;
	private T currentValue = null;

	private final T defaultValue;

	protected Property(final IniPropertyContainer aPropertyManager, final boolean isMandatory, final String aDescription, final String aSection,
			final String aProperty, final DataTypeConverter<T> aValueConverter) {
		this(aPropertyManager, isMandatory, aDescription, aSection, aProperty, aValueConverter, null);
	}

	protected Property(final IniPropertyContainer aPropertyManager, final String aDescription, final String aSection, final String aProperty,
			final DataTypeConverter<T> aValueConverter, final T aDefaultValue) {
		this(aPropertyManager, false, aDescription, aSection, aProperty, aValueConverter, aDefaultValue);
	}

	/**
	 * Mandatory properties come through the first constructor with a null default, and defaulted
	 * ones through the second with mandatory false, so no property is both.
	 */
	private Property(final IniPropertyContainer aPropertyManager, final boolean isMandatory, final String aDescription, final String aSection,
			final String aProperty, final DataTypeConverter<T> aValueConverter, final T aDefaultValue) {
		this.propertyManager = aPropertyManager;
		this.mandatory = isMandatory;
		this.description = aDescription;
		this.section = aSection;
		this.property = aProperty;
		this.valueConverter = aValueConverter;
		this.defaultValue = aDefaultValue;

		// Registration comes last, so every field is assigned before the container can see this
		// instance.
		this.propertyManager.register(this);
	}

	public void load() throws Exception {
		this.stringValue = this.propertyManager.getIniFile().getProperty(this.section, this.property);
		this.currentValue = this.valueConverter.parseFromString(this.stringValue);
		// A null parse result takes the default; with no default, a mandatory property throws and
		// an optional one stays null.
		if (this.currentValue == null) {
			if (this.defaultValue != null) {
				this.currentValue = this.defaultValue;
			} else if (this.isMandatory()) {
				throw new Exception("Missing value for mandatory property(" + this.property + ") of section(" + this.section + ")");
			}
		}
	}

	public final boolean isMandatory() {
		return this.mandatory;
	}

	public String getDescription() {
		return this.description;
	}

	public final String getProperty() {
		return this.property;
	}

	public final String getSection() {
		return this.section;
	}

	public final Class<?> getType() {
		return this.valueConverter.getType();
	}

	public final String getDefaultValueString() throws Exception {
		return this.valueConverter.formatAsString(this.defaultValue);
	}

	public final IniPropertyContainer getPropertyManager() {
		return this.propertyManager;
	}

	public String getStringValue() {
		return this.stringValue;
	}

	public void setStringValue(final String stringValue) {
		this.stringValue = stringValue;
	}

	public final T getValue() {
		return this.currentValue;
	}

	@Override
	public String toString() {
		// If formatting fails, the stack trace is printed and the text shows Error(message) in
		// place of the value, so logging a property does not throw.
		try {
			return "[" + this.getSection() + "] " + this.getProperty() + '=' + this.valueConverter.formatAsString(this.getValue());
		} catch (final Exception e) {
			e.printStackTrace();
			return "[" + this.getSection() + "] " + this.getProperty() + "=Error(" + e.getMessage() + ")";
		}
	}
}
