/*
 * Fixed tool and cache locations, built once at class load from the FLUTTER and APPDATA
 * environment variables using backslash separators.
 */
package com.taldevia.project.codetranslator.converter.dart.model;

import java.io.File;

public class DartConstant
{

	public static final String FLUTTER_JAVA_DIRECTORY = "C:\\dev\\flutter-java";

	public static final String FLUTTER_PACKAGE_DIRECTORY = FLUTTER_JAVA_DIRECTORY + File.separatorChar + "packages";

	public static final String ENV_FLUTTER = System.getenv("FLUTTER");
	public static final String ENV_APPDATA = System.getenv("APPDATA");

	public static final String DART_PATH = ENV_FLUTTER + "\\bin\\cache\\dart-sdk";
	public static final String CACHE_HOSTED_PATH = ENV_APPDATA.replace(File.separatorChar, '/') + "/Pub/Cache/hosted/pub.dartlang.org";

	public static final String EXE_DARTFORMATER = DART_PATH + "\\bin\\dartfmt.bat";
	public static final String EXE_DARTANALYZER = DART_PATH + "\\bin\\dartanalyzer.bat";
	public static final String EXE_FLUTTER = ENV_FLUTTER + "\\bin\\flutter.bat";
}
