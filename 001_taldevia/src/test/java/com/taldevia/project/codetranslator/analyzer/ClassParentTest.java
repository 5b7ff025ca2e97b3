package com.taldevia.project.codetranslator.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ClassParent.main and the lookups ClassAnalysis makes through ClassParent.
 */
public class ClassParentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainPrintsTheParentCombinationsOfAnArray() throws Exception {
		final ByteArrayOutputStream anOutput = new ByteArrayOutputStream();
		final PrintStream aStandardOutput = System.out;
		System.setOut(new PrintStream(anOutput, true, "UTF-8"));
		try {
			ClassParent.main(new String[0]);
		} finally {
			System.setOut(aStandardOutput);
		}
		final String[] aLines = anOutput.toString("UTF-8").split("\\R");
		// the JDK links registered on the way, then Comparable[] with each of its parents
		assertTrue(Arrays.asList(aLines).contains("Child(Integer)-->Parent(Comparable)"));
		assertTrue(Arrays.asList(aLines).contains("Child(int)-->Parent(long)"));
		assertEquals("[Object[]]", aLines[aLines.length - 2]);
		assertEquals("[Comparable[]]", aLines[aLines.length - 1]);
	}

	@Test
	public void classAnalysisFindsMappingsThroughParentsAndParameters() throws Exception {
		final ClassAnalysis anAnalysis = new ClassAnalysis();
		anAnalysis.addMethodMappingKey("List", "add", "Object", "append");
		anAnalysis.addMethodMappingCount("Collection", "add", 1, "push");
		anAnalysis.addMethodReturnType("AbstractList", "get", "E");
		// written and read back through the JSON (de)serializer
		final String aPath = new File(folder.getRoot(), "analysis.json").getPath();
		ClassAnalysis.export(anAnalysis, aPath);
		final ClassAnalysis aLoaded = ClassAnalysis.load(aPath);

		// ArrayList reaches List, Collection and AbstractList as parents; Integer reaches Object
		assertEquals("append", aLoaded.getMethodMappingFromKey("ArrayList", "add", "Integer"));
		assertEquals("push", aLoaded.getMethodMappingFromCount("ArrayList", "add", 1));
		assertEquals("E", aLoaded.getMethodReturnType("ArrayList", "get"));
		assertEquals(null, aLoaded.getMethodMappingFromCount("ArrayList", "add", 2));
		assertEquals(null, aLoaded.getMethodMappingFromKey("String", "add", "Integer"));
	}
}
