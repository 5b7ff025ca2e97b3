/*
 * Unpacks a zip stream into a directory, refusing entries that would land outside it.
 */
package com.taldevia.util.file.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public final class ZipUtil {

	private ZipUtil() {
	}

	/**
	 * Extracts every entry of the zip stream below the target directory, creating directories and
	 * replacing existing files; the stream is closed.
	 */
	public static void decompress(final InputStream aZipStream, final File aTargetDirectory) throws IOException {
		try (ZipInputStream aZip = new ZipInputStream(aZipStream)) {
			final Path aRoot = aTargetDirectory.getCanonicalFile().toPath();
			for (ZipEntry anEntry = aZip.getNextEntry(); anEntry != null; anEntry = aZip.getNextEntry()) {
				final File aFile = new File(aTargetDirectory, anEntry.getName());
				// Compares canonical paths, so an entry named like "../x" resolves outside the
				// root and raises an IOException before anything of it is written.
				if (!aFile.getCanonicalFile().toPath().startsWith(aRoot)) {
					throw new IOException("Zip entry is outside the target directory: " + anEntry.getName());
				}
				if (anEntry.isDirectory()) {
					Files.createDirectories(aFile.toPath());
				} else {
					// Parent directories are created here because a file entry may come without
					// its directory entries.
					Files.createDirectories(aFile.getParentFile().toPath());
					// Copy reads only the current entry's data from the zip stream.
					Files.copy(aZip, aFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
