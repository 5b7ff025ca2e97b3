package com.taldevia.project.fluttersourceimporter;

/**
 * Compile-time string constants get inlined into callers, so changing a value means recompiling
 * every class that uses it.
 */
public class Constant {

    public static final String FLUTTER_PROJECT_PREFIX = "flutter";

    public static final String FLUTTER_PROJECT_WRAPPER_SUFFIX = "wrapper";

    public static final String FLUTTER_PACKAGE = "com.taldevia.flutter";

}
