/*
 * Runs Workspace.main in a child JVM whose working folder holds a jdk link and the conf folder. It
 * then checks the certificate request that main wrote and lists the new keystore with the JDK's
 * keytool. The other tests build fresh Workspace objects through load, so the shared instance is
 * never used. They check keystore section fallback and overrides, and the messages for a missing
 * ini, a missing mandatory key, an unknown project and a project folder that does not exist.
 */
package com.taldevia.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Workspace.main in a child JVM from a prepared working folder, with the example workspace.ini and
 * the keytool stand-in; then the ini rules the job rests on.
 */
public class WorkspaceTest {
	/**
	 * Made absolute so the child process, started in another folder, still finds the file.
	 */
	private static final File EXAMPLE_INI = new File("../examples/workspace/workspace.ini").getAbsoluteFile();
	private static final File STUB_JDK = new File("../stubs/jdk").getAbsoluteFile();
	/**
	 * The running JVM's bin folder, so the child runs on the same Java as the test.
	 */
	private static final String BIN = System.getProperty("java.home")+File.separatorChar+"bin"+File.separatorChar;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs aCommand in aDirectory and returns its output; fails on a non-zero exit.
	 */
	private static String run(File aDirectory, String... aCommand) throws Exception {
		// Error output is merged into stdout, so the assertion message below shows both on a
		// non-zero exit.
		Process aProcess = new ProcessBuilder(aCommand).directory(aDirectory).redirectErrorStream(true).start();
		String anOutput = new String(aProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The output is read to its end before waitFor, so a child that fills its pipe is not left
		// blocked.
		assertEquals(anOutput, 0, aProcess.waitFor());
		return anOutput;
	}

	/**
	 * A new Workspace built as getInstance builds it, over anIni, leaving the shared singleton alone.
	 */
	private static Workspace load(File anIni) throws Exception {
		// setProperty returns the previous value, or null if there was none; the finally block
		// uses it to restore or clear the property.
		String aPrevious = System.setProperty(Workspace.WORKSPACE_CONF_FILE, anIni.getPath());
		try {
			Constructor<Workspace> aConstructor = Workspace.class.getDeclaredConstructor();
			aConstructor.setAccessible(true);
			return aConstructor.newInstance();
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		} finally {
			if (aPrevious == null)
				System.clearProperty(Workspace.WORKSPACE_CONF_FILE);
			else
				System.setProperty(Workspace.WORKSPACE_CONF_FILE, aPrevious);
		}
	}

	private interface Call {
		void call() throws Exception;
	}

	/**
	 * Passes only when aCall throws an Exception with exactly aMessage; the AssertionError from
	 * fail is not an Exception, so it escapes the catch.
	 */
	private static void assertFails(String aMessage, Call aCall) {
		try {
			aCall.call();
			fail(aMessage);
		} catch (Exception e) {
			assertEquals(aMessage, e.getMessage());
		}
	}

	@Test
	public void testMain() throws Exception {
		File aDirectory = folder.getRoot();
		Files.createSymbolicLink(new File(aDirectory, "jdk").toPath(), STUB_JDK.toPath());
		// Created under the working folder, so the conf path named in the example ini resolves
		// inside it when main runs there.
		File aConf = new File(aDirectory, "C:/jdoe/acme/projet/cdv/cdv-file-server/assembly/conf");
		aConf.mkdirs();
		// A stale file in the keystore's place: main deletes it before keytool writes the new one.
		Files.writeString(new File(aConf, "acme.cdvfileserver.jks").toPath(), "stale");
		run(aDirectory, BIN+"java", "--add-exports=java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED",
				"-D"+Workspace.WORKSPACE_CONF_FILE+"="+EXAMPLE_INI, "-cp", System.getProperty("java.class.path"), Workspace.class.getName());
		String aRequest = Files.readString(new File(aConf, "acme.cdvfileserver.crs").toPath());
		assertTrue(aRequest, aRequest.startsWith("-----BEGIN NEW CERTIFICATE REQUEST-----"));
		String aList = run(aConf, BIN+"keytool", "-list", "-v", "-keystore", "acme.cdvfileserver.jks", "-storepass", "cdvfileserver");
		assertTrue(aList, aList.contains("Alias name: cdvfileserver"));
		assertTrue(aList, aList.contains("DNSName: cdv.acme.example"));
	}

	@Test
	public void testKeyStoreSection() throws Exception {
		Workspace aWorkspace = load(EXAMPLE_INI);
		// An id without its own [keystore.<id in lower case>] section, or no id, reads the shared [keystore].
		assertEquals("acme", aWorkspace.getKeyStoreMap("other").get(Workspace.KEYSTORE__ALIAS));
		assertEquals("changeit", aWorkspace.getKeyStoreMap(null).get(Workspace.KEYSTORE__PASSWORD));
	}

	@Test
	public void testKeyStoreSettings() throws Exception {
		// A size set in the section replaces the default; unset keys keep theirs.
		File anIni = folder.newFile("workspace.ini");
		Files.writeString(anIni.toPath(), Files.readString(EXAMPLE_INI.toPath()).replace("[keystore.cdvfileserver]", "[keystore.cdvfileserver]\nsize=4096"));
		Workspace aWorkspace = load(anIni);
		assertEquals("4096", aWorkspace.getKeyStoreMap("cdvfileserver").get(Workspace.KEYSTORE__SIZE));
		assertEquals("RSA", aWorkspace.getKeyStoreMap("cdvfileserver").get(Workspace.KEYSTORE__ALGO));
	}

	@Test
	public void testMissingValues() throws Exception {
		File aMissing = new File(folder.getRoot(), "none.ini");
		assertFails("Invalid value("+aMissing+") for system property(WORKSPACE_CONF_FILE)", () -> load(aMissing));
		String anExample = Files.readString(EXAMPLE_INI.toPath());
		File anIni = folder.newFile("workspace.ini");
		// A leading ; makes the M2_REPO line an ini comment, so the key is absent.
		Files.writeString(anIni.toPath(), anExample.replace("M2_REPO=", ";M2_REPO="));
		assertFails("Missing value for mandatory property(M2_REPO) of section(workspace)", () -> load(anIni));

		File aProjectHome = folder.newFolder("projet");
		Files.writeString(anIni.toPath(), anExample.replace("C:/jdoe/acme/projet", aProjectHome.getPath()));
		Workspace aWorkspace = load(anIni);
		assertEquals(Arrays.asList("cdvfileserver"), aWorkspace.getProjectList());
		String aPath = aProjectHome+File.separator+"cdv/cdv-file-server";
		assertFails("Missing value for mandatory property(unknown) of section(project)", () -> aWorkspace.getProjectPath("unknown"));
		// The project is listed but its folder is not yet created; after mkdirs the same call
		// returns the path.
		assertFails("Invalid path("+aPath+") provided for project(cdvfileserver)", () -> aWorkspace.getProjectPath("cdvfileserver"));
		new File(aPath).mkdirs();
		assertEquals(aPath, aWorkspace.getProjectPath("cdvfileserver"));
	}
}
