package com.taldevia.project.flutterwrapper;

import static com.taldevia.project.flutterwrapper.FlutterJobs.read;
import static com.taldevia.project.flutterwrapper.FlutterJobs.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The package tasks on libShop of the example, then the rules of buildPackage: which projects it
 * takes, the .done marker, dependencies built first and a deleted Java source.
 */
public class FlutterPackageCreationProcessorTest {
	private static final String PACKAGES = "C:\\dev\\flutter-java/packages/";
	private static final String SHOP = PACKAGES + "taldevia_lib_shop-0.0.0/";
	private static final String SHOP_DART = "lib/src/com/taldevia/example/shop/Shop.dart";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testPackageTasks() throws Exception {
		File aDirectory = FlutterJobs.prepare(folder.newFolder("work"));
		File anSdk = FlutterJobs.STUB_SDK;
		run(aDirectory, anSdk, 0, FlutterJobs.class, "build", "TALDEVIA_LIB", "libShop");

		String anOutput = run(aDirectory, anSdk, 0, FlutterJobs.class, "pubget", "TALDEVIA_LIB", "libShop");
		assertTrue(anOutput, anOutput.contains("[C:\\dev\\flutter-java/packages/taldevia_lib_shop-0.0.0]" + anSdk + "\\bin\\flutter.bat pub get"));
		run(aDirectory, anSdk, 0, FlutterJobs.class, "analyze", "TALDEVIA_LIB", "libShop");
		assertFalse(new File(aDirectory, SHOP + "errors.txt").exists());

		// pubspec: package:lib/ imports take the package name, and the scripts are written again
		Files.writeString(new File(aDirectory, SHOP + "lib/src/extra.dart").toPath(), "import 'package:lib/src/x.dart';\n");
		new File(aDirectory, SHOP + "analyze.bat").delete();
		run(aDirectory, anSdk, 0, FlutterJobs.class, "pubspec", "TALDEVIA_LIB", "libShop");
		assertTrue(read(aDirectory, SHOP + "lib/src/extra.dart").contains("import 'package:taldevia_lib_shop/src/x.dart';"));
		assertTrue(read(aDirectory, SHOP + "analyze.bat").startsWith("\"" + anSdk + "\\bin\\cache\\dart-sdk\\bin\\dartanalyzer.bat\" --packages=.packages --no-hints lib"));

		// project data: the application is named after the id, not the package name
		run(aDirectory, anSdk, 0, FlutterJobs.class, "importprojectdata", "TALDEVIA_LIB", "libShop");
		assertTrue(read(aDirectory, SHOP + "android/app/build.gradle").contains("applicationId \"com.taldevia.flutter.shop\""));
		assertTrue(read(aDirectory, SHOP + "ios/Runner.xcodeproj/project.pbxproj").contains("PRODUCT_NAME = \"shop\";"));

		// an analyzer that reports an error: the task fails and the package gets errors.txt
		Files.writeString(new File(aDirectory, SHOP + "lib/src/bad.dart").toPath(), "void main() {\n  print(x);\n}\n");
		anSdk = FlutterJobs.reportingSdk(folder.getRoot(), "  error - Undefined name 'x' - lib/src/bad.dart:2:9 - undefined_identifier");
		anOutput = run(aDirectory, anSdk, 1, FlutterJobs.class, "analyze", "TALDEVIA_LIB", "libShop");
		assertTrue(anOutput, anOutput.contains("Error while analysing package(Source(TALDEVIA_LIB), Project(shop), Version(0.0.0))"));
		String anErrors = read(aDirectory, SHOP + "errors.txt");
		assertTrue(anErrors, anErrors.contains("\n" + SHOP + "lib/src/bad.dart"
				+ "\n\tName(Undefined name 'x'), Category(undefined_identifier), LineIndex(2), ColumnIndex(9)\n\t\t--> print(x);\n\t\t-->       ^"));
	}

	@Test
	public void testBuildRules() throws Exception {
		File aDirectory = FlutterJobs.prepare(folder.getRoot());
		// a named project must exist
		String anOutput = run(aDirectory, FlutterJobs.STUB_SDK, 1, FlutterJobs.class, "build", "TALDEVIA_LIB", "libShop", "libNone");
		assertTrue(anOutput, anOutput.contains("Project not found: C:\\dev\\lib-java/libNone"));
		// the projects before it are built, their dependencies first, each marked done
		assertTrue(new File(aDirectory, SHOP + ".done").isFile());
		assertTrue(new File(aDirectory, PACKAGES + "taldevia_lib_base-0.0.0/.done").isFile());
		assertTrue(new File(aDirectory, PACKAGES + "flutter_wrapper_greeting-0.0.0/.done").isFile());
		assertFalse(new File(aDirectory, PACKAGES + "taldevia_lib_appfrontenddart-0.0.0").exists());
		assertTrue(new File(aDirectory, SHOP + SHOP_DART).isFile());

		// a done package is not built again: the Dart file of a deleted source stays
		new File(aDirectory, "C:\\dev\\lib-java/libShop/src/main/java/com/taldevia/example/shop/Shop.java").delete();
		run(aDirectory, FlutterJobs.STUB_SDK, 0, FlutterJobs.class, "build", "TALDEVIA_LIB", "libShop");
		assertTrue(new File(aDirectory, SHOP + SHOP_DART).isFile());
		// without the marker it is, and the Dart file goes from the progress folder and the package
		new File(aDirectory, SHOP + ".done").delete();
		run(aDirectory, FlutterJobs.STUB_SDK, 0, FlutterJobs.class, "build", "TALDEVIA_LIB", "libShop");
		assertFalse(new File(aDirectory, PACKAGES + "progress-taldevia_lib_shop-0.0.0/" + SHOP_DART).exists());
		assertFalse(new File(aDirectory, SHOP + SHOP_DART).exists());
		assertFalse(read(aDirectory, SHOP + "lib/taldevia_lib_shop.dart").contains("Shop.dart"));
		assertTrue(new File(aDirectory, SHOP + "lib/src/com/taldevia/example/shop/Cart.dart").isFile());
		assertTrue(new File(aDirectory, SHOP + ".done").isFile());
	}
}
