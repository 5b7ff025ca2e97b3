package com.taldevia.project.flutterwrapper;

import static org.junit.Assert.assertEquals;

import com.taldevia.project.codetranslator.classloader.CustomClassLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the Flutter package jobs as the README does: in a child JVM started with the project's class
 * loader, from a working folder that examples/flutter/prepare.sh fills, with the example
 * workspace.ini and a Flutter SDK (the stand-in unless told otherwise). Its main runs one package
 * task of FlutterPackageCreationProcessor, which has no main: {@code <task> <source> <names...>}.
 */
public final class FlutterJobs {
	public static final File STUB_SDK = new File("../stubs/flutter/sdk").getAbsoluteFile();
	private static final File PREPARE = new File("../examples/flutter/prepare.sh").getAbsoluteFile();
	private static final File WORKSPACE_INI = new File("../examples/workspace/workspace.ini").getAbsoluteFile();
	private static final String BIN = System.getProperty("java.home") + File.separator + "bin";

	private FlutterJobs() {
	}

	/**
	 * Fills aDirectory as the example does and returns it.
	 */
	public static File prepare(File aDirectory) throws Exception {
		ProcessBuilder aBuilder = new ProcessBuilder("sh", PREPARE.getPath(), aDirectory.getPath());
		aBuilder.environment().put("PATH", BIN + File.pathSeparator + System.getenv("PATH"));
		output(aBuilder, 0);
		return aDirectory;
	}

	/**
	 * Runs aMain in aDirectory with FLUTTER naming aFlutter; returns its output, failing unless it
	 * exits with anExitValue.
	 */
	public static String run(File aDirectory, File aFlutter, int anExitValue, Class<?> aMain, String... anArguments) throws Exception {
		List<String> aCommand = new ArrayList<>(Arrays.asList(BIN + File.separator + "java",
				"--add-exports=java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED",
				"-Djava.system.class.loader=" + CustomClassLoader.class.getName(), "--add-opens=java.base/java.net=ALL-UNNAMED",
				"-DWORKSPACE_CONF_FILE=" + WORKSPACE_INI, "-cp", System.getProperty("java.class.path"), aMain.getName()));
		aCommand.addAll(Arrays.asList(anArguments));
		ProcessBuilder aBuilder = new ProcessBuilder(aCommand).directory(aDirectory);
		aBuilder.environment().put("FLUTTER", aFlutter.getPath());
		aBuilder.environment().put("APPDATA", new File(aDirectory, "appdata").getPath());
		return output(aBuilder, anExitValue);
	}

	private static String output(ProcessBuilder aBuilder, int anExitValue) throws Exception {
		Process aProcess = aBuilder.redirectErrorStream(true).start();
		String anOutput = new String(aProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(anOutput, anExitValue, aProcess.waitFor());
		return anOutput;
	}

	/**
	 * The content of the file at aPath (a working-folder path) under aDirectory.
	 */
	public static String read(File aDirectory, String aPath) throws Exception {
		return Files.readString(new File(aDirectory, aPath).toPath());
	}

	/**
	 * Makes aDirectory/sdk a Flutter SDK like the stand-in whose analyzer reports aLine, as the
	 * real one reports an error, and returns it.
	 */
	public static File reportingSdk(File aDirectory, String aLine) throws Exception {
		File anSdk = new File(aDirectory, "sdk");
		anSdk.mkdirs();
		Files.createSymbolicLink(new File(anSdk, "packages").toPath(), new File(STUB_SDK, "packages").toPath());
		Files.createSymbolicLink(new File(anSdk, "bin").toPath(), new File(STUB_SDK, "bin").toPath());
		File anAnalyzer = new File(aDirectory, "sdk\\bin\\cache\\dart-sdk\\bin\\dartanalyzer.bat");
		Files.writeString(anAnalyzer.toPath(), "#!/bin/sh\ncat <<'END'\nAnalyzing lib...\n" + aLine + "\n1 error found.\nEND\nexit 3\n");
		anAnalyzer.setExecutable(true);
		return anSdk;
	}

	public static void main(String[] args) throws Exception {
		ProjectSource aSource = ProjectSource.valueOf(args[1]);
		String[] aNames = Arrays.copyOfRange(args, 2, args.length);
		switch (args[0]) {
			case "build":
				FlutterPackageCreationProcessor.buildPackage(aSource, aNames, true, new FlutterPackageCreationOption());
				break;
			case "pubget":
				FlutterPackageCreationProcessor.pubgetPackage(aSource, aNames, true);
				break;
			case "analyze":
				FlutterPackageCreationProcessor.analyzePackage(aSource, aNames, true);
				break;
			case "pubspec":
				FlutterPackageCreationProcessor.pubspecPackage(aSource, aNames, true);
				break;
			default:
				FlutterPackageCreationProcessor.importProjectDataPackage(aSource, aNames, true);
		}
	}
}
