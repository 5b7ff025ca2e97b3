/*
 * Checks DartPubSpec reading and writing. The output of main is read back both through a new
 * DartPubSpec and as raw text, and a written file must carry a dev_dependencies section set
 * through the accessors.
 */
package com.taldevia.project.codetranslator.converter.dart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldevia.project.flutterwrapper.FlutterJobs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DartPubSpec.main reads the example's stocks pubspec.yaml, edits it and writes pubspec_2.yaml
 * beside it.
 */
public class DartPubSpecTest {
	/**
	 * This Windows-style path is used as a child name under the temporary folder, where the
	 * example pubspec is copied before main runs.
	 */
	private static final String STOCKS = "C:\\workspace\\dev\\flutter\\stocks\\";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testMain() throws Exception {
		File aDirectory = folder.getRoot();
		// The source path is relative to the working directory of the test run.
		Files.copy(new File("../examples/flutter/stocks/pubspec.yaml").toPath(), new File(aDirectory, STOCKS + "pubspec.yaml").toPath());
		FlutterJobs.run(aDirectory, FlutterJobs.STUB_SDK, 0, DartPubSpec.class);

		DartPubSpec aWritten = new DartPubSpec(new File(aDirectory, STOCKS + "pubspec_2.yaml").getPath());
		assertEquals("stocks", aWritten.getName());
		assertEquals("1.0.0+1", aWritten.getVersion());
		// The edits made by main show as an added A888 dependency with the value A999, next to
		// intl 0.16.1.
		assertEquals("A999", aWritten.dependencies().getDependency("A888"));
		assertEquals("0.16.1", aWritten.dependencies().getDependency("intl"));
		String aContent = FlutterJobs.read(aDirectory, STOCKS + "pubspec_2.yaml");
		assertTrue(aContent, aContent.contains("flutter:\n  uses-material-design: false\n"));
		assertTrue(aContent, aContent.contains("dev_dependencies:\n  flutter_test:\n    sdk: flutter\n"));
	}

	@Test
	public void testWriteAddedDevDependencies() throws Exception {
		File aFile = folder.newFile("pubspec.yaml");
		Files.writeString(aFile.toPath(), "name: shop\ndependencies:\n  intl: 0.16.1\n");
		DartPubSpec aPubSpec = new DartPubSpec(aFile.getPath());
		// The file has no dev_dependencies; setting the sdk through the accessors is enough for
		// write to add the whole section.
		aPubSpec.dev_dependencies().flutter_test().setSdk("flutter");
		aPubSpec.write(aFile.getPath());

		String aContent = Files.readString(aFile.toPath());
		assertTrue(aContent, aContent.contains("dev_dependencies:\n  flutter_test:\n    sdk: flutter\n"));
	}
}
