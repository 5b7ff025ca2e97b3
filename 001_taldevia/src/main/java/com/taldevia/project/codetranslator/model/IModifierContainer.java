package com.taldevia.project.codetranslator.model;

/**
 * A wrapper whose declaration carries modifiers.
 */
public interface IModifierContainer {

	Modifiers getModifiers();

}
