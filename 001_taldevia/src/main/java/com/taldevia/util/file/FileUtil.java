package com.taldevia.util.file;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * File helpers over String paths. Text is UTF-8 unless a charset is given; written files get their
 * parent directories created.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * True when the file or directory exists.
	 */
	public static boolean exists(final String aPath) {
		return new File(aPath).exists();
	}

	/**
	 * Creates the directory and its parents; an existing directory is kept.
	 */
	public static void createDirectory(final String aPath) throws IOException {
		Files.createDirectories(new File(aPath).toPath());
	}

	/**
	 * Creates an empty file, and its parent directories, unless it exists; an existing file keeps
	 * its content.
	 */
	public static void createFile(final String aPath) throws IOException {
		final File aFile = new File(aPath);
		createParent(aFile);
		aFile.createNewFile();
	}

	/**
	 * Deletes the file; an absent file is no error.
	 */
	public static void deleteFile(final String aPath) throws IOException {
		Files.deleteIfExists(new File(aPath).toPath());
	}

	/**
	 * Deletes the directory with all its content; an absent directory is no error.
	 */
	public static void deleteDirectory(final String aPath) throws IOException {
		delete(new File(aPath));
	}

	private static void delete(final File aFile) throws IOException {
		final File[] aChildren = aFile.listFiles();
		if (aChildren != null) {
			for (final File aChild : aChildren) {
				delete(aChild);
			}
		}
		Files.deleteIfExists(aFile.toPath());
	}

	/**
	 * Copies the file over the target, creating the target's parent directories.
	 */
	public static void copyFile(final String aSourcePath, final String aTargetPath) throws IOException {
		final File aTarget = new File(aTargetPath);
		createParent(aTarget);
		Files.copy(new File(aSourcePath).toPath(), aTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies the directory tree; a missing source copies nothing.
	 */
	public static void copyDirectory(final String aSourcePath, final String aTargetPath) throws IOException {
		copyDirectory(aSourcePath, aTargetPath, null);
	}

	/**
	 * Copies the directory tree, only the files the filter accepts (all when null); a missing
	 * source copies nothing.
	 */
	public static void copyDirectory(final String aSourcePath, final String aTargetPath, final FileFilter aFilter) throws IOException {
		final File[] aChildren = new File(aSourcePath).listFiles();
		if (aChildren != null) {
			createDirectory(aTargetPath);
			for (final File aChild : aChildren) {
				final String aTarget = aTargetPath + File.separatorChar + aChild.getName();
				if (aChild.isDirectory()) {
					copyDirectory(aChild.getPath(), aTarget, aFilter);
				} else if (aFilter == null || aFilter.accept(aChild)) {
					copyFile(aChild.getPath(), aTarget);
				}
			}
		}
	}

	/**
	 * Whole text of the file.
	 */
	public static String getContent(final String aPath) throws IOException {
		return Files.readString(new File(aPath).toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Whole text of the stream, which is then closed.
	 */
	public static String getContent(final InputStream anInputStream) throws IOException {
		try (InputStream aStream = anInputStream) {
			return new String(aStream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Writes the text in UTF-8, replacing any former content.
	 */
	public static void setContent(final String aPath, final String aContent) throws IOException {
		setContent(aPath, aContent, StandardCharsets.UTF_8);
	}

	/**
	 * Writes the text in the charset, replacing any former content.
	 */
	public static void setContent(final String aPath, final String aContent, final Charset aCharset) throws IOException {
		final File aFile = new File(aPath);
		createParent(aFile);
		Files.writeString(aFile.toPath(), aContent, aCharset);
	}

	/**
	 * Mutable list of the file's lines, without line endings.
	 */
	public static List<String> getLineList(final String aPath) throws IOException {
		return new ArrayList<String>(Files.readAllLines(new File(aPath).toPath(), StandardCharsets.UTF_8));
	}

	/**
	 * Line of the file at the 1-based number.
	 */
	public static String getLine(final String aPath, final int aLineNumber) throws IOException {
		return getLineList(aPath).get(aLineNumber - 1);
	}

	/**
	 * Canonical form of the path, e.g. "a/b/.." gives the absolute path of "a".
	 */
	public static String getCanonicalPath(final String aPath) throws IOException {
		return new File(aPath).getCanonicalPath();
	}

	/**
	 * The JVM's temporary directory (java.io.tmpdir).
	 */
	public static String getSystemTempDirPath() {
		return System.getProperty("java.io.tmpdir");
	}

	/**
	 * Accepts files whose name ends with "." and the extension, given without its dot.
	 */
	public static FileFilter getFileFilter(final String anExtension) {
		return aFile -> aFile.getName().endsWith("." + anExtension);
	}

	/**
	 * Paths (directory path + separator + name) of the entries the filter accepts, in name order,
	 * sub-directories walked when recursive; empty for a missing directory.
	 */
	public static List<String> getFilePathList(final String aDirectoryPath, final FileFilter aFilter, final boolean aRecursive) {
		final List<String> aList = new ArrayList<String>();
		collect(new File(aDirectoryPath), aFilter, aRecursive, aList);
		return aList;
	}

	/**
	 * Sorted paths, relative to the directory and starting with a separator (e.g. "/a/B.java"), of
	 * the entries the filter accepts; empty for a missing directory.
	 */
	public static Set<String> getRelativeFilePathList(final String aDirectoryPath, final FileFilter aFilter, final boolean aRecursive) {
		final int aLength = new File(aDirectoryPath).getPath().length();
		final Set<String> aSet = new TreeSet<String>();
		for (final String aPath : getFilePathList(aDirectoryPath, aFilter, aRecursive)) {
			aSet.add(aPath.substring(aLength));
		}
		return aSet;
	}

	/**
	 * Adds the accepted entries of the directory; sub-directories are walked whether accepted or
	 * not.
	 */
	private static void collect(final File aDirectory, final FileFilter aFilter, final boolean aRecursive, final List<String> aList) {
		final File[] aChildren = aDirectory.listFiles();
		if (aChildren != null) {
			Arrays.sort(aChildren);
			for (final File aChild : aChildren) {
				if (aFilter.accept(aChild)) {
					aList.add(aChild.getPath());
				}
				if (aRecursive && aChild.isDirectory()) {
					collect(aChild, aFilter, true, aList);
				}
			}
		}
	}

	private static void createParent(final File aFile) throws IOException {
		final File aParent = aFile.getAbsoluteFile().getParentFile();
		if (aParent != null) {
			Files.createDirectories(aParent.toPath());
		}
	}
}
