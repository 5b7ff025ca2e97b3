package com.taldevia.project.flutterwrapper;

import static com.taldevia.project.flutterwrapper.FlutterJobs.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FrontEndAppCreator.main builds libAppFrontEndDart in update mode, straight into its package.
 */
public class FrontEndAppCreatorTest {
	private static final String PACKAGE = "C:\\dev\\flutter-java/packages/taldevia_lib_appfrontenddart-0.0.0/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testMain() throws Exception {
		File aDirectory = FlutterJobs.prepare(folder.getRoot());
		FlutterJobs.run(aDirectory, FlutterJobs.STUB_SDK, 0, FrontEndAppCreator.class);

		// the first build is a full one, and the package keeps what it wrote (no progress folder)
		assertFalse(new File(aDirectory, "C:\\dev\\flutter-java/packages/progress-taldevia_lib_appfrontenddart-0.0.0").exists());
		assertTrue(read(aDirectory, PACKAGE + "pubspec.yaml").contains("name: taldevia_lib_appfrontenddart"));
		assertTrue(new File(aDirectory, PACKAGE + "lib/src/com/taldevia/example/front/Home.dart").isFile());
		assertTrue(read(aDirectory, PACKAGE + "lib/taldevia_lib_appfrontenddart.dart").contains("export 'src/com/taldevia/example/front/Home.dart';"));
		// the class "main" became lib/main.dart, which brings in the android and ios project data
		assertTrue(read(aDirectory, PACKAGE + "lib/main.dart").contains("void main()"));
		assertTrue(read(aDirectory, PACKAGE + "android/app/build.gradle").contains("applicationId \"com.taldevia.flutter.taldevia_lib_appfrontenddart\""));
		assertTrue(read(aDirectory, PACKAGE + "android/app/src/main/AndroidManifest.xml").contains("android:label=\"taldevia_lib_appfrontenddart\""));
		assertTrue(new File(aDirectory, PACKAGE + "android/settings.gradle").isFile());
		String aProject = read(aDirectory, PACKAGE + "ios/Runner.xcodeproj/project.pbxproj");
		assertTrue(aProject, aProject.startsWith("// !$*UTF8*$!\n") && aProject.contains("PRODUCT_BUNDLE_IDENTIFIER = com.taldevia.flutter.taldevia_lib_appfrontenddart;"));
		assertTrue(new File(aDirectory, PACKAGE + "ios/Runner/Info.plist").isFile());
		assertTrue(read(aDirectory, PACKAGE + ".gitignore").contains("/android/local.properties"));
		assertTrue(new File(aDirectory, PACKAGE + ".done").isFile());
		// the sources were read under the name the lower-cased id gives back
		assertEquals("[translation_00_clean]", java.util.Arrays.toString(
				new File(aDirectory, "C:\\dev\\flutter-java/translation-cache/libAppfrontenddart").list()));
	}
}
