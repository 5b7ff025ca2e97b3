package com.taldevia.project.codetranslator.skin;

/**
 * Target language of a formatter, with the extension of the files it writes.
 */
public enum SKIN {

	JAVA("java"),

	DART("dart");

	private final String extension;

	private SKIN(final String anExtension) {
		this.extension = anExtension;
	}

	/**
	 * File extension without its dot, e.g. "java".
	 */
	public String getExtension() {
		return extension;
	}
}
