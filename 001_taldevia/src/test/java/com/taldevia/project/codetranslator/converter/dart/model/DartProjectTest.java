/*
 * Runs DartProject.main through FlutterJobs against an SDK from reportingSdk that reports one
 * analyzer line. It checks the SEVERE log: the file under its package name, the error's name,
 * category, line and column, then the source line and a caret.
 */
package com.taldevia.project.codetranslator.converter.dart.model;

import static org.junit.Assert.assertTrue;

import com.taldevia.project.flutterwrapper.FlutterJobs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DartProject.main analyses its package and logs each error under its file, with the line and a
 * caret under the column.
 */
public class DartProjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testMain() throws Exception {
		File aDirectory = folder.newFolder("work");
		// The Windows-style path is a single child name under the work folder wherever backslash
		// is not a separator, and getName then returns it whole.
		File aPackage = new File(aDirectory, "C:\\dev\\flutter-java\\packages\\neptuneo_lib_appfrontendflutter-0.0.0");
		new File(aPackage, "lib/src").mkdirs();
		Files.writeString(new File(aPackage, "lib/src/home.dart").toPath(), "void main() {\n    var a = b;\n}\n");
		File anSdk = FlutterJobs.reportingSdk(folder.getRoot(), "  error - Undefined name 'b' - lib/src/home.dart:2:13 - undefined_identifier");

		String anOutput = FlutterJobs.run(aDirectory, anSdk, 0, DartProject.class);
		assertTrue(anOutput, anOutput.contains("SEVERE: " + aPackage.getName() + "/lib/src/home.dart\n"));
		assertTrue(anOutput, anOutput.contains("SEVERE: \tName(Undefined name 'b'), Category(undefined_identifier), LineIndex(2), ColumnIndex(13)\n"));
		assertTrue(anOutput, anOutput.contains("SEVERE: \t\t--> var a = b;\n"));
		// The line is shown without its four leading spaces, so column 13 becomes offset 8 after
		// the arrow and its space, and the caret falls under b.
		assertTrue(anOutput, anOutput.contains("SEVERE: \t\t-->         ^\n"));
	}

	@Test
	public void testMainErrorAtEndOfFile() throws Exception {
		File aDirectory = folder.newFolder("work");
		File aPackage = new File(aDirectory, "C:\\dev\\flutter-java\\packages\\neptuneo_lib_appfrontendflutter-0.0.0");
		new File(aPackage, "lib/src").mkdirs();
		Files.writeString(new File(aPackage, "lib/src/home.dart").toPath(), "void main() {\n    var a = 1;\n");
		File anSdk = FlutterJobs.reportingSdk(folder.getRoot(), "  error - Expected to find '}' - lib/src/home.dart:3:1 - expected_token");

		String anOutput = FlutterJobs.run(aDirectory, anSdk, 0, DartProject.class);
		assertTrue(anOutput, anOutput.contains("SEVERE: \tName(Expected to find '}'), Category(expected_token), LineIndex(3), ColumnIndex(1)\n"));
		assertTrue(anOutput, anOutput.contains("SEVERE: \t\t--> ^\n"));
	}
}
