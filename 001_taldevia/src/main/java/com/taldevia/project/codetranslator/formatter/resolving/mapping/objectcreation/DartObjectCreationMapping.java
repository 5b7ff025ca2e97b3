/*
 * Builds the table that turns Java object creations into Dart expression patterns for the code
 * translator. The private constructor registers each rule once, pairing an ObjectCreationCondition
 * on the created class, argument count and argument types with an ObjectCreationAction_Pattern
 * whose pieces are quoted literals or bare names such as constructor and argument1. Rules are
 * registered in order, so a specific rule placed before a general one can end the search with
 * mapAndBreak. getInstance creates the single table on first use and returns it afterwards.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.objectcreation;

import com.taldevia.flutter.dart.dart_async.FutureOr;
import com.taldevia.lang.exception.DartException;
import com.taldevia.lang.rest.Promise;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.objectcreation.ObjectCreationExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.DartMapping;

import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DartObjectCreationMapping extends
		DartMapping<ObjectCreationExpresser, ObjectCreationCondition, ObjectCreationAction> {

	/**
	 * Set on the first getInstance call and returned by every later one.
	 */
	private static DartObjectCreationMapping instance = null;

	public static DartObjectCreationMapping getInstance() {
		if (instance == null) {
			instance = new DartObjectCreationMapping();
		}
		return instance;
	}

	private DartObjectCreationMapping() {

		// The capacity argument is dropped: the pattern has no argument piece, so a value such as
		// 16 is left out.
		map(ObjectCreationCondition.create(StringBuffer.class, 1, int.class.getName()),
				new ObjectCreationAction_Pattern("'new '", "constructor", "'()'"));

		map(ObjectCreationCondition.create(StringBuilder.class, 1, int.class.getName()),
				new ObjectCreationAction_Pattern("'new '", "constructor", "'()'"));

		// Matches two-argument String creations but keeps only argument1, passed to fromCharCodes.
		map(ObjectCreationCondition.create(String.class, 2), new ObjectCreationAction_Pattern("'new '", "constructor", "'.fromCharCodes('",
				"argument1", "')'"));

		map(ObjectCreationCondition.create(Set.class, 1, Iterable.class.getName()),
				new ObjectCreationAction_Pattern("'new '", "constructor", "'.from('", "argument1", "')'"));

		map(ObjectCreationCondition.create(List.class, 1, Iterable.class.getName()),
				new ObjectCreationAction_Pattern("'new '", "constructor", "'.from('", "argument1", "')'"));

		// The creation is replaced by its first argument alone, with no constructor piece.
		map(ObjectCreationCondition.create(Promise.class), new ObjectCreationAction_Pattern("argument1"));

		map(ObjectCreationCondition.create(FutureOr.class),
				new ObjectCreationAction_Pattern("argument1"));

		map(ObjectCreationCondition.create(DecimalFormatSymbols.class),
				new ObjectCreationAction_Pattern("argument1", "'.'", "'languageCode'"));

		// The pattern adds a fixed s after argument1 as a second argument. It breaks, or the
		// Exception rule below, which also matches its subclasses, would replace the pattern.
		mapAndBreak(ObjectCreationCondition.create(DartException.class, 1),
				new ObjectCreationAction_Pattern("'new '", "constructor", "'('", "argument1", "',s)'"));
		map(ObjectCreationCondition.create(Exception.class, 1),
				new ObjectCreationAction_Pattern("'new '", "constructor", "'('", "argument1", "')'"));
		// Two-argument form matched by the types String then Exception; argument2 is appended to
		// argument1 through its toString call.
		map(ObjectCreationCondition.create(Exception.class, new String[] { String.class.getName(), Exception.class.getName() }),
				new ObjectCreationAction_Pattern("'new '", "constructor", "'('", "argument1", "'+'", "argument2",
						"'.toString()'", "')'"));

		// Built from a string, these three types become a jsonDecode call on that string.
		map(ObjectCreationCondition.create(JSONObject.class, 1, String.class.getName()),
				new ObjectCreationAction_Pattern("'jsonDecode('", "argument1", "')'"));
		map(ObjectCreationCondition.create(JSONArray.class, 1, String.class.getName()),
				new ObjectCreationAction_Pattern("'jsonDecode('", "argument1", "')'"));
		map(ObjectCreationCondition.create(com.taldevia.flutter.dart.dart_core.List.class, 1, String.class.getName()),
				new ObjectCreationAction_Pattern("'jsonDecode('", "argument1", "')'"));

		map(ObjectCreationCondition.create(FLUTTER_PARAMS_CONDITION), new ObjectCreationAction_Pattern("''"));

	}

	/**
	 * Both overloads give the generic base the concrete mapper type, passing one condition or an
	 * array of conditions on with the actions unchanged.
	 */
	@Override
	protected ObjectCreationMapper createMapper(ObjectCreationCondition condition, ObjectCreationAction... actions) {
		return new ObjectCreationMapper(condition, actions);
	}

	@Override
	protected ObjectCreationMapper createMapper(ObjectCreationCondition[] conditions, ObjectCreationAction... actions) {
		return new ObjectCreationMapper(conditions, actions);
	}

}
