package com.taldevia.velocity;

/**
 * One named value put into a template's context.
 */
public class TemplateData {

	private final String name;
	private final Object value;

	public TemplateData(final String aName, final Object aValue) {
		this.name = aName;
		this.value = aValue;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

}
