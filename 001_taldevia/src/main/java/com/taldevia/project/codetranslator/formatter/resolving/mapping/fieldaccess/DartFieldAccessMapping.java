/*
 * Registers the Dart rewrites for Java field accesses and exposes them through one lazily created
 * shared instance. Each entry pairs a FieldAccessCondition on the owning class and field name with
 * actions that set a custom pattern, rename the field or record a custom value on the
 * FieldAccessExpresser; Mapping.process later runs every entry that matches.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.fieldaccess;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess.FieldAccessExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.DartMapping;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

public class DartFieldAccessMapping extends DartMapping<FieldAccessExpresser, FieldAccessCondition, FieldAccessAction> {

	private static DartFieldAccessMapping instance = null;

	public static DartFieldAccessMapping getInstance() {
		if (instance == null) {
			instance = new DartFieldAccessMapping();
		}
		return instance;
	}

	/**
	 * Every entry uses map rather than mapAndBreak, so all matching entries apply in this order
	 * and the last one to set a pattern wins.
	 */
	private DartFieldAccessMapping() {
		super();

		// Default
		map(FieldAccessCondition.create(Locale.class, "FRENCH"), new FieldAccessAction[]{new FieldAccessAction_Pattern("'Locale.fromSubtags(languageCode:\\'fr\\')'")});
		map(FieldAccessCondition.create(Boolean.class, "TRUE"), new FieldAccessAction[]{new FieldAccessAction_Pattern("'true'")});
		map(FieldAccessCondition.create(Boolean.class, "FALSE"), new FieldAccessAction[]{new FieldAccessAction_Pattern("'false'")});
		map(FieldAccessCondition.create(File.class, "separator"), new FieldAccessAction[]{new FieldAccessAction_Pattern("'Platform.pathSeparator'")});
		map(FieldAccessCondition.create(File.class, "separatorChar"), new FieldAccessAction[]{new FieldAccessAction_Pattern("'Platform.pathSeparator'")});

		map(FieldAccessCondition.create(MediaType.class, "APPLICATION_JSON"), new FieldAccessAction[]{new FieldAccessAction_Pattern("'\"application/json\"'")});
		// A null field name matches every field of StandardCharsets; the pattern has three parts,
		// with the unquoted field entry between the two quoted ones.
		map(FieldAccessCondition.create(StandardCharsets.class, (String) null), new FieldAccessAction[]{new FieldAccessAction_Pattern("'Encoding.getByName(\\''", "field", "'\\')'")});
		map(FieldAccessCondition.create(Integer.class, "MAX_VALUE"), new FieldAccessAction[]{new FieldAccessAction_Pattern("'double.maxFinite.toInt()'")});

		// Renames the field instead of replacing the whole expression.
		map(FieldAccessCondition.create(HttpHeaders.class, "AUTHORIZATION"), new FieldAccessAction[]{new FieldAccessAction_FieldName("authorizationHeader")});

		// FLUTTER

		map(FieldAccessCondition.create(FLUTTER_LIBRARY_STATIC_CONDITION, (String) null), new FieldAccessAction[]{
			new FieldAccessAction() {

				@Override
				public void apply(final FieldAccessExpresser anExpresser) throws Exception {
					// For a class named Static_ui_lib the split gives Static, ui and lib.
					// tokens[1], ui, becomes the section, and the tokens from index 2 on are
					// passed to StringUtil.formatAsString with an underscore; the scope value is
					// the section, an underscore, then that result.
					final String aClassName = anExpresser.getResolver().getFieldItem().getParentClass().getSimpleName();
					final String[] tokens = aClassName.split("_");
					final String aSection = tokens[1];
					final String aLibraryName = StringUtil.formatAsString(Arrays.asList(tokens).subList(2, tokens.length), '_');
					anExpresser.registerCustomValue("scope", aSection + "_" + aLibraryName);
				}
			}
		});

	}

	@Override
	protected FieldAccessMapper createMapper(final FieldAccessCondition condition, final FieldAccessAction... actions) {
		return new FieldAccessMapper(condition, actions);
	}

	@Override
	protected FieldAccessMapper createMapper(final FieldAccessCondition[] conditions, final FieldAccessAction... actions) {
		return new FieldAccessMapper(conditions, actions);
	}

}
