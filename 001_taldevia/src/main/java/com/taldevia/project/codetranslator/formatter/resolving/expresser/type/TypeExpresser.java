/*
 * Renders a resolved class reference as its name followed by its type arguments. fillValues
 * registers clazz, taken from the className override or else the class item's inner simple name.
 * It also registers typeArguments, which is empty when the resolver has none. buildDefaultPattern
 * lists clazz and then, unless ignored, typeArguments.
 */
package com.taldevia.project.codetranslator.formatter.resolving.expresser.type;

import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.type.TypeResolver;

import java.util.ArrayList;
import java.util.List;

public class TypeExpresser extends Expresser<TypeResolver> {

	private boolean ignoreTypeArguments = false;
	/**
	 * When non-null, replaces the class item's inner simple name in the output.
	 */
	private String className = null;

	public TypeExpresser(IFormatter aFormater, TypeResolver aResolver) {
		super(aFormater, aResolver);
	}

	/**
	 * @return the ignoreTypeArguments
	 */
	public boolean isIgnoreTypeArguments() {
		return ignoreTypeArguments;
	}

	/**
	 * @param ignoreTypeArguments the ignoreTypeArguments to set
	 */
	public void setIgnoreTypeArguments(boolean ignoreTypeArguments) {
		this.ignoreTypeArguments = ignoreTypeArguments;
	}

	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public boolean valid() {
		// Without a className override, fillValues reads the class item, so it is required here.
		return resolver.getClassItem() != null;
	}

	@Override
	protected void fillValues() {
		registerValue("clazz", className != null ? className : resolver.getClassItem().getInnerSimpleName());
		registerValue("typeArguments", resolver.getTypeArguments()!=null?resolver.getTypeArguments():"");
	}

	@Override
	protected List<String> buildDefaultPattern() {
		List<String> pattern = new ArrayList<String>();
		pattern.add("clazz");
		if (!ignoreTypeArguments) {
			pattern.add("typeArguments");
		}
		return pattern;
	}

}
