package com.taldevia.project.codetranslator.formatter.resolving.mapping;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pairs a list of conditions with a list of actions, plus a flag telling Mapping.process to stop
 * after this mapper fires.
 */
public class Mapper<E extends Expresser<?>, C extends Condition<E>, A extends Action<E>> {

	/**
	 * Both constructors copy the given arrays into the mapper's own lists; the getters hand out
	 * those lists themselves, so callers can still add to them.
	 */
	public Mapper(final C[] conditions, final A... actions) {
		this.conditions.addAll(Arrays.asList(conditions));
		this.actions.addAll(Arrays.asList(actions));
	}

	public Mapper(final C condition, final A... actions) {
		this.conditions.add(condition);
		this.actions.addAll(Arrays.asList(actions));
	}

	private final List<C> conditions = new ArrayList<>();
	private final List<A> actions = new ArrayList<>();

	private boolean isBreak = false;

	public boolean isBreak() {
		return isBreak;
	}

	public void setBreak(final boolean isBreak) {
		this.isBreak = isBreak;
	}

	public List<C> getConditions() {
		return conditions;
	}

	public List<A> getActions() {
		return actions;
	}

	/**
	 * Conditions are OR-ed: the first one that matches ends the scan, and a mapper with no
	 * conditions never matches.
	 */
	public boolean matches(final E anExpresser) throws Exception {
		for (final Condition<E> aCondition : conditions) {
			if (aCondition.matches(anExpresser)) {
				return true;
			}
		}
		return false;
	}

}
