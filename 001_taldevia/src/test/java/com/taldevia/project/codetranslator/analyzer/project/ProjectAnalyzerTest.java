package com.taldevia.project.codetranslator.analyzer.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassRegistry;
import com.taldevia.project.codetranslator.converter.project.ProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.converter.project.StepProjectItem;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Analysing a small source tree (test resource "shop": a package, imports, an enum, an inner
 * class, fields, constructors and methods) fills the project's class registry.
 */
public class ProjectAnalyzerTest {

	/**
	 * Registers and scans the "shop" step project as ProjectTranslationProcessor does.
	 */
	public static ProjectData analyzeShop() throws Exception {
		ProjectDataProvider aProvider = new ProjectDataProvider();
		StepProjectItem aProject = new StepProjectItem(aProvider,
				new File(ProjectAnalyzerTest.class.getResource("shop").toURI()).getPath());
		aProvider.updateProjectData(aProject.getProjectData());
		ProjectAnalyzer.registerDirectory(aProvider, aProject.getBeforeSrcPath(), true);
		ProjectAnalyzer.scanDirectory(aProject.getProjectData(), aProject.getBeforeSrcPath());
		return aProject.getProjectData();
	}

	@Test
	public void registerAndScanDirectory() throws Exception {
		ProjectData aData = analyzeShop();
		ClassRegistry aRegistry = aData.getClassRegistry();

		// declarations, nested ones under their full names
		assertNotNull(aRegistry.getClass("shop.util.Units"));
		assertNotNull(aRegistry.getClass("shop.Item.Part"));
		// fields with their full types
		assertEquals("java.lang.String", aRegistry.getFieldType("shop.Item", "name"));
		assertEquals("java.util.List", aRegistry.getFieldType("shop.Item", "tags"));
		assertEquals("shop.Color", aRegistry.getFieldType("shop.Item", "color"));
		assertEquals("int", aRegistry.getFieldType("shop.Item", "MAX"));
		assertEquals("double", aRegistry.getFieldType("shop.Item.Part", "weight"));
		// inherited field, through the parents
		assertEquals("long", aRegistry.getFieldType("shop.Item", "id"));
		// methods and constructors
		assertEquals("java.lang.String", aRegistry.getMethodReturnType("shop.Item", "describe", Arrays.asList("int")));
		assertFalse(aRegistry.findConstructor("shop.Item", "Item", Arrays.asList("java.lang.String")).isProtected());
		assertTrue(aRegistry.findConstructor("shop.Item", "Item", Arrays.asList("java.lang.String", "java.util.List"))
				.isProtected());
		// parents
		assertEquals(Arrays.asList("shop.Base", "java.lang.Object"), aData.getClassHierarchy().getFullParents("shop.Item"));
		// enum constants and values()
		assertEquals("shop.Color", aRegistry.getFieldType("shop.Color", "RED"));
		assertEquals("shop.Color[]", aRegistry.getMethodReturnType("shop.Color", "values", null));
	}

	@Test
	public void keepsEveryArrayDimensionOnParents() throws Exception {
		assertEquals(Arrays.asList("shop.Base[][]", "java.lang.Object[][]", "java.lang.Object"),
				analyzeShop().getClassHierarchy().getFullParents("shop.Item[][]"));
	}

}
