/*
 * Holds an immutable pairing of a Java class with a target type name.
 */
package com.taldevia.project.codetranslator.formatter;

public class TypeMapping {

	private final Class<?> source;
	private final String target;

	public TypeMapping(Class<?> aSource, String aTarget) {
		source = aSource;
		target = aTarget;
	}

	public TypeMapping(Class<?> aSource, Class<?> aTarget) {
		// getName() gives the binary name, so a nested class comes out with '$', as in
		// java.util.Map$Entry.
		this(aSource, aTarget.getName());
	}

	public Class<?> getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

}
