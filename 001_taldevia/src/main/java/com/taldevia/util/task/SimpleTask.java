package com.taldevia.util.task;

import com.taldevia.util.Util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runnable that runs a SimpleTaskProcessor and logs what it throws.
 */
public class SimpleTask implements Runnable {
	public static final Logger logger = Util.getLogger(SimpleTask.class);

	private final SimpleTaskProcessor processor;

	/**
	 * @param aProcessor work to run
	 */
	public SimpleTask(final SimpleTaskProcessor aProcessor) {
		processor = aProcessor;
	}

	/**
	 * Runs the processor; an exception is logged, not thrown.
	 */
	@Override
	public void run() {
		try {
			processor.process();
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
