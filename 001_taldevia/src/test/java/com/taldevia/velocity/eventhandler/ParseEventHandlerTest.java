/*
 * Runs ParseEventHandler.main with System.out captured and checks its last printed line. Then
 * calls includeEvent directly, where a relative include is resolved against the folder of the
 * including template with . and .. segments folded.
 */
package com.taldevia.velocity.eventhandler;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ParseEventHandlerTest {

	@Test
	public void mainPrintsResolvedPath() throws Exception {
		final PrintStream anOut = System.out;
		final ByteArrayOutputStream aBuffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(aBuffer, true, "UTF-8"));
		try {
			ParseEventHandler.main(new String[0]);
		} finally {
			// Restored in finally, so a failing main does not leave later output going into the
			// buffer.
			System.setOut(anOut);
		}
		final String[] aLines = aBuffer.toString("UTF-8").split("\r?\n");
		assertEquals("com/taldevia/datamanagementannotation/web/generation/template/src/page/PageHeaderImport.vm", aLines[aLines.length - 1]);
	}

	@Test
	public void relativePaths() {
		final ParseEventHandler aHandler = new ParseEventHandler();
		assertEquals("a/b/c.vm", aHandler.includeEvent("c.vm", "a/b/page.vm", "parse"));
		assertEquals("a/c.vm", aHandler.includeEvent("../c.vm", "a/b/page.vm", "parse"));
		assertEquals("a/b/d/c.vm", aHandler.includeEvent("./d/./c.vm", "a/b/page.vm", "parse"));
		// From folder a/b: d then .. cancel out, the next .. climbs to a, and d/c.vm is appended.
		assertEquals("a/d/c.vm", aHandler.includeEvent("d/../../d/c.vm", "a/b/page.vm", "parse"));
		// A leading slash, or a template at the root, leaves the path as given.
		assertEquals("/d/../c.vm", aHandler.includeEvent("/d/../c.vm", "a/b/page.vm", "parse"));
		assertEquals("c.vm", aHandler.includeEvent("c.vm", "page.vm", "parse"));
	}

}
