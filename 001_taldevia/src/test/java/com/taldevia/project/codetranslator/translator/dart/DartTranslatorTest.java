/*
 * Runs the two-step translation from Java to Java to Dart, then checks fragments of the Dart
 * written for small class trees. translateDirectory drives both steps with one ProjectDataProvider
 * and one ProjectId rooted at the temporary folder, writing the Java step to java-step and the
 * Dart to lib/src. translate writes each given class into package com.taldevia.t and returns the
 * Dart of the first one, and assertContains checks for substrings, naming the missing one and
 * showing the full text. Each test translates only once, because the folder names java-step and
 * java are fixed and TemporaryFolder.newFolder fails on a folder that already exists.
 */
package com.taldevia.project.codetranslator.translator.dart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.translator.java.JavaTranslator;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.project.flutterwrapper.ProjectSource;
import com.taldevia.util.file.FileUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Java-to-Dart job on the example tree, then the rules it rests on, each on a small source
 * tree in package com.taldevia.t of project "demo". Needs APPDATA set (DartConstant).
 */
public class DartTranslatorTest {

	/**
	 * Every test gets its own root, so lib/src and demo_EnumInitializer.dart never carry output
	 * from another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Translates aSourceDirectory into <temp>/lib/src and returns that directory: as the program
	 * and the README do, the Java step writes <temp>/java-step, and the Dart step, with the same
	 * project data, translates that output.
	 */
	private String translateDirectory(final String aSourceDirectory) throws Exception {
		final ProjectDataProvider aProvider = new ProjectDataProvider("demo");
		aProvider.getProjectData().initialize();
		// The project id is rooted at the temporary folder, which is why the Dart lands in
		// root/lib/src and the tests read files such as root/lib/src/demo_EnumInitializer.dart;
		// both the provider and the id use the name demo.
		final ProjectId aProjectId = new ProjectId(ProjectSource.TALDEVIA_LIB, "demo", folder.getRoot().getPath());
		final String aJavaStep = folder.newFolder("java-step").getPath();
		// The Java step takes the original sources and writes its output to java-step.
		new JavaTranslator(aProjectId).processDirectory(aProvider, aSourceDirectory, aJavaStep, true, null);
		final String aTarget = folder.getRoot().getPath() + File.separatorChar + "lib" + File.separatorChar + "src";
		// The Dart step reads the Java step's output rather than the original sources, and it
		// reuses the same provider, so the project data gathered by the first step is available to
		// the second.
		new DartTranslator(aProjectId).processDirectory(aProvider, aJavaStep, aTarget, false, null);
		return aTarget;
	}

	/**
	 * Writes the classes in package com.taldevia.t, translates them and returns the Dart of the
	 * first one.
	 */
	private String translate(final String... aClasses) throws Exception {
		final String aSource = folder.newFolder("java").getPath();
		for (final String aClass : aClasses) {
			// The lazy match, with (?s) letting it cross newlines, skips imports and annotations
			// up to the first class, interface or enum keyword and keeps the following word. For
			// example, "import java.util.Map;\ninterface Registry<V> extends Map<String, V> { }"
			// gives Registry, and "class Box<E extends Enum<E>> {...}" gives Box because \w+ stops
			// at the angle bracket.
			final String aName = aClass.replaceAll("(?s).*?(class|interface|enum) (\\w+).*", "$2");
			// The package line is prepended so that each unit's declared package matches its
			// folder com/taldevia/t.
			FileUtil.setContent(aSource + "/com/taldevia/t/" + aName + ".java", "package com.taldevia.t;\n" + aClass);
		}
		// Only the first class's Dart is returned; the others are there to be referenced, and
		// tests read their Dart straight from root/lib/src.
		final String aFirst = aClasses[0].replaceAll("(?s).*?(class|interface|enum) (\\w+).*", "$2");
		return FileUtil.getContent(translateDirectory(aSource) + "/com/taldevia/t/" + aFirst + ".dart");
	}

	private static void assertContains(final String aText, final String... aParts) {
		for (final String aPart : aParts) {
			// The failure message carries the whole text, so a mismatch shows everything that was
			// written.
			assertTrue("missing(" + aPart + ") in:\n" + aText, aText.contains(aPart));
		}
	}

	@Test
	public void translatesExampleTree() throws Exception {
		// The example tree is found relative to the working directory, one level above this
		// module.
		final String aTarget = translateDirectory(new File("../examples/translator/src/main/java").getCanonicalPath());
		final String aCart = FileUtil.getContent(aTarget + "/com/taldevia/example/shop/Cart.dart");
		// Cart covers imports, a field list, map counters, indexed and for-each loops, a lambda
		// passed to forEach, and a catch clause.
		assertContains(aCart, "import 'package:lib/src/com/taldevia/example/shop/Item.dart';", "import 'dart:core';",
				"/*private*/ /*final*/ List<Item>  items = new List();", "/*public*/ int countOf(Category aCategory)",
				"counts[aCategory]=counts[aCategory] + 1;\n      else", "for (Item anItem in items)", "items.elementAt(i).getPrice()",
				"if((items.elementAt(anIndex).getName()==aName))", "items.forEach((Item anItem) => print(anItem.describe()));",
				"return int.parse(aText);", "on NumberFormatException catch (e, s)",
				"print(\"Not a quantity: \" + aText);");
		// An interface becomes an abstract class whose methods have no body.
		assertContains(FileUtil.getContent(aTarget + "/com/taldevia/example/shop/Priced.dart"), "abstract /*interface*/ class Priced", "double getPrice();");
		// An enum becomes a class extending EnumMapper, with one static final instance per
		// constant, built from its name and its ordinal constant.
		assertContains(FileUtil.getContent(aTarget + "/com/taldevia/example/shop/Category.dart"), "class Category extends EnumMapper",
				"static final Category FOOD = new Category(\"FOOD\",FOOD_ORDINAL);");
		// The project-wide initializer takes its name from the project name demo and lists the
		// enum's constants.
		assertContains(FileUtil.getContent(aTarget + "/demo_EnumInitializer.dart"), "[Category.FOOD, Category.BOOK, Category.TOOL]");
	}

	@Test
	public void mapsTypes() throws Exception {
		// long, Long and Integer all become int; char becomes String, boolean becomes bool, arrays
		// and ArrayList become List, HashMap becomes Map, and an unknown generic keeps its name
		// while its arguments are still mapped (Unknown<Long> gives Unknown<int>). The expected
		// text keeps the two spaces written after a generic field type.
		assertContains(translate("import java.util.ArrayList;\nimport java.util.HashMap;\nclass A { long a; Long b; char f; boolean g; Integer h;"
				+ " int[] i; ArrayList<String> j; HashMap<String, Long> k; Unknown<Long> l; }"),
				"int a;", "int b;", "String f;", "bool g;", "int h;", "List<int> i;",
				"List<String>  j;", "Map<String, int>  k;", "Unknown<int>  l;");
	}

	@Test
	public void mapsMethodCallsAndObjectCreations() throws Exception {
		// size becomes length, println becomes print, Map.put and Map.get become index operations,
		// equals becomes ==, parseInt becomes int.parse, and StringBuilder becomes StringBuffer
		// with its capacity dropped. append becomes write, an unknown call such as aList.nothing()
		// is kept as it is, and the anonymous Runnable keeps its class body.
		assertContains(translate("import java.util.List;\nimport java.util.Map;\nclass A { void m(List<String> aList, Map<String, B> aMap, String aText) {"
				+ " System.out.println(aList.size()); aMap.put(aText, new B(1)); aMap.get(aText).go(aText); aText.equals(\"x\");"
				+ " Integer.parseInt(aText); StringBuilder aBuilder = new StringBuilder(10); aBuilder.append(aText); aList.nothing();"
				+ " Runnable aTask = new Runnable() { public void run() { aList.clear(); } }; } }",
				"class B { B(int aValue) {} B(String aText) { this(aText.length()); go(aText); } void go(String aText) {} }"),
				"print(aList.length);", "aMap[aText]=new B(1);", "aMap[aText].go(aText);", "(aText==\"x\");", "int.parse(aText);",
				"StringBuffer aBuilder = new StringBuffer();", "aBuilder.write(aText);", "aList.nothing();",
				"Runnable aTask = new Runnable(){", "void run()", "aList.clear();");
		// a constructor calling this(...) before other statements becomes a factory creating the instance
		assertContains(FileUtil.getContent(folder.getRoot() + "/lib/src/com/taldevia/t/B.dart"), "factory B.fromString(String aText)\n  \n  {",
				"var B_data;", "B_data = new B(aText.length);", "return B_data;");
	}

	@Test
	public void mapsFileAndJsonArrayCalls() throws Exception {
		// JSONArray.put(index, value) becomes an index assignment, File.lastModified becomes the
		// modification time of statSync in milliseconds, and the static Files.exists(aPath)
		// becomes a call on the path itself.
		assertContains(translate("import java.io.File;\nimport java.nio.file.Files;\nimport java.nio.file.Path;\nimport org.json.JSONArray;\n"
				+ "class A { boolean m(Path aPath, File aFile, JSONArray anArray) { anArray.put(0, aFile.lastModified()); return Files.exists(aPath); } }"),
				"anArray[0]=aFile.statSync().modified.millisecondsSinceEpoch;", "return aPath.existsSync();");
	}

	@Test
	public void writesImports() throws Exception {
		// The imports are a project class B, the library's EnumInitializer, a mapped JDK class and
		// a wildcard JDK import, so every kind of import is checked in one unit.
		final String aDart = translate("import com.taldevia.lang.enums.EnumInitializer;\nimport java.util.ArrayList;\nimport java.io.*;\n"
				+ "class A { B b; void m() { EnumInitializer.initialize(); } }", "class B {}");
		// A mapped import is written as its Dart import followed by the Java one commented out;
		// the wildcard java.io.* line stays as Java text; EnumInitializer references are renamed
		// to the project's demo_EnumInitializer.
		assertContains(aDart, "import 'package:lib/src/com/taldevia/t/B.dart';\n//import com.taldevia.t.B",
				"import 'package:lib/src/demo_EnumInitializer.dart';", "import 'package:taldevia_lib_lang/taldevia_lib_lang.dart';",
				"import 'dart:core';\n//import java.util.ArrayList", "\nimport java.io.*;", "demo_EnumInitializer.initialize();");
	}

	@Test
	public void writesEnumInitializer() throws Exception {
		// Color comes first so its Dart is returned, Size carries DartIgnore, and A makes a
		// reference to a Color constant.
		final String aColor = translate("enum Color { RED, GREEN; int code() { return ordinal(); } }",
				"import com.taldevia.lang.flutter.taldevia.annotation.DartIgnore;\n@DartIgnore enum Size { S }",
				"class A { Color c = Color.GREEN; }");
		// Ordinals follow declaration position, so RED gets 0 and GREEN gets 1.
		assertContains(aColor, "class Color extends EnumMapper", "static const int GREEN_ORDINAL = 1;",
				"static final Color RED = new Color(\"RED\",RED_ORDINAL);");
		final String anInitializer = FileUtil.getContent(folder.getRoot() + "/lib/src/demo_EnumInitializer.dart");
		// The initializer keeps the Java package as a comment, imports each enum it lists, and
		// collects the constants of Color in a list.
		assertContains(anInitializer, "//package com.taldevia.demo;", "import 'package:lib/src/com/taldevia/t/Color.dart';",
				"class demo_EnumInitializer", "static void initialize()", "List<Object> aConstants = [Color.RED, Color.GREEN];");
		// The enum annotated with DartIgnore gets no entry in the initializer.
		assertFalse(anInitializer, anInitializer.contains("Size"));
	}

	@Test
	public void boundsClassTypeParametersByEnumMapper() throws Exception {
		// A type parameter bounded by Enum<E> is rebounded by EnumMapper, the base class every
		// translated enum extends.
		assertContains(translate("class Box<E extends Enum<E>> { E value; String name() { return value.name(); } }", "enum Color { RED }"),
				"class Box<E extends EnumMapper>");
	}

	@Test
	public void convertsCastsAndDivision() throws Exception {
		assertContains(translate("class A { void m(int a, double d, Object o) { int h = (int) (a / 2); double x = (double) a;"
				+ " a = d; long l = (long) d; String s = (String) o; boolean b = o instanceof String; } }"),
				"int h = (a / 2).toInt();", "double x = a.toDouble();", "a = (d).toInt();", "int l = d.toInt();", "String s = (o as String);",
				"bool b = o is String;");
	}

	@Test
	public void writesCatchClauses() throws Exception {
		// A multi-catch is split into one on clause per exception type, each catching both the
		// exception and the stack trace, and new DartException(e.getMessage()) becomes new
		// DartException(e.toString(), s).
		assertContains(translate("import com.taldevia.lang.exception.DartException;\nclass A { void m(String aText) throws Exception {"
				+ " try { aText.length(); } catch (IllegalStateException | ArithmeticException e) { aText = null; }"
				+ " catch (Exception e) { throw new DartException(e.getMessage()); } finally { aText = \"\"; } } }"),
				"      try\n", "on IllegalStateException catch (e, s)", "on ArithmeticException catch (e, s)", "on Exception catch (e, s)",
				"throw new DartException(e.toString(),s);", "finally");
	}

	@Test
	public void mapsACallTakingAComparison() throws Exception {
		// a comparison is boolean, so Boolean.valueOf(boolean) is found and mapped
		assertContains(translate("class A { boolean m(int a, int b) { return Boolean.valueOf(a < b); } }"), "return a < b;");
	}

	@Test
	public void mapsGetOnAMapSubtypeWithOneTypeParameter() throws Exception {
		// Registry declares a single type parameter of its own yet extends the two-parameter Map,
		// so the mapping must see get through the supertype to turn the call into an index read.
		assertContains(translate("class A { void m(Registry<Integer> aRegistry) { System.out.println(aRegistry.get(\"a\")); } }",
				"import java.util.Map;\ninterface Registry<V> extends Map<String, V> { }"), "print(aRegistry[\"a\"]);");
	}
}
