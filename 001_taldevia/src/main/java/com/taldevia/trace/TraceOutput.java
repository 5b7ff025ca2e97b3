/*
 * A PrintStream that, once start installs it, sends System.out writes into a shared TraceFile at
 * DEBUG and System.err writes at ERROR. It keeps the original streams so TraceFile can echo to
 * them and stop can restore them.
 */
package com.taldevia.trace;

import java.io.PrintStream;

public class TraceOutput extends PrintStream {

	static TraceFile	traceFile;
	static PrintStream	oldStdout	= System.out;
	static PrintStream	oldStderr	= System.err;
	int					level;

	TraceOutput(final PrintStream ps, final int aLevel) {
		super(ps);
		level = aLevel;
	}

	/**
	 * Redirect System.(out/err) calls to the trace file
	 */
	public static void start(final TraceFile tf) {
		traceFile = tf;
		System.setOut(new TraceOutput(System.out, TraceFile.DEBUG));
		System.setErr(new TraceOutput(System.err, TraceFile.ERROR));
	}

	public static void stop() {
		System.setOut(oldStdout);
		System.setErr(oldStderr);
	}

	@Override
	public void write(final int b) {
		traceFile.add("System", level, "Output int : " + b);
	}

	@Override
	public void write(final byte[] buf, final int off, final int len) {
		// Writes of two bytes or fewer, such as a lone line separator from println, are dropped.
		if (len > 2) {
			traceFile.add("System", level, new String(buf, off, len));
		}
	}

}
