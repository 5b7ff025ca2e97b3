package com.taldevia.util.file.watcher;

import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Snapshot of a directory: the fingerprint of each file, keyed by its path relative to the
 * directory (starting with a separator, e.g. "/a/B.java"). Empty until index() runs.
 */
public class Indexation {

	private final FingerPrintType fingerPrintType;
	private final String directoryPath;
	private final FileFilter filter;

	private Map<String, String> fingerPrintMap = new TreeMap<>();

	/**
	 * A null filter keeps every file.
	 */
	public Indexation(final FingerPrintType aFingerPrintType, final String aDirectoryPath, final FileFilter aFilter) {
		this.fingerPrintType = aFingerPrintType;
		this.directoryPath = aDirectoryPath;
		this.filter = aFilter;
	}

	/**
	 * Scans the directory recursively and replaces the snapshot; a missing directory gives an
	 * empty one.
	 */
	public void index() throws Exception {
		final Map<String, String> aMap = new TreeMap<>();
		final FileFilter aFileFilter = aFile -> aFile.isFile() && (this.filter == null || this.filter.accept(aFile));
		for (final String aRelativePath : FileUtil.getRelativeFilePathList(this.directoryPath, aFileFilter, true)) {
			aMap.put(aRelativePath, this.fingerPrintType.getFingerPrint(new File(this.directoryPath + aRelativePath)));
		}
		this.fingerPrintMap = aMap;
	}

	public String getDirectoryPath() {
		return this.directoryPath;
	}

	/**
	 * Compares two snapshots by relative path: ADD holds the paths only in aSource, DELETE those
	 * only in aTarget, MODIFY those in both with another fingerprint. All three keys are present.
	 */
	public static Map<ChangeType, Set<String>> getChangeMap(final Indexation aSource, final Indexation aTarget) throws Exception {
		final Map<ChangeType, Set<String>> aChangeMap = new EnumMap<>(ChangeType.class);
		for (final ChangeType aType : ChangeType.values()) {
			aChangeMap.put(aType, new TreeSet<>());
		}
		for (final Map.Entry<String, String> anEntry : aSource.fingerPrintMap.entrySet()) {
			final String aTargetFingerPrint = aTarget.fingerPrintMap.get(anEntry.getKey());
			if (aTargetFingerPrint == null) {
				aChangeMap.get(ChangeType.ADD).add(anEntry.getKey());
			} else if (!aTargetFingerPrint.equals(anEntry.getValue())) {
				aChangeMap.get(ChangeType.MODIFY).add(anEntry.getKey());
			}
		}
		for (final String aPath : aTarget.fingerPrintMap.keySet()) {
			if (!aSource.fingerPrintMap.containsKey(aPath)) {
				aChangeMap.get(ChangeType.DELETE).add(aPath);
			}
		}
		return aChangeMap;
	}
}
