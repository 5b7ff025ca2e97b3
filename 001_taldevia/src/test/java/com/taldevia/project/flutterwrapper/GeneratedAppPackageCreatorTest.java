package com.taldevia.project.flutterwrapper;

import static com.taldevia.project.flutterwrapper.FlutterJobs.read;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GeneratedAppPackageCreator.main builds the flutter project of the generated app kywwy into the
 * package folder beside it.
 */
public class GeneratedAppPackageCreatorTest {
	private static final String PACKAGE = "C:\\dev\\generated\\java/kywwy/flutter/package/kywwy-0.0.0/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testMain() throws Exception {
		File aDirectory = FlutterJobs.prepare(folder.getRoot());
		FlutterJobs.run(aDirectory, FlutterJobs.STUB_SDK, 0, GeneratedAppPackageCreator.class);

		// the id is the app folder's name; the progress folder stays under the packages folder
		assertTrue(read(aDirectory, PACKAGE + "pubspec.yaml").contains("name: kywwy"));
		assertTrue(read(aDirectory, PACKAGE + "lib/kywwy.dart").contains("export 'src/com/taldevia/example/kywwy/Counter.dart';"));
		assertTrue(read(aDirectory, PACKAGE + "lib/main.dart").contains("void main()"));
		assertTrue(read(aDirectory, PACKAGE + "android/app/build.gradle").contains("applicationId \"com.taldevia.flutter.kywwy\""));
		assertTrue(new File(aDirectory, PACKAGE + ".done").isFile());
		assertTrue(new File(aDirectory, "C:\\dev\\flutter-java/packages/progress-kywwy-0.0.0/lib/main.dart").isFile());
		assertTrue(new File(aDirectory, "C:\\dev\\flutter-java/translation-cache/Kywwy/translation_00_clean/pom.xml").isFile());
	}
}
