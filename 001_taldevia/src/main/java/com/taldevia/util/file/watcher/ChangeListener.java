package com.taldevia.util.file.watcher;

import java.util.Map;

/**
 * Receives the changes a FileWatcher found in one scan.
 */
public interface ChangeListener {

	/**
	 * Called with the full path of each changed file and its kind of change.
	 */
	void onEvents(Map<String, ChangeType> events) throws Exception;
}
