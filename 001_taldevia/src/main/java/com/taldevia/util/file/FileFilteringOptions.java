package com.taldevia.util.file;

import java.io.FileFilter;

/**
 * Options selecting the files of a translation. No option is set by its callers, so the filter
 * accepts every file.
 */
public class FileFilteringOptions {

	/**
	 * Filter applying the current options.
	 */
	public FileFilter buildFilter() {
		return aFile -> true;
	}
}
