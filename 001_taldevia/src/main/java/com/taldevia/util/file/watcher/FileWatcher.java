/*
 * Reports file changes under one directory to registered listeners by polling. start indexes once
 * on the calling thread, then a daemon thread sleeps, re-indexes, compares the new snapshot with
 * the previous one through Indexation.getChangeMap, and sends the changes, keyed by full path, to
 * each listener. Listeners sit in a copy-on-write list, so addListener can run while the thread
 * iterates.
 */
package com.taldevia.util.file.watcher;

import com.taldevia.util.Util;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Polls a directory: a daemon thread re-indexes it every period and gives the listeners the
 * changes since the previous scan.
 */
public class FileWatcher {
	public static final Logger logger = Util.getLogger(FileWatcher.class);

	private final FingerPrintType fingerPrintType;
	private final String directoryPath;
	private final long periodMillis;
	private final List<ChangeListener> listenerList = new CopyOnWriteArrayList<>();

	public FileWatcher(final FingerPrintType aFingerPrintType, final String aDirectoryPath, final long aPeriodMillis) {
		this.fingerPrintType = aFingerPrintType;
		this.directoryPath = aDirectoryPath;
		this.periodMillis = aPeriodMillis;
	}

	public void addListener(final ChangeListener aListener) {
		this.listenerList.add(aListener);
	}

	/**
	 * Takes the first snapshot, then returns at once while the polling thread runs. A failing scan
	 * or listener is logged and polling goes on.
	 */
	public void start() throws Exception {
		// This first scan runs on the caller, so its failure reaches the caller of start; later
		// failures are only logged.
		final Indexation aFirstIndexation = new Indexation(this.fingerPrintType, this.directoryPath, null);
		aFirstIndexation.index();
		final Thread aThread = new Thread(() -> {
			Indexation aPreviousIndexation = aFirstIndexation;
			while (true) {
				try {
					Thread.sleep(this.periodMillis);
				} catch (final InterruptedException e) {
					// Interruption is the only way the loop ends.
					return;
				}
				try {
					final Indexation anIndexation = new Indexation(this.fingerPrintType, this.directoryPath, null);
					anIndexation.index();
					final Map<ChangeType, Set<String>> aChangeMap = Indexation.getChangeMap(anIndexation, aPreviousIndexation);
					// The snapshot is replaced before listeners run, so changes a failing listener
					// missed are not reported again next period.
					aPreviousIndexation = anIndexation;
					final Map<String, ChangeType> anEventMap = new TreeMap<>();
					for (final Map.Entry<ChangeType, Set<String>> anEntry : aChangeMap.entrySet()) {
						for (final String aRelativePath : anEntry.getValue()) {
							// Relative paths begin with a separator, so concatenation gives the
							// full path; the three change sets are disjoint, so no entry is
							// overwritten.
							anEventMap.put(this.directoryPath + aRelativePath, anEntry.getKey());
						}
					}
					if (!anEventMap.isEmpty()) {
						for (final ChangeListener aListener : this.listenerList) {
							aListener.onEvents(anEventMap);
						}
					}
				} catch (final Exception e) {
					logger.log(Level.SEVERE, "Error while watching directory(" + this.directoryPath + ")", e);
				}
			}
		}, this.getClass().getSimpleName() + "[" + this.directoryPath + "]");
		// Daemon, so polling does not keep the JVM running.
		aThread.setDaemon(true);
		aThread.start();
	}
}
