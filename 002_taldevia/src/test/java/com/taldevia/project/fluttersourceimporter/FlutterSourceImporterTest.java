/*
 * Checks the importer end to end by running it in child JVMs against a separate HTTPS site process
 * that serves saved pages. The class setup starts the site once, waits for the -D options it
 * prints, then runs the importer's main a single time; mainWritesMirrorsWrappersAndPoms and
 * parsingRules only read that shared output through read and json.
 * libraryFormReadsItsJsonCacheAndCleans uses its own folder and runs the main method below three
 * times in order, each run depending on the files the previous one left. run is the only launch
 * path, and it needs siteOptions to be set first.
 */
package com.taldevia.project.fluttersourceimporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taldevia.util.xml.XMLUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the importer against the HTTPS replacement site (stubs/site serving examples/flutter-api),
 * each run in a child JVM: main in a working folder (its C:\dev\flutter-java is a relative name
 * there), and the library form through {@link #main(String[])}.
 */
public class FlutterSourceImporterTest {

	/**
	 * Parent of the test JVM's working folder; stubs/ and examples/ are resolved against it.
	 */
	private static final File ROOT = new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile();
	/**
	 * Launcher of the JDK running the tests, so every child JVM uses the same runtime.
	 */
	private static final String JAVA = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	/**
	 * Base URL handed to addUrl; the cache paths below expect it under the folder name
	 * https___api.flutter.dev_flutter_, in which each ':' and '/' appears as '_'.
	 */
	private static final String FLUTTER = "https://api.flutter.dev/flutter/";
	/**
	 * Package path of dart_core inside a module, joined to module folders such as
	 * main/flutter-dart.
	 */
	private static final String CORE = "/src/main/java/com/taldevia/flutter/dart/dart_core/";

	/**
	 * Class-wide folder holding the site log, the site's own state folder and the single main run;
	 * it is removed once all tests are done.
	 */
	@ClassRule
	public static final TemporaryFolder STATE = new TemporaryFolder();

	/**
	 * Fresh folder per test, used only by the library-form test so its runs cannot touch the
	 * shared main output.
	 */
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private static Process site;
	/**
	 * First log line of the site that starts with "-D"; it stays null until the site prints it,
	 * and run passes it to every child JVM.
	 */
	private static String siteOptions;
	/**
	 * Output root of the one main run; read and json resolve against it.
	 */
	private static File mainRun;

	/**
	 * Order matters: run splits siteOptions, so the site must have printed its options before main
	 * is started.
	 */
	@BeforeClass
	public static void startSiteAndRunMain() throws Exception {
		// Receives both stdout and stderr of the site, since the options line is read from this
		// file.
		final File aLog = STATE.newFile("site.log");
		// Starts SiteServer.java as a single-file source program, giving it the folder to serve
		// and a state folder.
		site = new ProcessBuilder(JAVA, new File(ROOT, "stubs/site/SiteServer.java").getPath(),
				new File(ROOT, "examples/flutter-api").getPath(), STATE.getRoot().getPath())
				.redirectErrorStream(true).redirectOutput(aLog).start();
		// Polls every 100 ms up to 600 times, about 60 seconds, and stops early once the options
		// line appears or the site process has exited.
		for (int i = 0; i < 600 && siteOptions == null && site.isAlive(); i++) {
			Thread.sleep(100);
			siteOptions = Files.readAllLines(aLog.toPath()).stream().filter(aLine -> aLine.startsWith("-D")).findFirst().orElse(null);
		}
		// On failure the whole site log becomes the message.
		assertTrue("site did not start: " + Files.readString(aLog.toPath()), siteOptions != null);
		final File aFolder = STATE.newFolder("main");
		// main runs with no arguments, its working folder set to aFolder.
		run(aFolder, FlutterSourceImporter.class.getName());
		// The backslashed name is the folder main creates inside aFolder, so the later checks read
		// what main wrote.
		mainRun = new File(aFolder, "C:\\dev\\flutter-java");
	}

	@AfterClass
	public static void stopSite() throws Exception {
		// waitFor blocks until the destroyed process has exited.
		site.destroy();
		site.waitFor();
	}

	/** Runs the class's main in aFolder with the site's JVM options and MAVEN_HOME at stubs/maven. */
	private static void run(final File aFolder, final String aClass, final String... anArguments) throws Exception {
		// The export opens the JDK-internal package sun.reflect.generics.reflectiveObjects to
		// class-path code in the child.
		final List<String> aCommand = new ArrayList<>(Arrays.asList(JAVA, "--add-exports=java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED"));
		// Split on single spaces, so each -D option becomes its own JVM argument.
		aCommand.addAll(Arrays.asList(siteOptions.split(" ")));
		// The child gets the test class path, so it can load both the importer and this test
		// class's main.
		aCommand.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), aClass));
		aCommand.addAll(Arrays.asList(anArguments));
		final File aLog = new File(aFolder, "run.log");
		// Setting the working folder makes every relative path the child writes land in aFolder,
		// next to run.log.
		final ProcessBuilder aBuilder = new ProcessBuilder(aCommand).directory(aFolder).redirectErrorStream(true).redirectOutput(aLog);
		// The child sees MAVEN_HOME pointing at stubs/maven.
		aBuilder.environment().put("MAVEN_HOME", new File(ROOT, "stubs/maven").getPath());
		final Process aProcess = aBuilder.start();
		// waitFor with a timeout returns false if the child is still running after 300 seconds,
		// which fails the test.
		assertTrue(aProcess.waitFor(300, TimeUnit.SECONDS));
		// The child's output is the failure message, so a nonzero exit shows what went wrong.
		assertEquals(Files.readString(aLog.toPath()), 0, aProcess.exitValue());
	}

	/**
	 * The library form, started by the tests in a child JVM: javaDir, then "install",
	 * "cleanWrappers" (setCleanJavaClassWrapperFiles) or "clear:&lt;library&gt;:&lt;class&gt;"
	 * (addClassToClear).
	 */
	public static void main(final String[] args) throws Exception {
		// args[0] is the output folder and args[1] the mode; both must be present.
		final FlutterSourceImporter anImporter = new FlutterSourceImporter(args[0], "com.taldevia.flutter");
		// The clean flag is true only in the "cleanWrappers" mode and false for "install" and
		// "clear:".
		anImporter.setCleanJavaClassWrapperFiles(args[1].equals("cleanWrappers"));
		if (args[1].startsWith("clear:")) {
			// For "clear:dart-core:Duration" the split gives ["clear", "dart-core", "Duration"],
			// so the library is element 1 and the class element 2.
			anImporter.addClassToClear(args[1].split(":")[1], args[1].split(":")[2]);
		}
		anImporter.addUrl(FLUTTER, "https://api.flutter.dev/index.html");
		// load runs before installProject, which builds what load wrote.
		anImporter.load();
		if (args[1].equals("install")) {
			anImporter.installProject();
		}
	}

	private static String read(final File aBase, final String aPath) throws Exception {
		return Files.readString(new File(aBase, aPath).toPath());
	}

	/**
	 * Reads a file from the JSON cache of the shared main run.
	 */
	private static JsonNode json(final String aPath) throws Exception {
		return new ObjectMapper().readTree(new File(mainRun, "cache/https___api.flutter.dev_flutter_/json/" + aPath));
	}

	/**
	 * Each check reads a generated file or checks that one exists, covering mirrors, wrappers,
	 * module poms and Eclipse project files.
	 */
	@Test
	public void mainWritesMirrorsWrappersAndPoms() throws Exception {
		final String aDuration = read(mainRun, "main/flutter-dart" + CORE + "Duration.java");
		// A Dart int getter becomes a public Integer field initialised to null.
		assertTrue(aDuration, aDuration.contains("public Integer inDays = null;"));
		assertTrue(aDuration, aDuration.contains("public static Duration zero = null;"));
		assertTrue(aDuration, aDuration.contains("public Duration(DurationCreateParams namedParams)"));
		assertTrue(aDuration, aDuration.contains("public Integer compareTo(Duration other)"));
		assertTrue(read(mainRun, "main/flutter-dart" + CORE + "ListFactory.java").contains("filled(Integer length, E fill, ListCreateFilledParams<E>"));
		assertTrue(read(mainRun, "main/flutter-dart" + CORE + "Static_dart_dart_core.java").contains("public static void print(Object object)"));
		assertTrue(read(mainRun, "main/flutter-libraries/src/main/java/com/taldevia/flutter/libraries/foundation/Static_libraries_foundation.java")
				.contains("public static Boolean kReleaseMode = null;"));
		// The libraries list must hold exactly one line.
		assertEquals("foundation\n", read(mainRun, "main/flutter-libraries/libraries.txt"));
		assertTrue(read(mainRun, "main/flutter-dart/src/main/java/com/taldevia/flutter/dart/dart_async/FutureOr.java").contains("class FutureOr<T>"));
		assertTrue(read(mainRun, "main/flutter-global/src/main/java/com/taldevia/flutter/dynamic.java").contains("public class dynamic"));
		// builders: unnamed constructor with named parameters, named constructor, method with named parameters
		assertTrue(read(mainRun, "wrapper/flutter-wrapper-dart-dart-core/src/main/java/com/taldevia/flutter/wrapper/dart/dart_core/DurationWrapper.java")
				.contains("new Duration(DurationCreateParams.instance().days(this._days).hours(this._hours).minutes(this._minutes))"));
		// Named-constructor builders go in a lower-case folder named after the class.
		assertTrue(new File(mainRun, "wrapper/flutter-wrapper-dart-dart-core/src/main/java/com/taldevia/flutter/wrapper/dart/dart_core/list/ListCreateFilled.java").isFile());
		assertTrue(new File(mainRun, "wrapper/flutter-wrapper-global/src/main/java/com/taldevia/flutter/wrapper/IWrapper.java").isFile());
		// pub.dev: section named after the package, dart types linked through api.dart.dev
		final String aGet = read(mainRun, "main/flutter-http/src/main/java/com/taldevia/flutter/http/http/Static_http_http.java");
		assertTrue(aGet, aGet.contains("import com.taldevia.flutter.dart.dart_async.Future;"));
		assertTrue(aGet, aGet.contains("public static Future<Response>  get(String url, getParams namedParams)"));
		assertTrue(new File(mainRun, "wrapper/flutter-wrapper-http_parser-http_parser/src/main/java/com/taldevia/flutter/wrapper/http_parser/http_parser/mediatype/MediaTypeCallChange.java").isFile());
		assertTrue(read(mainRun, "main/flutter-http/pom.xml").contains("<artifactId>flutter-dart</artifactId>"));
		final String aModules = read(mainRun, "main/pom.xml");
		// main/pom.xml must list a module for each of these eight names.
		for (final String aModule : new String[] { "global", "dart", "libraries", "http", "http_parser", "logging", "resource", "shared_preferences" }) {
			assertTrue(aModule, aModules.contains("<module>flutter-" + aModule + "</module>"));
		}
		assertTrue(read(mainRun, "wrapper/pom.xml").contains("<module>flutter-wrapper-shared_preferences-shared_preferences</module>"));
		assertTrue(read(mainRun, "pom.xml").contains("<module>wrapper</module>"));
		assertTrue(read(mainRun, "main/flutter-dart/.project").contains("<name>flutter-dart</name>"));
		assertTrue(new File(mainRun, "wrapper/flutter-wrapper-http-http/.gitignore").isFile());
		// the cleaned page is written back as XML (no HTML entity) that parses again
		final File anXml = new File(mainRun, "cache/https___api.flutter.dev_flutter_/xml/dart/dart-core/Duration/Duration.xml");
		assertFalse(read(anXml.getParentFile(), anXml.getName()).contains("&rarr;"));
		// The XPath lookup succeeds only if the written file parses as XML again.
		assertEquals("Duration class", XMLUtil.getString(XMLUtil.buildDocument(anXml.getPath()), "//li[@class='self-crumb']"));
	}

	@Test
	public void parsingRules() throws Exception {
		// named group {int days, int hours, @required int minutes}: the middle one inherits "named"
		final JsonNode aDuration = json("dart/dart-core/Duration/Duration.json").get("constructors").get(0).get("parameters");
		for (int i = 0; i < 3; i++) {
			assertTrue(aDuration.get(i).get("named").asBoolean());
			assertFalse(aDuration.get(i).get("optional").asBoolean());
			// Only the third parameter carries required.
			assertEquals(i == 2, aDuration.get(i).get("required").asBoolean());
		}
		// optional positional: one overload per count
		final String aString = read(mainRun, "main/flutter-dart" + CORE + "String.java");
		assertTrue(aString, aString.contains("public String substring(Integer start)"));
		assertTrue(aString, aString.contains("public String substring(Integer start, Integer end)"));
		// Element 1 is substring's end parameter, flagged optional.
		assertTrue(json("dart/dart-core/String/String.json").get("methods").get(0).get("parameters").get(1).get("optional").asBoolean());
		// operators, and int/bool/double/num as java.lang types
		final String aDurationJava = read(mainRun, "main/flutter-dart" + CORE + "Duration.java");
		for (final String anOperator : new String[] { "Duration operator_add(Duration other)", "Boolean operator_lessthan(Duration other)",
				"Boolean operator_equals(Object other)", "Duration operator_multiply(Number factor)" }) {
			assertTrue(anOperator, aDurationJava.contains("public " + anOperator));
		}
		assertTrue(aString, aString.contains("public Double toDouble()"));
		// Element 1 of the operators list holds the '<' sign.
		assertEquals("<", json("dart/dart-core/Duration/Duration.json").get("operators").get(1).get("sign").asText());
		// a typedef becomes an interface whose method is typedef_callback
		final String aComparator = read(mainRun, "main/flutter-dart" + CORE + "Comparator.java");
		assertTrue(aComparator, aComparator.contains("public interface Comparator<T>"));
		assertTrue(aComparator, aComparator.contains("Integer typedef_callback(T a, T b);"));
		// a type parameter with a bound, on the class and on a method
		final String aPoint = read(mainRun, "main/flutter-dart" + CORE + "Point.java");
		assertTrue(aPoint, aPoint.contains("public class Point<T extends Number>"));
		assertTrue(aPoint, aPoint.contains("public <R extends Number> Point<R>  map(callback_point_map_convert<T, R>  convert)"));
		// a function-typed parameter becomes a callback interface; its own parameter is read too
		assertTrue(json("dart/dart-async/Future/Future.json").get("methods").get(0).get("parameters").get(0).get("parameters").get(0).get("name").asText().equals("value"));
	}

	/**
	 * Three runs in one folder, in order: install builds the cache and jars, cleanWrappers reruns
	 * on that cache, clear forces a reread of one class.
	 */
	@Test
	public void libraryFormReadsItsJsonCacheAndCleans() throws Exception {
		final File aJavaDir = new File(folder.getRoot(), "flutter-java");
		run(folder.getRoot(), getClass().getName(), aJavaDir.getPath(), "install");
		// installProject ran mvn install through MAVEN_HOME/bin/mvn.cmd: the mirrors compile
		assertTrue(new File(aJavaDir, "main/flutter-dart/target/flutter-dart-0.0.1-SNAPSHOT.jar").isFile());
		assertTrue(new File(aJavaDir, "wrapper/flutter-wrapper-dart-dart-core/target/flutter-dart-dart-core-wrapper-0.0.1-SNAPSHOT.jar").isFile());

		// A second run reads the library JSON, not the page; the wrapper clean flag empties the
		// builders' lower-case folder.
		final File aLibraryJson = new File(aJavaDir, "cache/https___api.flutter.dev_flutter_/json/dart/dart-core/dart-core.json");
		// Renaming the key only in the cached library JSON shows which source the next run uses:
		// the page would still give inDays.
		Files.writeString(aLibraryJson.toPath(), Files.readString(aLibraryJson.toPath()).replace("\"inDays\"", "\"inDaysFromCache\""));
		final File aDuration = new File(aJavaDir, "main/flutter-dart" + CORE + "Duration.java");
		// Deleting the file makes the second run regenerate it.
		aDuration.delete();
		final File aBuilders = new File(aJavaDir, "wrapper/flutter-wrapper-dart-dart-core/src/main/java/com/taldevia/flutter/wrapper/dart/dart_core/list");
		// A file the importer did not write, which must vanish only because of the clean flag.
		Files.writeString(new File(aBuilders, "Stale.java").toPath(), "stale");
		run(folder.getRoot(), getClass().getName(), aJavaDir.getPath(), "cleanWrappers");
		// inDaysFromCache proves the second run built Duration from the edited JSON.
		assertTrue(read(aDuration.getParentFile(), aDuration.getName()).contains("public Integer inDaysFromCache = null;"));
		assertFalse(new File(aBuilders, "Stale.java").exists());
		// The cleaned folder is refilled with the builders the run writes.
		assertTrue(new File(aBuilders, "ListCreateFilled.java").isFile());

		// addClassToClear drops the JSON cache and the class's Java, so they come from the page again
		run(folder.getRoot(), getClass().getName(), aJavaDir.getPath(), "clear:dart-core:Duration");
		// inDays is back, so the cleared class was rebuilt from the page and not from the edited
		// JSON.
		assertTrue(read(aDuration.getParentFile(), aDuration.getName()).contains("public Integer inDays = null;"));
	}
}
