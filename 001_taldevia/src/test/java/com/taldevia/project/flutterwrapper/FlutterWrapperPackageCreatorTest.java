/*
 * Runs FlutterWrapperPackageCreator through FlutterJobs in a temporary folder, then checks the
 * package it leaves. The wrapper Dart sources sit under lib/src/wrapper and nothing remains under
 * lib/src/com. The library file exports them, the pubspec carries the package name, and a .done
 * marker is written.
 */
package com.taldevia.project.flutterwrapper;

import static com.taldevia.project.flutterwrapper.FlutterJobs.read;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FlutterWrapperPackageCreator.main builds every project under C:\dev\flutter-java\wrapper.
 */
public class FlutterWrapperPackageCreatorTest {
	private static final String PACKAGE = "C:\\dev\\flutter-java/packages/flutter_wrapper_greeting-0.0.0/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testMain() throws Exception {
		File aDirectory = FlutterJobs.prepare(folder.getRoot());
		FlutterJobs.run(aDirectory, FlutterJobs.STUB_SDK, 0, FlutterWrapperPackageCreator.class);

		// the wrapper sources move from src/com/taldevia/flutter/wrapper up to src/wrapper
		assertTrue(read(aDirectory, PACKAGE + "lib/src/wrapper/greeting/Greeter.dart").contains("class Greeter"));
		// Checked by existence alone: after the move, no part of the old package-path tree may
		// remain under lib/src.
		assertFalse(new File(aDirectory, PACKAGE + "lib/src/com").exists());
		assertTrue(read(aDirectory, PACKAGE + "lib/flutter_wrapper_greeting.dart").contains("export 'src/wrapper/greeting/Farewell.dart';"));
		assertTrue(read(aDirectory, PACKAGE + "pubspec.yaml").contains("name: flutter_wrapper_greeting"));
		assertTrue(new File(aDirectory, PACKAGE + ".done").isFile());
	}
}
