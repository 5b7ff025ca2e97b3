package com.taldevia.util.file.watcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Way of computing the fingerprint that tells whether a file content changed.
 */
public enum FingerPrintType {
	MD5;

	/**
	 * Returns the fingerprint of the file content, here its MD5 digest in hexadecimal.
	 */
	public String getFingerPrint(final File aFile) throws Exception {
		try (InputStream anInput = new FileInputStream(aFile)) {
			return DigestUtils.md5Hex(anInput);
		}
	}
}
