/*
 * Runs ClassParent.main with standard output captured and checks the printed links. These are
 * child-to-parent lines such as Integer to Comparable and int to long, followed by the array
 * parent lists Object[] and Comparable[] as the last two lines.
 */
package com.taldevia.project.codetranslator.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * ClassParent.main.
 */
public class ClassParentTest {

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
		// \R matches any line break, so the output splits the same way on every platform.
		final String[] aLines = anOutput.toString("UTF-8").split("\\R");
		// the JDK links registered on the way, then Comparable[] with each of its parents
		assertTrue(Arrays.asList(aLines).contains("Child(Integer)-->Parent(Comparable)"));
		assertTrue(Arrays.asList(aLines).contains("Child(int)-->Parent(long)"));
		assertEquals("[Object[]]", aLines[aLines.length - 2]);
		assertEquals("[Comparable[]]", aLines[aLines.length - 1]);
	}
}
