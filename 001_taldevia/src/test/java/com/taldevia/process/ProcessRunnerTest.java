/*
 * Runs real processes through ProcessRunner and its javap and jar subclasses. getResult runs a
 * runner and sorts its lines: standard-error lines and standard-output lines matched by the
 * predicate become errors, and the rest become infos. The outputs end with a "Process finished"
 * line that names the command, and the last flag makes getResult throw on the first error.
 */
package com.taldevia.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessRunnerTest {

	/**
	 * This is the running JVM's home, handed to the javap and jar runners.
	 */
	private static final String JDK_HOME = System.getProperty("java.home");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Decompiled by javap: the first seven lines and the closing brace are dropped.
	 */
	public static class Sample {
		/**
		 * Five fields come ahead of kept, so that once the lines are dropped, kept is the first
		 * member left in the expected listing.
		 */
		public int a;
		public int b;
		public int c;
		public int d;
		public int e;
		public int kept;

		public String name() {
			return "sample";
		}
	}

	@Test
	public void runAndGetResult() throws Exception {
		final File aDirectory = folder.getRoot();
		final ProcessRunner aRunner = new ProcessRunner("sh", aDirectory.getPath());
		aRunner.getParameterList().addAll(Arrays.asList("-c", "pwd; echo 'ERR: bad'; echo oops 1>&2"));

		final ProcessRunner.ProcessResult aResult = ProcessRunner.getResult(aRunner, aText -> aText.startsWith("ERR"), false);

		// pwd runs in the runner's directory; the canonical path is expected because the temporary
		// folder may lie behind a symbolic link.
		assertEquals(Arrays.asList(aDirectory.getCanonicalPath()), aResult.getInfos());
		assertEquals(2, aResult.getErrors().size());
		// Only the set of the two errors is checked, not their order.
		assertTrue(aResult.getErrors().containsAll(Arrays.asList("ERR: bad", "oops")));
		assertEquals("Process finished : sh -c pwd; echo 'ERR: bad'; echo oops 1>&2",
				aResult.getOutputs().get(aResult.getOutputs().size() - 1));
	}

	@Test
	public void errorPaths() throws Exception {
		// A flagged line makes getResult throw with the first error as message.
		final ProcessRunner aRunner = new ProcessRunner("sh", null);
		aRunner.getParameterList().addAll(Arrays.asList("-c", "echo fine; echo 'ERR: first'"));
		try {
			ProcessRunner.getResult(aRunner, aText -> aText.startsWith("ERR"), true);
			fail();
		} catch (Exception e) {
			assertEquals("ERR: first", e.getMessage());
		}
		// A program that does not exist cannot start.
		try {
			new ProcessRunner("no-such-program-xyz", folder.getRoot().getPath()).run();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no-such-program-xyz"));
		}
	}

	@Test
	public void javapDecompilFile() throws Exception {
		final String aClassPath = Paths.get(Sample.class.getResource("ProcessRunnerTest$Sample.class").toURI()).toString();

		assertEquals("  public int kept;\n  public com.taldevia.process.ProcessRunnerTest$Sample();\n  public java.lang.String name();",
				JavapProcessRunner.decompilFile(JDK_HOME, aClassPath));
	}

	@Test
	public void jarBuild() throws Exception {
		final File aDirectory = folder.getRoot();
		// The manifest text ends with a newline, because a jar manifest's last line is not read
		// without one.
		Files.write(new File(aDirectory, "manifest.txt").toPath(), "Main-Class: demo.Main\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(aDirectory, "data.txt").toPath(), "data".getBytes(StandardCharsets.UTF_8));

		final JarProcessRunner aRunner = new JarProcessRunner(JDK_HOME, aDirectory.getPath());
		aRunner.getParameterList().addAll(Arrays.asList("demo.jar", "manifest.txt", "data.txt"));
		aRunner.run();

		try (JarFile aJar = new JarFile(new File(aDirectory, "demo.jar"))) {
			assertEquals("demo.Main", aJar.getManifest().getMainAttributes().getValue("Main-Class"));
			// Four bytes, the length of "data".
			assertEquals(4, aJar.getEntry("data.txt").getSize());
		}
	}
}
