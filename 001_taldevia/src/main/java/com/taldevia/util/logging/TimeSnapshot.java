package com.taldevia.util.logging;

import com.taldevia.util.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Measures elapsed times between timeStart and timeStop calls sharing the same key, and logs them.
 */
public final class TimeSnapshot {
	public static final Logger logger = Util.getLogger(TimeSnapshot.class);

	private static final Map<String, Long> startTimes = new ConcurrentHashMap<String, Long>();

	private TimeSnapshot() {
	}

	/**
	 * Records the start time of the key; the level is the one timeStop logs at.
	 */
	public static void timeStart(final Level aLevel, final String aKey) {
		startTimes.put(aKey, System.currentTimeMillis());
	}

	/**
	 * Logs at the level the time elapsed since timeStart of the key, then forgets the key. A key
	 * never started is logged as such.
	 */
	public static void timeStop(final Level aLevel, final String aKey) {
		final Long aStart = startTimes.remove(aKey);
		logger.log(aLevel, aKey + (aStart == null ? " stopped without start" : " done in " + (System.currentTimeMillis() - aStart) + " ms"));
	}
}
