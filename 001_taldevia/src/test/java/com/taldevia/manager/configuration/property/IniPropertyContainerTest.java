/*
 * Checks that IniPropertyContainer fills the typed properties registered on it when load runs, and
 * how load fails on bad input. Each test writes an INI file, builds the container on its path,
 * creates the property objects against it, and only then calls load.
 */
package com.taldevia.manager.configuration.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniPropertyContainerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One line per argument is written as UTF-8 to a fresh temporary file, and its path goes to
	 * the container.
	 */
	private String writeIni(final String... aLines) throws Exception {
		final File aFile = folder.newFile();
		Files.write(aFile.toPath(), Arrays.asList(aLines), StandardCharsets.UTF_8);
		return aFile.getPath();
	}

	@Test
	public void readTypedSettings() throws Exception {
		final IniPropertyContainer aContainer = new IniPropertyContainer(writeIni("; server settings", "[server]", "name = alpha",
				"port=8080", "secure=true", "hosts=a, b,c", "paths=x;y,z", "[other]", "timeout=5"));
		// The boolean after the container marks the property mandatory; the constructors that end
		// in a value take that value as the default instead.
		final PropertyString aName = new PropertyString(aContainer, true, "", "server", "name");
		final PropertyInteger aPort = new PropertyInteger(aContainer, true, "", "server", "port");
		final PropertyBoolean aSecure = new PropertyBoolean(aContainer, "", "server", "secure", false);
		final PropertyStringList aHosts = new PropertyStringList(aContainer, "", "server", "hosts", ',', Collections.emptyList());
		final PropertyStringList aPaths = new PropertyStringList(aContainer, "", "server", "paths", ';', Collections.emptyList());
		final PropertyInteger aTimeout = new PropertyInteger(aContainer, "", "server", "timeout", 30);
		final PropertyString aProxy = new PropertyString(aContainer, false, "", "server", "proxy");
		aContainer.load();

		assertEquals("alpha", aName.getValue());
		assertEquals(Integer.valueOf(8080), aPort.getValue());
		assertEquals(Boolean.TRUE, aSecure.getValue());
		// Items are split on the given separator and trimmed: "a, b,c" on ',' gives a, b and c,
		// while "x;y,z" on ';' gives x and "y,z".
		assertEquals(Arrays.asList("a", "b", "c"), aHosts.getValue());
		assertEquals(Arrays.asList("x", "y,z"), aPaths.getValue());
		// Absent from [server] (it is in [other]): the default applies.
		assertEquals(Integer.valueOf(30), aTimeout.getValue());
		assertNull(aProxy.getValue());
		assertEquals("[server] port=8080", aPort.toString());
	}

	@Test
	public void mandatoryAndInvalidValues() throws Exception {
		final IniPropertyContainer aContainer = new IniPropertyContainer(writeIni("[server]", "name=", "port=80x"));
		// An empty value after the equals sign counts as missing for a mandatory property.
		new PropertyString(aContainer, true, "", "server", "name");
		try {
			aContainer.load();
			fail();
		} catch (Exception e) {
			assertEquals("Missing value for mandatory property(name) of section(server)", e.getMessage());
		}

		// A second container on the same file holds only the port, so the empty name no longer
		// stops the load and the integer parse of "80x" fails instead.
		final IniPropertyContainer aPortContainer = new IniPropertyContainer(aContainer.getIniFilePath());
		new PropertyInteger(aPortContainer, "", "server", "port", 80);
		try {
			aPortContainer.load();
			fail();
		} catch (NumberFormatException e) {
			assertEquals("For input string: \"80x\"", e.getMessage());
		}
	}
}
