package com.taldevia.lang;

import com.taldevia.lang.io.JavaIOInterface;

/**
 * Entry point to the platform services used by the code that is also translated to Dart, where
 * DartInterface takes its place.
 */
public interface JavaInterface {

	/**
	 * @return the shared JVM implementation
	 */
	static JavaInterface getInstance() {
		return JavaInterfaceImpl.INSTANCE;
	}

	/**
	 * @return file and stream services
	 */
	JavaIOInterface getIOInterface();
}
