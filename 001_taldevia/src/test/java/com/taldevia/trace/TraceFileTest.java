/*
 * Writes through TraceFile into the temporary folder, then reads back the file that buildFileName
 * names for the current day. Checks the level threshold and the line layout: timestamp, a number,
 * source, padded level and message. Also checks UTF-8 text beyond Latin-1, a second TraceFile
 * appending to the same day's file, and TraceOutput sending System.out and System.err into the
 * file until stop.
 */
package com.taldevia.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private List<String> readTodayFile() throws Exception {
		return Files.readAllLines(new File(folder.getRoot(), TraceFile.buildFileName(new Date())).toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void levelsInDailyFile() throws Exception {
		// GregorianCalendar counts months from 0, so the month argument 2 gives the 03 in the
		// expected name.
		assertEquals("2024-03-05.txt", TraceFile.buildFileName(new GregorianCalendar(2024, 2, 5).getTime()));

		final TraceFile aTraceFile = new TraceFile(TraceFile.WARNING, folder.getRoot().getPath());
		// Accents stay intact in the UTF-8 file.
		aTraceFile.error("Main", "disque plein à 100 %");
		aTraceFile.warning("Main", "slow disk");
		aTraceFile.info("Main", "started");
		aTraceFile.debug("Main", "details");
		aTraceFile.closeLogFile();

		final List<String> aLines = readTodayFile();
		// With threshold WARNING only the error and warning calls are written; info and debug are
		// dropped.
		assertEquals(2, aLines.size());
		assertTrue(aLines.get(0), aLines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\|\\d+\\|Main\\|ERROR\\| disque plein à 100 %"));
		// Levels are padded to five characters, so WARN is followed by a space, as INFO is below.
		assertTrue(aLines.get(1), aLines.get(1).endsWith("|Main|WARN | slow disk"));
		assertTrue(aLines.get(0).startsWith(TraceFile.buildFileName(new Date()).replace(TraceFile.EXTENSION, "")));

		// A second trace file of the same day appends to the same file.
		final TraceFile aSameDay = new TraceFile(TraceFile.DEBUG, folder.getRoot().getPath() + File.separator);
		aSameDay.debug("Other", "more");
		aSameDay.closeLogFile();
		// The two earlier lines plus this one; the trailing separator in the folder path still
		// leads to the same file, so the folder holds one file.
		assertEquals(3, readTodayFile().size());
		assertEquals(1, folder.getRoot().list().length);
	}

	@Test
	public void charactersAbove255() throws Exception {
		final TraceFile aTraceFile = new TraceFile(TraceFile.INFO, folder.getRoot().getPath());
		aTraceFile.info("Main", "prix 12 € – l’été");
		aTraceFile.closeLogFile();

		final List<String> aLines = readTodayFile();
		assertEquals(1, aLines.size());
		assertTrue(aLines.get(0), aLines.get(0).endsWith("|Main|INFO | prix 12 € – l’été"));
	}

	@Test
	public void systemStreamsIntoTraceFile() throws Exception {
		final TraceFile aTraceFile = new TraceFile(TraceFile.DEBUG, folder.getRoot().getPath());
		TraceOutput.start(aTraceFile);
		try {
			System.out.println("to out");
			System.err.println("to err");
		} finally {
			// stop runs in finally, so the redirection ends even when a println fails.
			TraceOutput.stop();
		}
		aTraceFile.closeLogFile();

		final List<String> aLines = readTodayFile();
		assertEquals(2, aLines.size());
		assertTrue(aLines.get(0), aLines.get(0).endsWith("|System|DEBUG| to out"));
		// Lines from System.out come in at DEBUG and lines from System.err at ERROR, both under
		// the source System.
		assertTrue(aLines.get(1), aLines.get(1).endsWith("|System|ERROR| to err"));
	}
}
