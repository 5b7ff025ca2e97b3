/*
 * JVM implementation handed out by JavaInterface.getInstance(); its IO service is created along
 * with it and the same one is returned on every call.
 */
package com.taldevia.lang;

import com.taldevia.lang.io.JavaIOInterface;
import com.taldevia.lang.io.JavaIOInterfaceImpl;

/**
 * JVM implementation of JavaInterface, created once by JavaInterface.getInstance().
 */
final class JavaInterfaceImpl implements JavaInterface {

	static final JavaInterface INSTANCE = new JavaInterfaceImpl();

	private final JavaIOInterface ioInterface = new JavaIOInterfaceImpl();

	private JavaInterfaceImpl() {
	}

	@Override
	public JavaIOInterface getIOInterface() {
		return ioInterface;
	}
}
