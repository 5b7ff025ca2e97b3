/*
 * Gives the file and stream services on the JVM: reading and writing file content goes to
 * FileUtil, while copyStream moves the bytes itself.
 */
package com.taldevia.lang.io;

import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JVM implementation of JavaIOInterface over FileUtil.
 */
public final class JavaIOInterfaceImpl implements JavaIOInterface {

	@Override
	public File getFile(final String aPath) {
		// Only builds the File object and never reads the disk, so the path need not exist.
		return new File(aPath);
	}

	@Override
	public String getContent(final String aPath) throws Exception {
		return FileUtil.getContent(aPath);
	}

	@Override
	public void setContent(final String aPath, final String aContent) throws Exception {
		FileUtil.setContent(aPath, aContent);
	}

	@Override
	public void copyStream(final InputStream anInputStream, final OutputStream anOutputStream) throws Exception {
		// Try-with-resources closes both streams, even when the copy fails.
		try (InputStream anInput = anInputStream; OutputStream anOutput = anOutputStream) {
			anInput.transferTo(anOutput);
		}
	}

	@Override
	public String getStreamContent(final InputStream anInputStream) throws Exception {
		return FileUtil.getContent(anInputStream);
	}
}
