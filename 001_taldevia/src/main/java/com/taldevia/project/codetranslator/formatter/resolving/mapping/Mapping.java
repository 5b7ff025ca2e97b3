/*
 * Holds an ordered list of mappers and runs them on an expresser to produce its text. Subclasses
 * register mappers in their constructor through map or mapAndBreak, each of which builds a
 * concrete mapper via createMapper and appends it; process then walks the list in that
 * registration order.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;

import java.util.ArrayList;
import java.util.List;

public abstract class Mapping<E extends Expresser<?>, C extends Condition<E>, A extends Action<E>> {

	protected Mapping() {
		super();
	}

	// MAPPERS

	private final List<Mapper<E, C, A>> mappers = new ArrayList<>();

	protected abstract Mapper<E, C, A> createMapper(final C condition, final A... actions);

	protected abstract Mapper<E, C, A> createMapper(final C[] conditions, final A... actions);

	// map(...)

	protected void map(final C condition, final A... actions) {
		mappers.add(createMapper(condition, actions));
	}

	protected void map(final C[] conditions, final A... actions) {
		mappers.add(createMapper(conditions, actions));
	}

	// mapAndBreak(...)

	protected void mapAndBreak(final C condition, final A... actions) {
		final Mapper<E, C, A> aMapper = createMapper(condition, actions);
		aMapper.setBreak(true);
		mappers.add(aMapper);
	}

	protected void mapAndBreak(final C[] conditions, final A... actions) {
		final Mapper<E, C, A> aMapper = createMapper(conditions, actions);
		aMapper.setBreak(true);
		mappers.add(aMapper);
	}

	/**
	 * An invalid expresser yields null without any mapper running. Otherwise every matching
	 * mapper's actions run in order, so a later match can overwrite what an earlier one set. A
	 * matched mapper with the break flag ends the scan, and the result comes from express after
	 * all actions have run.
	 */
	public String process(final E anExpresser) throws Exception {
		if (anExpresser.valid()) {
			for (final Mapper<E, C, A> aMapper : mappers) {
				if (aMapper.matches(anExpresser)) {
					for (final A anAction : aMapper.getActions()) {
						anAction.apply(anExpresser);
					}
					if (aMapper.isBreak()) {
						break;
					}
				}
			}
			return anExpresser.express();
		} else {
			return null;
		}
	}

}
