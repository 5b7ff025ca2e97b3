/*
 * Holds an array of quoted tokens, kept as passed, and sets it as the expresser's custom pattern
 * on apply. The static createMultiPattern helpers join two or three token arrays into one. They
 * insert a "';'" token and a newline token between neighbours but not after the last, so a 6-token
 * and a 10-token pattern make 18 tokens.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.imports.ImportExpresser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImportAction_Pattern extends ImportAction {

	private final String[] pattern;

	public ImportAction_Pattern(final String... pattern) {
		this.pattern = pattern;
	}

	public String[] getPattern() {
		return pattern;
	}

	@Override
	public void apply(ImportExpresser anExpresser) {
		anExpresser.setCustomPattern(pattern);
	}

	public static String[] createMultiPattern(String[] aPattern1, String[] aPattern2) {
		List<String> aPattern = new ArrayList<String>();
		aPattern.addAll(Arrays.asList(aPattern1));
		aPattern.add("';'");
		aPattern.add("'\\n'");
		aPattern.addAll(Arrays.asList(aPattern2));
		return aPattern.toArray(new String[aPattern.size()]);
	}

	public static String[] createMultiPattern(String[] aPattern1, String[] aPattern2, String[] aPattern3) {
		List<String> aPattern = new ArrayList<String>();
		aPattern.addAll(Arrays.asList(aPattern1));
		aPattern.add("';'");
		aPattern.add("'\\n'");
		aPattern.addAll(Arrays.asList(aPattern2));
		aPattern.add("';'");
		aPattern.add("'\\n'");
		aPattern.addAll(Arrays.asList(aPattern3));
		return aPattern.toArray(new String[aPattern.size()]);
	}
}
