package com.taldevia.project.flutterwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taldevia.project.codetranslator.converter.dart.model.DartConstant;

import java.io.File;

import org.apache.maven.model.Dependency;
import org.junit.Test;

/**
 * The names and paths ProjectSource and ProjectId derive from a project folder or a Maven
 * dependency, and which dependencies become packages.
 */
public class ProjectIdTest {
	private static final char S = File.separatorChar;

	private static Dependency dependency(String aGroupId, String anArtifactId) {
		Dependency aDependency = new Dependency();
		aDependency.setGroupId(aGroupId);
		aDependency.setArtifactId(anArtifactId);
		return aDependency;
	}

	@Test
	public void testFolderNames() throws Exception {
		// a project folder: source by prefix, id without the source's prefix and in lower case
		ProjectId anId = ProjectId.detect(PackageUtil.TALDEVIA_LIB_JAVA_DIRECTORY, "libAppFrontEndDart");
		assertEquals(ProjectSource.TALDEVIA_LIB, anId.getSource());
		assertEquals("appfrontenddart", anId.getId());
		// the name is rebuilt from the id: the folder must answer to it too
		assertEquals(PackageUtil.TALDEVIA_LIB_JAVA_DIRECTORY + S + "libAppfrontenddart", anId.getProjectPath());
		assertEquals("taldevia_lib_appfrontenddart", anId.getPackageName());
		assertEquals(DartConstant.FLUTTER_PACKAGE_DIRECTORY + S + "taldevia_lib_appfrontenddart-0.0.0", anId.getPackagePath());
		assertEquals(anId.getPackagePath() + S + "assets", anId.getPackageAssetsPath());
		assertEquals(DartConstant.FLUTTER_PACKAGE_DIRECTORY + S + "progress-taldevia_lib_appfrontenddart-0.0.0", anId.getPackageProgressPath());
		assertEquals(PackageUtil.TRANSLATION_CACHE_DIRECTORY + S + "libAppfrontenddart", anId.getTranslationPath());

		anId = ProjectId.detect(PackageUtil.FLUTTER_WRAPPER_JAVA_DIRECTORY, "flutter-wrapper-Material-Widgets");
		assertEquals("material-widgets", anId.getId());
		assertEquals("flutter-wrapper-material-widgets", anId.getProjectName());
		assertEquals("flutter_wrapper_material_widgets", anId.getPackageName());

		// a generated app: the id is the app folder's name, the package goes below the project
		String anApp = PackageUtil.GENERATED_JAVA_DIRECTORY + S + "Kywwy";
		anId = ProjectId.detect(anApp, "flutter");
		assertEquals(ProjectSource.GENERATED, anId.getSource());
		assertEquals("kywwy", anId.getId());
		assertEquals(anApp + S + "flutter", anId.getProjectPath());
		assertEquals(anApp + S + "flutter" + S + "package" + S + "kywwy-0.0.0", anId.getPackagePath());
		assertEquals(DartConstant.FLUTTER_PACKAGE_DIRECTORY + S + "progress-kywwy-0.0.0", anId.getPackageProgressPath());
		assertEquals(PackageUtil.TRANSLATION_CACHE_DIRECTORY + S + "Kywwy", anId.getTranslationPath());

		assertEquals("flutter-intl", ProjectSource.FLUTTER_MAIN.buildProjectName(ProjectSource.FLUTTER_MAIN.buildProjectId("flutter-Intl")));
		assertNull(ProjectSource.FLUTTER_MAIN.buildPackageName("intl"));
		try {
			ProjectSource.detect("C:\\dev\\other");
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
