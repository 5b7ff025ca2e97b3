package com.taldevia.util.file;

import java.io.File;

/**
 * Callback receiving files one at a time.
 */
public interface FileVisitor {

	/**
	 * Handles one file.
	 */
	void visit(File aFile) throws Exception;
}
