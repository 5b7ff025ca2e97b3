package com.taldevia.lang.enums;

/**
 * Makes the enum constants of a project available. The translator replaces the call by the
 * project's generated <id>_EnumInitializer.initialize(), since Dart creates static fields lazily.
 */
public final class EnumInitializer {

	private EnumInitializer() {
	}

	/**
	 * Nothing to do on the JVM: an EnumMapper class registers its constants when it is loaded.
	 */
	public static void initialize() {
	}
}
