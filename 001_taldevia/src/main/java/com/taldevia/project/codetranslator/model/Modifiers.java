package com.taldevia.project.codetranslator.model;

import com.github.javaparser.ast.Modifier;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The modifiers of a declaration, read from the JavaParser node when the wrapper is asked.
 */
public class Modifiers {

	private final EnumSet<Modifier> modifiers;

	public Modifiers(EnumSet<Modifier> aModifiers) {
		modifiers = aModifiers;
	}

	public boolean hasModifiers() {
		return !modifiers.isEmpty();
	}

	/**
	 * @return the modifier keywords as written in Java source ("public", "static"...), in the
	 *         canonical order; empty when there are none
	 */
	public List<String> getModifiers() {
		List<String> aModifiers = new ArrayList<String>();
		for (Modifier aModifier : modifiers) {
			aModifiers.add(aModifier.asString());
		}
		return aModifiers;
	}

	public boolean isProtected() {
		return modifiers.contains(Modifier.PROTECTED);
	}

	public boolean isStatic() {
		return modifiers.contains(Modifier.STATIC);
	}

	/**
	 * @return the modifiers as an array, for the JavaParser varargs builders (addField...)
	 */
	public Modifier[] toArray() {
		return modifiers.toArray(new Modifier[modifiers.size()]);
	}

}
