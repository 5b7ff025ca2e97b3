package com.taldevia.lang.io;

import java.io.FileFilter;

/**
 * File filter that the translator maps to a Dart function: accept(aFile) becomes a plain call.
 */
@FunctionalInterface
public interface FileAcceptor extends FileFilter {
}
