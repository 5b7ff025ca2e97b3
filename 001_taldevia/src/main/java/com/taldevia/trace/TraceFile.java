/*
 * Writes leveled trace lines to a daily log file under a configurable directory and echoes each
 * line to the standard output saved before redirection. add builds every line in one shared byte
 * buffer. The first ten bytes of that buffer hold the date that setHeader writes whenever a day's
 * file is opened. The line is then written to the open writer. A background runner thread,
 * restarted each time setLogFile installs a writer, checks every 500 ms for a pending write and
 * flushes it. add itself switches to a new file when the day of month changes.
 */
package com.taldevia.trace;

import com.taldevia.util.file.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public final class TraceFile implements Runnable, Serializable {

	private static final long	 serialVersionUID		  = 1L;

	public static final String	 DATE_PATTERN			  = "yyyy-MM-dd";
	public static final String	 EXTENSION				  = ".txt";

	/**
	 * Bytes appended at the end of every trace line, taken from the platform's line separator.
	 */
	private static final byte[]	 LINE_SEPARATOR			  = System.getProperty("line.separator").getBytes(StandardCharsets.UTF_8);
	private static int			 INTERNAL_BUFFER_SIZE	  = 32000;
	/**
	 * Longest text piece, in characters, that add writes as one line; with a buffer size of 32000
	 * the limit is 31872.
	 */
	private static int			 INTERNAL_BUFFER_SIZE_128 = INTERNAL_BUFFER_SIZE - 128;

	/**
	 * Levels are ordered by severity: a message is kept when its level is at most maxlevel, so
	 * ERROR (1) keeps FATALERROR and ERROR.
	 */
	public static final int		 FATALERROR				  = 0;
	public static final int		 ERROR					  = 1;
	public static final int		 WARNING				  = 2;
	public static final int		 INFO					  = 3;
	public static final int		 DEBUG					  = 4;
	public static final String	 LEVEL_PROPERTY			  = "Level";
	public static final String	 ON_SCREEN_PROPERTY		  = "OnScreen";

	/**
	 * Indexed by level value; WARN and INFO carry a trailing space so every label is five
	 * characters wide.
	 */
	public static final String[] levelString			  = { "FATAL", "ERROR", "WARN ", "INFO ", "DEBUG" };

	/**
	 * Lookup tables of zero-padded numbers, e.g. table2Dec[7] is "07" and table3Dec[5] is "005",
	 * used so time fields need no formatting per line; they are static but filled by the
	 * constructor.
	 */
	private static final String[] table2Dec				  = new String[60];
	private static final String[] table3Dec				  = new String[1000];
	private byte[]				  buffer				  = new byte[INTERNAL_BUFFER_SIZE];
	/**
	 * Next write index in buffer; add restarts it at 10 so bytes 0-9 keep the date header.
	 */
	private int					  append_pos			  = 0;
	/**
	 * Day of month of the open file, compared in add to decide when to switch files.
	 */
	private int					  oldday				  = 0;
	private int					  maxlevel;
	private OutputStreamWriter	  logFile				  = null;
	private String				  directory				  = "../logs";
	private DecimalFormat		  df2					  = new DecimalFormat("00");
	private DecimalFormat		  df3					  = new DecimalFormat("000");
	/**
	 * Set after each write by add and cleared by the runner after it flushes.
	 */
	private volatile boolean	  bNeedToFlush			  = false;
	/**
	 * The runner loop keeps going only while this refers to its own thread, so clearing or
	 * replacing it ends that loop.
	 */
	private volatile Thread		  tRunner				  = null;

	private TraceFile() {
		maxlevel = ERROR;
		for (int i = 0; i < 60; i++) {
			table2Dec[i] = df2.format(i);
		}
		for (int i = 0; i < 1000; i++) {
			table3Dec[i] = df3.format(i);
		}
	}

	/**
	 * Opens today's file for appending and starts the flush thread; if the file cannot be opened,
	 * the process exits with status 1.
	 */
	public TraceFile(final int aMaxLevel, final String aDirectoryPath) {
		this();
		maxlevel = aMaxLevel;
		directory = aDirectoryPath;
		setLogFile(openTodayLogFile());
	}

	/**
	 * Each call starts a new runner; an earlier runner's loop ends at its next check because
	 * tRunner no longer points to it.
	 */
	public void start() {
		bNeedToFlush = false;
		tRunner = new Thread(this, "TraceFile");
		tRunner.start();
	}

	@Override
	public void run() {
		// Any exception, including an interrupt or a failed flush, is swallowed so the loop keeps
		// running until tRunner changes.
		while (tRunner == Thread.currentThread()) {
			try {
				Thread.sleep(500);
				if (bNeedToFlush) {
					logFile.flush();
					bNeedToFlush = false;
				}
			} catch (Exception ex) {
				// Nothing to do here
			}
		}
	}

	/**
	 * The runner notices this after its current sleep, up to about 500 ms later; nothing is
	 * flushed here.
	 */
	public void stop() {
		tRunner = null;
	}

	/**
	 * Any level at or below maxlevel passes, including negative values.
	 */
	public boolean isLevelEnabled(final int __level) {
		final int _maxlevel = maxlevel;
		if (__level <= _maxlevel) {
			return true;
		} else {
			return false;
		}
	}

	public static String buildFileName(final Date aDate) {
		// A new formatter is made on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(DATE_PATTERN).format(aDate) + EXTENSION;
	}

	/**
	 * Builds the path from getDirectory plus the dated file name and creates the file. It opens
	 * the file for appending in UTF-8. Any failure prints to the saved stderr and calls
	 * System.exit(1), so callers get a writer back.
	 */
	private OutputStreamWriter openTodayLogFile() {
		OutputStreamWriter outfilewriter = null;
		final Calendar now = Calendar.getInstance();
		final String aFilename = getDirectory() + buildFileName(now.getTime());
		oldday = now.get(Calendar.DAY_OF_MONTH);
		// Fills buffer bytes 0-9 with the date that add keeps for every line of this file.
		setHeader(now);
		try {
			FileUtil.createFile(aFilename);
			outfilewriter = new OutputStreamWriter(new FileOutputStream(aFilename, true), "UTF-8");
		} catch (Exception ex) {
			TraceOutput.oldStderr.println("*** FATAL ERROR CAN NOT OPEN LOG FILE (" + aFilename + "):" + ex);
			System.exit(1);
		}
		return outfilewriter;
	}

	/**
	 * An empty directory becomes "."; a separator is added unless the path already ends with "/"
	 * or the platform separator, so "../logs" becomes "../logs/" on Unix.
	 */
	public String getDirectory() {
		final String dir = (directory.length() > 0) ? directory : ".";
		final String lastChar = dir.substring(dir.length() - 1, dir.length());
		if (!lastChar.equals("/") && !lastChar.equals(System.getProperty("file.separator"))) {
			return dir + System.getProperty("file.separator");
		} else {
			return dir;
		}
	}

	/**
	 * Returns null outside 0-4; add then writes nothing in the level field, because append(String)
	 * skips null.
	 */
	public static String getLevelString(final int level) {
		String retString = null;
		try {
			retString = levelString[level];
		} catch (ArrayIndexOutOfBoundsException aoiobe) {
		}
		return retString;
	}

	public static char getShortLevelString(final int level) {
		char c = '?';
		switch (level) {
			case FATALERROR:
				c = '#';
				break;
			case ERROR:
				c = '*';
				break;
			case WARNING:
				c = '!';
				break;
			case INFO:
				c = '~';
				break;
			case DEBUG:
				c = '-';
				break;
			default:
				c = '?';
				break;
		}
		return c;
	}

	private void append(final String text) {
		if (text != null) {
			append(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void append(final int text) {
		append(Integer.toString(text, 10));
	}

	/**
	 * Stores the low 8 bits of the char at append_pos without checking the buffer size; callers
	 * pass single ASCII separators.
	 */
	private void append(final char text) {
		buffer[append_pos] = (byte) text;
		append_pos++;
	}

	/**
	 * When the bytes would overflow, the buffer is grown to exactly the size needed, and it stays
	 * that large for later lines.
	 */
	private void append(final byte[] text) {
		if (append_pos + text.length > buffer.length) {
			buffer = Arrays.copyOf(buffer, append_pos + text.length);
		}
		for (int i = 0; i < text.length; i++) {
			buffer[append_pos++] = text[i];
		}
	}

	/**
	 * Synchronized because every call shares buffer, append_pos and the writer; concurrent callers
	 * therefore produce whole, separate lines.
	 */
	public synchronized void add(final String from, final int level, String text) {
		if (isLevelEnabled(level)) {
			if (text == null) {
				text = "null";
			}

			// Splits recursively: text of 70000 characters becomes pieces of 31872, 31872 and
			// 6256, each written as its own line with the same header fields.
			if (text.length() > INTERNAL_BUFFER_SIZE_128) {
				// need to split in several pieces of lines
				add(from, level, text.substring(0, INTERNAL_BUFFER_SIZE_128));
				add(from, level, text.substring(INTERNAL_BUFFER_SIZE_128));
				return;
			}

			final Calendar rightNow = Calendar.getInstance();
			final int day = rightNow.get(Calendar.DAY_OF_MONTH);
			// Only the day of month is compared, and the check runs only when a message is logged.
			if (day != oldday) {
				// this is the first trace of the new day
				closeLogFile();
				setLogFile(openTodayLogFile());
				oldday = day;
			}

			final Thread cThread = Thread.currentThread();
			// The thread column is the Thread object's hash code.
			final StringBuffer threadid = new StringBuffer(Integer.toString(cThread.hashCode(), 10));

			// Keep the date header written by setHeader
			append_pos = 10;

			// Date time on trace header
			append(' ');
			// The line takes the form "yyyy-MM-dd HH:mm:ss.SSS|threadhash|from|LEVEL| text"
			// followed by the line separator.
			append(table2Dec[rightNow.get(Calendar.HOUR_OF_DAY)]);
			append(':');
			append(table2Dec[rightNow.get(Calendar.MINUTE)]);
			append(':');
			append(table2Dec[rightNow.get(Calendar.SECOND)]);
			append('.');
			append(table3Dec[rightNow.get(Calendar.MILLISECOND)]);
			append('|');
			append(threadid.toString());
			append('|');
			append(from);
			append('|');
			append(getLevelString(level));
			append('|');
			append(' ');
			append(text);
			// End of line
			append(LINE_SEPARATOR);
			try {
				// Flushing is left to the runner through bNeedToFlush; if the write fails, the
				// line is still echoed to stdout below.
				logFile.write(new String(buffer, 0, append_pos, StandardCharsets.UTF_8));
				bNeedToFlush = true;
			} catch (IOException ioe) {
				TraceOutput.oldStderr.println("[Trace Engine] Can not insert trace into log file error");
			}
			// Uses the stdout captured before TraceOutput redirection, so the echo does not
			// re-enter add.
			TraceOutput.oldStdout.print(new String(buffer, 0, append_pos, StandardCharsets.UTF_8));
		}
	}

	/**
	 * Every new writer also starts a fresh runner thread.
	 */
	private void setLogFile(final OutputStreamWriter aLogFile) {
		logFile = aLogFile;
		start();
	}

	/**
	 * Stops the runner before closing the writer; closing an OutputStreamWriter flushes pending
	 * text first.
	 */
	public void closeLogFile() {
		stop();
		try {
			logFile.close();
		} catch (Exception e) {
			TraceOutput.oldStderr.println("[Trace Engine] can not close log file error :" + e);
		}
	}

	/**
	 * Resets the buffer and writes the date; one is added to the month because Calendar months
	 * start at zero.
	 */
	private void setHeader(final Calendar rightNow) {
		append_pos = 0;
		append(rightNow.get(Calendar.YEAR));
		append('-');
		append(table2Dec[rightNow.get(Calendar.MONTH) + 1]);
		append('-');
		append(table2Dec[rightNow.get(Calendar.DAY_OF_MONTH)]);
	}

	/**
	 * Flushes at once on the caller's thread instead of waiting for the runner.
	 */
	public void flush() {
		try {
			logFile.flush();
		} catch (IOException ioe) {
			TraceOutput.oldStderr.println("[Trace Engine] Could not flush the output stream :" + ioe);
		}
	}

	public void setMaxlevel(final int maxLevel) {
		this.maxlevel = maxLevel;
	}

	public int getMaxlevel() {
		return maxlevel;
	}

	public void trace(final String aFrom, final int aLevel, final String aText) {
		add(aFrom, aLevel, aText);
	}

	public void debug(final String aFrom, final String aText) {
		trace(aFrom, DEBUG, aText);
	}

	public void info(final String aFrom, final String aText) {
		trace(aFrom, INFO, aText);
	}

	public void warning(final String aFrom, final String aText) {
		trace(aFrom, WARNING, aText);
	}

	/**
	 * With a stack trace, the throwable is flattened into one line; otherwise only getMessage is
	 * logged, which add turns into "null" when absent.
	 */
	public void error(final String aFrom, final Throwable e, final boolean isPrintStackTrace) {
		if (isPrintStackTrace) {
			error(aFrom, getStackTrace(e));
		} else {
			error(aFrom, e.getMessage());
		}
	}

	public void error(final String aFrom, final String aText) {
		trace(aFrom, ERROR, aText);
	}

	/**
	 * Produces "toString ( at frame at frame ... )" on a single line.
	 */
	private static String getStackTrace(final Throwable e) {
		final StringBuilder aStringBuilder = new StringBuilder(250);
		aStringBuilder.append(e.toString());
		aStringBuilder.append(" ( ");
		for (final StackTraceElement anElement : e.getStackTrace()) {
			aStringBuilder.append(" at " + anElement.toString());
		}
		aStringBuilder.append(" )");
		return aStringBuilder.toString();
	}
}
