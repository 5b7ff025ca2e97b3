package com.taldevia.util.task;

/**
 * The work run by a SimpleTask.
 */
public interface SimpleTaskProcessor {

	/**
	 * Does the work.
	 */
	void process() throws Exception;
}
