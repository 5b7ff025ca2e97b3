/*
 * Checks that the Java-to-Java job writes units that reproduce their input. Each test runs
 * JavaTranslator.processDirectory from a source folder into a temporary output folder. It then
 * compares the result with the input, either by reparsing both with JavaParser and printing them
 * without comments or by compiling the output with the system Java compiler. newProvider gives
 * each run freshly initialized project data. translatesTheExampleTree also checks that the written
 * file equals what the translator's formatter returns for the unit held in the class registry.
 */
package com.taldevia.project.codetranslator.translator.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.javaparser.JavaParser;
import com.github.javaparser.printer.PrettyPrinterConfiguration;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Java-to-Java translation of the README's example tree (examples/translator).
 */
public class JavaTranslatorTest {

	/**
	 * This is an absolute path resolved from the working directory; its length is what the filter
	 * in translatesTheExampleTree cuts off each file path.
	 */
	private static final String EXAMPLE = new File("../examples/translator/src/main/java").getAbsolutePath();

	/**
	 * The leading and trailing slashes let EXAMPLE + SHOP + name form a full path, and they match
	 * the relative paths listed from the output, which begin with a slash.
	 */
	private static final String SHOP = "/com/taldevia/example/shop/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Without comments, so only the code is compared.
	 */
	private static String parseAndPrint(final String aPath) throws Exception {
		// Printing both trees with the same configuration means layout and comments do not count
		// in the comparison; only the code structure does.
		return JavaParser.parse(new File(aPath)).toString(new PrettyPrinterConfiguration().setPrintComments(false));
	}

	/**
	 * Fresh project data, initialized as ProjectTranslationProcessor does.
	 */
	private static ProjectDataProvider newProvider() throws Exception {
		final ProjectDataProvider aProvider = new ProjectDataProvider("example");
		// The translation fills this provider's class registry, so the provider must be
		// initialized before processDirectory is called.
		aProvider.getProjectData().initialize();
		return aProvider;
	}

	@Test
	public void translatesTheExampleTree() throws Exception {
		final String anOutput = folder.getRoot().getPath();
		final ProjectDataProvider aProvider = newProvider();
		// The Java job reads no project id.
		final JavaTranslator aTranslator = new JavaTranslator((ProjectId) null);
		// The filter cuts the EXAMPLE prefix from each path, so
		// "/com/taldevia/example/shop/Shop.java" equals SHOP + "Shop.java", makes the filter
		// return false, and that file is not written, as the next assertion checks.
		aTranslator.processDirectory(aProvider, EXAMPLE, anOutput, true, aFile -> !aFile.getPath().substring(EXAMPLE.length()).equals(SHOP + "Shop.java"));

		// The expected value is a set, so the order in which files are listed does not matter.
		assertEquals(new HashSet<>(Arrays.asList(SHOP + "Cart.java", SHOP + "Category.java", SHOP + "Item.java", SHOP + "Priced.java")),
				FileUtil.getRelativeFilePathList(anOutput, FileUtil.getFileFilter("java"), true));
		// the file holds what the formatter gives for the registered unit
		final StringBuilder buffer = new StringBuilder();
		aTranslator.getFormatter().formatCompilationUnit(buffer, aProvider.getProjectData().getClassRegistry().getUnit(EXAMPLE + SHOP + "Cart.java"), false);
		// The formatter's output is compared with the written file, so any step that changed the
		// text after formatting would break this assertion.
		assertEquals(buffer.toString(), FileUtil.getContent(anOutput + SHOP + "Cart.java"));
		// every unit parses again into the code it came from (if-branch, lambda, "int i = 0, n = ...")
		for (final String aName : new String[] { "Cart", "Category", "Item", "Priced" }) {
			// The class name is passed as the failure message, showing which unit failed to parse
			// back into its source.
			assertEquals(aName, parseAndPrint(EXAMPLE + SHOP + aName + ".java"), parseAndPrint(anOutput + SHOP + aName + ".java"));
		}
	}

	@Test
	public void writesTypesThatParseAgain() throws Exception {
		final String aSource = folder.newFolder("src").getPath();
		// Types packs intersection bounds, nested and wildcard type arguments, a two-dimensional
		// array, an instance initializer, a qualified inner-class creation, varargs and a
		// multi-catch into one unit.
		FileUtil.setContent(aSource + "/com/taldevia/types/Types.java", "package com.taldevia.types;\nimport java.util.*;\n"
				+ "public class Types<T extends Comparable<T> & java.io.Serializable> {\n"
				+ "\tpublic int[][] grid = new int[2][3];\n\tpublic Map.Entry<String, List<? extends Number>> entry;\n"
				+ "\t{\n\t\tgrid[0][0] = 1;\n\t}\n\tpublic class Cell {\n\t}\n\tpublic Cell cell(Types<T> aTypes) {\n\t\treturn aTypes.new Cell();\n\t}\n"
				+ "\tpublic void sort(List<? super Integer> aList, String... aNames) {\n"
				+ "\t\ttry {\n\t\t\tCollections.sort(new ArrayList<Integer>());\n"
				+ "\t\t} catch (IllegalStateException | IllegalArgumentException e) {\n\t\t\tthrow e;\n\t\t}\n\t}\n}\n");
		final String anOutput = folder.newFolder("out").getPath();
		// With a null filter, every source file in the folder is translated.
		new JavaTranslator((ProjectId) null).processDirectory(newProvider(), aSource, anOutput, false, null);
		// bounds, qualified and nested type arguments, wildcards, arrays, an instance initializer, a qualified inner
		// class creation, varargs, multi-catch
		assertEquals(parseAndPrint(aSource + "/com/taldevia/types/Types.java"), parseAndPrint(anOutput + "/com/taldevia/types/Types.java"));
	}

	@Test
	public void writesLabelsLoopBodiesAndStaticImportsThatCompile() throws Exception {
		final String aSource = folder.newFolder("forms").getPath();
		// Forms combines a labelled loop with continue outer, a static import used unqualified,
		// and if-else branches whose bodies are loops without braces, forms a printer can break by
		// dropping or misplacing text.
		FileUtil.setContent(aSource + "/com/taldevia/forms/Forms.java", "package com.taldevia.forms;\nimport static java.lang.Math.max;\n"
				+ "public class Forms {\n\tpublic int count(int[][] aGrid, boolean aFlag) {\n\t\tint aCount = 0;\n"
				+ "\t\touter: for (int[] aRow : aGrid) {\n\t\t\tfor (int aValue : aRow) {\n\t\t\t\tif (aValue < 0) continue outer;\n"
				+ "\t\t\t\taCount = max(aCount, aValue);\n\t\t\t}\n\t\t}\n"
				+ "\t\tif (aFlag) for (int i = 0; i < 2; i++) aCount++; else aCount--;\n"
				+ "\t\tif (aFlag) for (int[] aRow : aGrid) aCount++; else while (aCount < 10) aCount++;\n\t\treturn aCount;\n\t}\n}\n");
		final String anOutput = folder.newFolder("forms-out").getPath();
		new JavaTranslator((ProjectId) null).processDirectory(newProvider(), aSource, anOutput, false, null);
		final String aJava = FileUtil.getContent(anOutput + "/com/taldevia/forms/Forms.java");
		// The generated source is passed as the failure message, so a failure shows what was
		// written.
		assertTrue(aJava, aJava.contains("import static java.lang.Math.max;") && aJava.contains("continue outer;"));
		// run returns 0 only if compilation succeeds; the null streams fall back to the standard
		// streams, and -d sends the class files to a separate folder.
		assertEquals(aJava, 0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.newFolder("classes").getPath(),
				anOutput + "/com/taldevia/forms/Forms.java"));
	}
}
