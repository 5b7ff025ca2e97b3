package com.taldevia.project.codetranslator.formatter.resolving.expresser;

import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.Resolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the text of a resolved node from named values and a pattern. The pattern items are joined
 * with '+' into a script expression: quoted items are literals, bare items are value names.
 */
public abstract class Expresser<R extends Resolver<?>> {

	private final IFormatter formater;

	protected final R resolver;

	private final Map<String, String> values = new LinkedHashMap<>();

	/**
	 * Values set by the mapping actions; they win over the values of fillValues.
	 */
	private final Map<String, String> customValues = new HashMap<>();

	private String[] customPattern = null;

	protected Expresser(final IFormatter aFormater, final R aResolver) {
		this.formater = aFormater;
		this.resolver = aResolver;
	}

	public R getResolver() {
		return resolver;
	}

	/**
	 * Whether the resolver found what fillValues and buildDefaultPattern read.
	 */
	public abstract boolean valid();

	protected abstract void fillValues() throws Exception;

	protected abstract List<String> buildDefaultPattern() throws Exception;

	protected void registerValue(final String aKey, final String aValue) {
		values.put(aKey, aValue);
	}

	public void registerCustomValue(final String aKey, final String aValue) {
		customValues.put(aKey, aValue);
	}

	public void setCustomPattern(final String[] aPattern) {
		this.customPattern = aPattern;
	}

	/**
	 * Evaluates the custom pattern, or the default one, over the values; an empty pattern gives "".
	 */
	public String express() throws Exception {
		values.clear();
		fillValues();
		values.putAll(customValues);
		final List<String> aPattern = customPattern != null ? Arrays.asList(customPattern) : buildDefaultPattern();
		final List<String> anItems = new ArrayList<>();
		for (final String anItem : aPattern) {
			if (anItem != null && !anItem.isEmpty()) {
				anItems.add(anItem);
			}
		}
		if (anItems.isEmpty()) {
			return "";
		}
		return formater.customFormat(resolver.getNode(), values, String.join("+", anItems));
	}
}
