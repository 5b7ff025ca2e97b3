/*
 * Checks what ProjectId.detect derives from a dependency holding only a group and an artifact id:
 * the ProjectSource, the id, the project path, and the packagable and Dart-dependency flags. An
 * unknown group id gives null. ProjectSource.detect on an unrecognised folder must throw, with the
 * folder quoted in the message.
 */
package com.taldevia.project.flutterwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.maven.model.Dependency;
import org.junit.Test;

/**
 * The names and paths ProjectId derives from a Maven dependency, which dependencies become
 * packages, and the error of ProjectSource.detect on an unknown folder.
 */
public class ProjectIdTest {
	/**
	 * The running platform's separator, so the expected project paths match on any OS.
	 */
	private static final char S = File.separatorChar;

	private static Dependency dependency(String aGroupId, String anArtifactId) {
		Dependency aDependency = new Dependency();
		aDependency.setGroupId(aGroupId);
		aDependency.setArtifactId(anArtifactId);
		return aDependency;
	}

	@Test
	public void testFolderNames() throws Exception {
		try {
			ProjectSource.detect("C:\\dev\\other");
			// Reached only if detect returns; fail throws an AssertionError, which is an Error and
			// so is not taken by the catch below.
			fail();
		} catch (Exception e) {
			assertEquals("Unhandled case(C:\\dev\\other)", e.getMessage());
		}
	}

	@Test
	public void testDependencies() throws Exception {
		ProjectId anId = ProjectId.detect(dependency("com.taldevia.flutter", "greeting-wrapper"));
		assertEquals(ProjectSource.FLUTTER_WRAPPER, anId.getSource());
		assertEquals("greeting", anId.getId());
		// For artifact greeting-wrapper the id drops the suffix, giving greeting, and the project
		// folder is flutter-wrapper-greeting.
		assertEquals(PackageUtil.FLUTTER_WRAPPER_JAVA_DIRECTORY + S + "flutter-wrapper-greeting", anId.getProjectPath());
		assertTrue(anId.getSource().isPackagable());

		anId = ProjectId.detect(dependency("com.taldevia.flutter", "intl"));
		assertEquals(ProjectSource.FLUTTER_MAIN, anId.getSource());
		assertFalse(anId.getSource().isPackagable());

		anId = ProjectId.detect(dependency("com.taldevia.lib", "base"));
		assertEquals(ProjectSource.TALDEVIA_LIB, anId.getSource());
		assertEquals(PackageUtil.TALDEVIA_LIB_JAVA_DIRECTORY + S + "libBase", anId.getProjectPath());
		assertTrue(anId.isAllowedAsDartDependency());
		assertFalse(ProjectId.detect(dependency("com.taldevia.lib", "JavaUtil")).isAllowedAsDartDependency());

		assertNull(ProjectId.detect(dependency("junit", "junit")));
	}
}
