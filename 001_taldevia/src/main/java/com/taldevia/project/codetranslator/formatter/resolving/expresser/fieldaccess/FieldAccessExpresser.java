/*
 * Turns a resolved field access into values and a default pattern for the base expresser: the
 * scope and its type, then the field name. The pattern puts "scope" and a quoted dot before
 * "field" only when a scope is present. setFieldName overrides the resolver's field name, and a
 * custom "scope" value forces the dot in even without a resolved scope.
 */
package com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess;

import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.fieldaccess.FieldAccessResolver;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a field access as "scope.field", or the field alone without a scope.
 */
public class FieldAccessExpresser extends Expresser<FieldAccessResolver> {

	private String fieldName = null;

	private boolean customScope = false;

	public FieldAccessExpresser(final IFormatter aFormater, final FieldAccessResolver aResolver) {
		super(aFormater, aResolver);
	}

	public void setFieldName(final String aFieldName) {
		this.fieldName = aFieldName;
	}

	@Override
	public void registerCustomValue(final String aKey, final String aValue) {
		// |= keeps the flag set once any "scope" key has been registered, whatever keys come after
		// it.
		customScope |= "scope".equals(aKey);
		super.registerCustomValue(aKey, aValue);
	}

	@Override
	public boolean valid() {
		return resolver.getFieldItem() != null;
	}

	@Override
	protected void fillValues() throws Exception {
		registerValue("scope", resolver.getScope() != null ? resolver.getScope().getValue() : "");
		registerValue("scopeType", resolver.getScope() != null ? resolver.getScope().getType() : "");
		registerValue("field", fieldName != null ? fieldName : resolver.getFieldItem().getName());
	}

	@Override
	protected List<String> buildDefaultPattern() throws Exception {
		final List<String> pattern = new ArrayList<String>();
		// A scope value "this" yields scope, '.', field; a null or empty scope with no custom one
		// yields field alone.
		if (customScope || (resolver.getScope() != null && !StringUtil.isEmptyOrNull(resolver.getScope().getValue()))) {
			pattern.add("scope");
			pattern.add("'.'");
		}
		pattern.add("field");
		return pattern;
	}
}
