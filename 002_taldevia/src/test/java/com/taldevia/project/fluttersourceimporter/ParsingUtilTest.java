/*
 * Copies a saved class page to the fixed input name that ParsingUtil.main reads, runs main with no
 * arguments in a child JVM that has the test class path, then checks the XML written under the
 * matching cache3 xml name. The check confirms that stripped elements are gone, that '<' in
 * operator text is escaped, and that XMLUtil can parse the result and find elements by XPath.
 */
package com.taldevia.project.fluttersourceimporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldevia.util.xml.XMLUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * ParsingUtil.main on a saved dartdoc page, in a child JVM whose working folder holds the page under
 * its Windows name (a plain relative file name on Linux).
 */
public class ParsingUtilTest {

	private static final File ROOT = new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile();

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainTurnsSavedPageIntoXml() throws Exception {
		Files.copy(new File(ROOT, "examples/flutter-api/api.flutter.dev/flutter/dart-core/Duration-class.html").toPath(),
				new File(folder.getRoot(), "C:\\test\\dartparser\\flutter2\\cache3\\url\\index.html").toPath());
		final File aLog = new File(folder.getRoot(), "run.log");
		final Process aProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				ParsingUtil.class.getName()).directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(aLog).start();
		// Fails if main is still running after 60 seconds; the exit check that follows uses the
		// log as its message.
		assertTrue(aProcess.waitFor(60, TimeUnit.SECONDS));
		assertEquals(Files.readString(aLog.toPath()), 0, aProcess.exitValue());

		final File anXml = new File(folder.getRoot(), "C:\\test\\dartparser\\flutter2\\cache3\\xml\\index.xml");
		final String aContent = Files.readString(anXml.toPath());
		// head, script, header, footer and p are gone; the operator signs are escaped
		for (final String aRemoved : new String[] { "<head", "<script", "<header", "<footer", "<p>", "<wbr>" }) {
			assertFalse(aRemoved, aContent.contains(aRemoved));
		}
		assertTrue(aContent.contains("operator &lt;</a>"));
		final Document aDocument = XMLUtil.buildDocument(anXml.getPath());
		assertEquals("Duration class", XMLUtil.getString(aDocument, "/html/body/main/div/ol/li[@class='self-crumb']"));
		// Picks a parameter span whose id begins with '<' and returns that id; once parsed, the
		// escaped &lt; reads as '<' again, and only the first character is compared.
		assertEquals("<", XMLUtil.getString(aDocument, "//span[@class='parameter' and starts-with(@id,'<')]/span[@class='parameter-name']/../@id").substring(0, 1));
	}
}
