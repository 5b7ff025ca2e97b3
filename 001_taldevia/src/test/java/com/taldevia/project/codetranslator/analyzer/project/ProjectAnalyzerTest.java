/*
 * Runs ProjectAnalyzer over real source trees and checks what lands in the class registry and
 * class hierarchy. It then runs the rewrites (constructor renaming, array-to-list replacement and
 * anonymous-class conversion) on small classes written to a temporary step project. Each analysis
 * builds a fresh provider and project, so the tests share no registry.
 */
package com.taldevia.project.codetranslator.analyzer.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassRegistry;
import com.taldevia.project.codetranslator.converter.project.ProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.converter.project.StepProjectItem;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.project.flutterwrapper.ProjectSource;
import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Analysing a small source tree (test resource "shop": a package, imports, an enum, an inner
 * class, fields, constructors and methods) fills the project's class registry. The analyzer's
 * rewrites run on small trees in package t.
 */
public class ProjectAnalyzerTest {

	/**
	 * This is the root of the step project that analyze writes; each test gets its own.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Registers and scans the "shop" step project as ProjectTranslationProcessor does.
	 */
	public static ProjectData analyzeShop() throws Exception {
		return analyzeProject(new File(ProjectAnalyzerTest.class.getResource("shop").toURI()).getPath());
	}

	/**
	 * Writes the classes in package t of a step project and analyzes it; returns the unit of the
	 * first one.
	 */
	private CompilationUnitWrapper analyze(final String... aClasses) throws Exception {
		final String aSource = folder.getRoot().getPath() + "/src/main/before-java/t/";
		FileUtil.setContent(folder.getRoot().getPath() + "/pom.xml", FileUtil.getContent(new File(ProjectAnalyzerTest.class.getResource("shop/pom.xml").toURI()).getPath()));
		for (final String aClass : aClasses) {
			// The file name is the word after the first class or interface keyword: "class C
			// extends B {…}" gives C.java, and a source that starts with imports still gives
			// A.java for its class A.
			FileUtil.setContent(aSource + aClass.replaceAll("(?s).*?(class|interface) (\\w+).*", "$2") + ".java", "package t;\n" + aClass);
		}
		// The unit is looked up by the same path the first class was written to, so the class
		// under test must come first in the arguments.
		return analyzeProject(folder.getRoot().getPath()).getClassRegistry()
				.getUnit(aSource + aClasses[0].replaceAll("(?s).*?(class|interface) (\\w+).*", "$2") + ".java");
	}

	private static ProjectData analyzeProject(final String aDirectoryPath) throws Exception {
		ProjectDataProvider aProvider = new ProjectDataProvider();
		StepProjectItem aProject = new StepProjectItem(aProvider, aDirectoryPath);
		// The provider takes the project data before anything is registered, and the whole tree is
		// registered before it is scanned.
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
		// The constructors are told apart by their parameter types: the one-argument form is not
		// protected, and the two-argument one is.
		assertFalse(aRegistry.findConstructor("shop.Item", "Item", Arrays.asList("java.lang.String")).isProtected());
		assertTrue(aRegistry.findConstructor("shop.Item", "Item", Arrays.asList("java.lang.String", "java.util.List"))
				.isProtected());
		// parents
		assertEquals(Arrays.asList("shop.Base", "java.lang.Object"), aData.getClassHierarchy().getFullParents("shop.Item"));
		// enum constants and values()
		assertEquals("shop.Color", aRegistry.getFieldType("shop.Color", "RED"));
		// values() is asked for with a null argument list and still yields an array of the enum.
		assertEquals("shop.Color[]", aRegistry.getMethodReturnType("shop.Color", "values", null));
	}

	@Test
	public void keepsEveryArrayDimensionOnParents() throws Exception {
		// Each parent keeps both array dimensions of Item[][], and the list ends with plain
		// Object.
		assertEquals(Arrays.asList("shop.Base[][]", "java.lang.Object[][]", "java.lang.Object"),
				analyzeShop().getClassHierarchy().getFullParents("shop.Item[][]"));
	}

	@Test
	public void renamedConstructorsAreCalledByTheirDartNames() throws Exception {
		// C(String) calls super(s), which picks B(String), and C() calls this(1, 2), which picks
		// C(int, int). After renaming, these calls use the targets' new names: "from" followed by
		// the parameter types joined by $, as in fromString and fromint$int.
		final CompilationUnitWrapper anUnit = analyze("class C extends B { C(String s) { super(s); } C() { this(1, 2); } C(int a, int b) { super(a); } }",
				"class B { B(int a) {} B(String s) {} }");
		ProjectAnalyzer.renameConstructors((ProjectData) anUnit.getProjectData());
		final StringBuilder buffer = new StringBuilder();
		new DartFormatter(new ProjectId(ProjectSource.TALDEVIA_LIB, "demo", folder.getRoot().getPath())).formatCompilationUnit(buffer, anUnit, false);
		assertTrue(buffer.toString(), buffer.toString().contains(":super.fromString(s)") && buffer.toString().contains(":this.fromint$int(1, 2)"));
	}

	@Test
	public void replaceArrayByListKeepsAnAsListOfElements() throws Exception {
		final CompilationUnitWrapper anUnit = analyze("import java.util.Arrays;\nimport java.util.List;\n"
				+ "class A { List<String> m(String[] aNames) { List<String> aList = Arrays.asList(aNames); return Arrays.asList(\"a\", \"b\"); } }");
		ProjectAnalyzer.replaceArrayByList((ProjectData) anUnit.getProjectData());
		// Arrays.asList over an array parameter collapses to the array itself, while asList over
		// separate elements is kept.
		assertTrue(anUnit.toString(), anUnit.toString().contains("aList = aNames;") && anUnit.toString().contains("return Arrays.asList(\"a\", \"b\");"));
	}

	@Test
	public void convertAnonymousLeavesCallsToTheAnonymousClass() throws Exception {
		final CompilationUnitWrapper anUnit = analyze("class C { void own() {} void m() { Base aBase = new Base() {"
				+ " public void run() { helper(); inherited(); own(); } void helper() {} }; } }",
				"interface Base { void run(); default void inherited() {} }");
		// The first object creation in the unit is the anonymous Base.
		ClassAnalyzer.convertAnonymous(anUnit.findChild(ObjectCreationExprWrapper.class).get(0));
		// Calls to a method declared in the anonymous class, or inherited from its interface, stay
		// bare; a call to the enclosing class's own method goes through this.owner.
		assertTrue(anUnit.toString(), anUnit.toString().contains("helper();\n        inherited();\n        this.owner.own();"));
	}

}
