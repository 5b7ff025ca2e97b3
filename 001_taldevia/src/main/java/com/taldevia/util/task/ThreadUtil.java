package com.taldevia.util.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool helpers.
 */
public final class ThreadUtil {

	private ThreadUtil() {
	}

	/**
	 * Fixed pool of daemon threads named after the owner class, e.g. "PlatformManagerImpl-1".
	 */
	public static ExecutorService newFixedThreadPool(final Class<?> anOwner, final int aThreadCount) {
		final AtomicInteger aCounter = new AtomicInteger();
		return Executors.newFixedThreadPool(aThreadCount, aRunnable -> {
			final Thread aThread = new Thread(aRunnable, anOwner.getSimpleName() + "-" + aCounter.incrementAndGet());
			aThread.setDaemon(true);
			return aThread;
		});
	}
}
