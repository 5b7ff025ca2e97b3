/*
 * Builds the single rule table that decides what Dart import text the ImportExpresser writes for
 * each class a translated Java file imports. The private constructor registers condition and
 * action pairs through mapAndBreak, and the two createMapper overrides wrap each pair in an
 * ImportMapper. Each action reads the imported class name, and sometimes the current compilation
 * unit, from the expresser's resolver. It then hands a token pattern to an ImportAction_Pattern
 * subclass, or uses ImportAction_Ignore for classes that need no Dart import. The only state
 * outside the rules is the lazily created instance and the JAVA_LANG_INTERFACES list, which the
 * lang rule reads.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

import com.taldevia.flutter.dart.dart_js.JsObject;
import com.taldevia.lang.JavaInterface;
import com.taldevia.lang.array.JavaArrayInterface;
import com.taldevia.lang.enums.EnumInitializer;
import com.taldevia.lang.enums.JavaEnumInterface;
import com.taldevia.lang.flutter.taldevia.annotation.DartAsync;
import com.taldevia.lang.flutter.taldevia.annotation.DartFieldDefaultValue;
import com.taldevia.lang.flutter.taldevia.annotation.DartHack;
import com.taldevia.lang.flutter.taldevia.annotation.DartIgnore;
import com.taldevia.lang.flutter.taldevia.annotation.DartImport;
import com.taldevia.lang.flutter.taldevia.annotation.DartName;
import com.taldevia.lang.flutter.taldevia.annotation.DartTypeDef;
import com.taldevia.lang.flutter.taldevia.util.Dart;
import com.taldevia.lang.flutter.taldevia.util.DartToJava;
import com.taldevia.lang.flutter.taldevia.util.JavaToDart;
import com.taldevia.lang.flutter.taldevia.util.JavaToJava;
import com.taldevia.lang.flutter.taldevia.util.list.ListUtil;
import com.taldevia.lang.io.JavaIOInterface;
import com.taldevia.lang.json.JavaJSONInterface;
import com.taldevia.lang.locale.JavaLocaleInterface;
import com.taldevia.lang.object.JavaObjectInterface;
import com.taldevia.lang.reflection.JavaReflectionInterface;
import com.taldevia.lang.rest.JavaRestInterface;
import com.taldevia.lang.rest.Promise;
import com.taldevia.lang.string.JavaStringInterface;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.imports.ImportExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Condition;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.DartMapping;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.packagedeclaration.PackageDeclarationWrapper;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps each imported Java class to the Dart import text written for it. The constructor registers
 * rules in a fixed order: single classes first, then the Flutter wrapper, Flutter and
 * library-project packages, then non-taldevia packages, and the null-class rule last.
 */
public class DartImportMapping extends
		DartMapping<ImportExpresser, ImportCondition, ImportAction> {

	/**
	 * Fully qualified names of the taldevia lang interface types. Only the "lang" library-project
	 * rule reads this list, comparing each entry with the imported class name as a plain string
	 * and dropping a match when the importing file is itself inside that project.
	 */
	private static final String[] JAVA_LANG_INTERFACES = new String[] {
			JavaInterface.class.getName(), JavaArrayInterface.class.getName(),
			JavaEnumInterface.class.getName(), JavaIOInterface.class.getName(),
			JavaStringInterface.class.getName(),
			JavaObjectInterface.class.getName(),
			JavaReflectionInterface.class.getName(),
			JavaLocaleInterface.class.getName(),
			JavaRestInterface.class.getName(),
			JavaJSONInterface.class.getName() };

	/**
	 * Created on the first getInstance call and reused after that, so the constructor builds the
	 * rule table only once.
	 */
	private static DartImportMapping instance = null;

	public static DartImportMapping getInstance() {
		if (instance == null) {
			instance = new DartImportMapping();
		}
		return instance;
	}

	/**
	 * Each registration pairs an ImportCondition, built from a class, a package string condition
	 * or null, with the array of actions to run for an import that fits it.
	 */
	private DartImportMapping() {

		mapAndBreak(
				ImportCondition.create((Class<?>) EnumInitializer.class),
				new ImportAction[] { new ImportAction() {
					@Override
					public void apply(ImportExpresser anExpresser)
							throws Exception {
						// The generated enum initializer is a file in the project's own src
						// folder, named from the project id; for id "shop" the local path is
						// "src/shop_EnumInitializer".
						new ImportAction_PatternLocal("src/"
								+ anExpresser.getResolver()
										.getFormater().getProjectId()
										.getId() + "_EnumInitializer")
								.apply(anExpresser);
					}
				} });

		// com.taldevia annotations

		mapAndBreak(
				ImportCondition.create((Class<?>) DartImport.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) DartIgnore.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) DartName.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) DartTypeDef.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) DartFieldDefaultValue.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) DartAsync.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) DartHack.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) Dart.class),
				new ImportAction[] { new ImportAction_Ignore() });

		// The conversion helper classes get the ignore pattern too, matched one class at a time
		// like the annotations above.
		mapAndBreak(
				ImportCondition.create((Class<?>) DartToJava.class),
				new ImportAction[] { new ImportAction_Ignore() });
		mapAndBreak(
				ImportCondition.create((Class<?>) JavaToDart.class),
				new ImportAction[] { new ImportAction_Ignore() });
		mapAndBreak(
				ImportCondition.create((Class<?>) JavaToJava.class),
				new ImportAction[] { new ImportAction_Ignore() });

		// Library

		mapAndBreak(
				ImportCondition.create((Class<?>) MessageFormat.class),
				new ImportAction[] { new ImportAction_PatternPackage(
						"intl/message_format") });

		mapAndBreak(
				ImportCondition.create((Class<?>) MediaType.class),
				new ImportAction[] { new ImportAction_PatternPackage(
						"http_parser/http_parser") });

		// JSONObject and JSONArray both map to dart:convert, which also covers Charset and
		// StandardCharsets further down.
		mapAndBreak(
				ImportCondition.create((Class<?>) JSONObject.class),
				new ImportAction[] { new ImportAction_PatternDart("convert") });
		mapAndBreak(
				ImportCondition.create((Class<?>) JSONArray.class),
				new ImportAction[] { new ImportAction_PatternDart("convert") });

		mapAndBreak(
				ImportCondition.create((Class<?>) Math.class),
				new ImportAction[] { new ImportAction_PatternDart("math") });

		// Comparator, the URL codecs and the collection types map to dart:core, the library Dart
		// loads into every file without an explicit import.
		mapAndBreak(
				ImportCondition.create(Comparator.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });
		mapAndBreak(
				ImportCondition.create(URLDecoder.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });
		mapAndBreak(
				ImportCondition.create(URLEncoder.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });

		mapAndBreak(
				ImportCondition.create(ArrayList.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });
		mapAndBreak(
				ImportCondition.create(TreeMap.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });
		mapAndBreak(
				ImportCondition.create(HashMap.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });
		mapAndBreak(
				ImportCondition.create(Hashtable.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });
		mapAndBreak(
				ImportCondition.create(HashSet.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });
		mapAndBreak(
				ImportCondition.create(Collection.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });

		// BigInteger and Long get the ignore pattern instead of any import.
		mapAndBreak(
				ImportCondition.create((Class<?>) BigInteger.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) Long.class),
				new ImportAction[] { new ImportAction_Ignore() });

		mapAndBreak(
				ImportCondition.create((Class<?>) ListUtil.class),
				new ImportAction[] { new ImportAction_Ignore() });

		// File-system types need two imports, dart:io and the path package, so
		// ImportAction_PatternMulti receives both actions; InputStream adds the resource package
		// as a third.
		mapAndBreak(
				ImportCondition.create((Class<?>) Path.class),
				new ImportAction[] { new ImportAction_PatternMulti(
						new ImportAction_PatternDart("io"),
						new ImportAction_PatternPackage("path/path")) });

		mapAndBreak(
				ImportCondition.create((Class<?>) File.class),
				new ImportAction[] { new ImportAction_PatternMulti(
						new ImportAction_PatternDart("io"),
						new ImportAction_PatternPackage("path/path")) });

		mapAndBreak(
				ImportCondition.create((Class<?>) InputStream.class),
				new ImportAction[] { new ImportAction_PatternMulti(
						new ImportAction_PatternDart("io"),
						new ImportAction_PatternPackage("path/path"),
						new ImportAction_PatternPackage("resource/resource")) });

		mapAndBreak(
				ImportCondition.create((Class<?>) OutputStream.class),
				new ImportAction[] { new ImportAction_PatternMulti(
						new ImportAction_PatternDart("io"),
						new ImportAction_PatternPackage("path/path")) });

		// Locale maps to dart:ui and JsObject to dart:js.
		mapAndBreak(
				ImportCondition.create((Class<?>) Locale.class),
				new ImportAction[] { new ImportAction_PatternDart("ui") });

		mapAndBreak(
				ImportCondition.create((Class<?>) Map.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });

		mapAndBreak(
				ImportCondition.create((Class<?>) JsObject.class),
				new ImportAction[] { new ImportAction_PatternDart("js") });

		mapAndBreak(
				ImportCondition.create(Math.class),
				new ImportAction[] { new ImportAction_PatternDart("math") });

		mapAndBreak(
				ImportCondition.create(Comparable.class),
				new ImportAction[] { new ImportAction_PatternDart("core") });

		mapAndBreak(
				ImportCondition.create((Class<?>) Response.class),
				new ImportAction[] { new ImportAction_PatternPackage(
						"http/http") });

		mapAndBreak(
				ImportCondition.create((Class<?>) HttpHeaders.class),
				new ImportAction[] { new ImportAction_PatternDart("io") });

		mapAndBreak(
				ImportCondition.create((Class<?>) DigestUtils.class),
				new ImportAction[] { new ImportAction_PatternPackage(
						"crypto/crypto") });

		mapAndBreak(
				ImportCondition.create((Class<?>) Charset.class),
				new ImportAction[] { new ImportAction_PatternDart("convert") });
		mapAndBreak(
				ImportCondition.create((Class<?>) StandardCharsets.class),
				new ImportAction[] { new ImportAction_PatternDart("convert") });

		// NumberFormat, DecimalFormat and DateFormat share the intl package import.
		mapAndBreak(
				ImportCondition.create((Class<?>) NumberFormat.class),
				new ImportAction[] { new ImportAction_PatternPackage(
						"intl/intl") });
		mapAndBreak(
				ImportCondition.create((Class<?>) DecimalFormat.class),
				new ImportAction[] { new ImportAction_PatternPackage(
						"intl/intl") });
		mapAndBreak(
				ImportCondition.create((Class<?>) DateFormat.class),
				new ImportAction[] { new ImportAction_PatternPackage(
						"intl/intl") });

		mapAndBreak(
				ImportCondition.create((Class<?>) Logger.class),
				new ImportAction[] { new ImportAction_PatternPackage(
						"logging/logging") });

		mapAndBreak(
				ImportCondition.create((Class<?>) Promise.class),
				new ImportAction[] { new ImportAction_Ignore() });

		// Flutter wrapper
		mapAndBreak(
				ImportCondition
						.create(FLUTTER_WRAPPER_CONDITION),
				new ImportAction[] { new ImportAction() {
					@Override
					public void apply(ImportExpresser anExpresser)
							throws Exception {

						// The choice between a local file and a package import depends on whether
						// the file being translated, not the imported class, lies inside the
						// Flutter wrapper project, so the same FLUTTER_WRAPPER_CONDITION is tested
						// against that file's package name.
						String anImportName = anExpresser.getResolver()
								.getClassItem().getName();

						CompilationUnitWrapper anUnit = anExpresser
								.getResolver().getNode()
								.getRootCompilationUnit();
						PackageDeclarationWrapper aPackageDeclaration = anUnit
								.getPackage();

						boolean isInsideFlutterWrapperProject = FLUTTER_WRAPPER_CONDITION
								.matches(
										anExpresser.getResolver()
												.getNode()
												.getProjectData(),
										aPackageDeclaration
												.getFullName());
						if (isInsideFlutterWrapperProject) {

							String[] tokens = anImportName.split("\\.");
							// The fifth segment is read before the length test, so the name needs
							// at least five dotted segments; exactly five ending in IWrapper
							// selects the shared global package.
							String aClassName = tokens[4];
							if (tokens.length == 5
									&& aClassName.equals("IWrapper")) {

								new ImportAction_PatternPackage(
										"flutter_wrapper_global/flutter_wrapper_global")
										.apply(anExpresser);

							} else {

								// Any other wrapper class inside the project is imported from its
								// own file, so "a.b.c.d.e.Foo" becomes "src/a/b/c/d/e/Foo".
								new ImportAction_PatternLocal("src/"
										+ anImportName.replace('.', '/'))
										.apply(anExpresser);
							}
						} else {

							String[] tokens = anImportName.split("\\.");
							// Outside the project the last segment is the class name, so a
							// five-segment IWrapper still maps to the global package.
							String aClassName = tokens[tokens.length - 1];

							if (tokens.length == 5
									&& aClassName.equals("IWrapper")) {

								new ImportAction_PatternPackage(
										"flutter_wrapper_global/flutter_wrapper_global")
										.apply(anExpresser);

							} else {

								// Segments five and six name the section and the library, so the
								// name needs at least six segments;
								// "p0.p1.p2.p3.widgets.material.Button" gives alias
								// "wrapper_widgets_material" and package
								// "flutter_wrapper_widgets_material/flutter_wrapper_widgets_material".
								String aSection = tokens[4];
								String aLibraryName = tokens[5];
								String alias = "wrapper" + "_"
										+ aSection + "_" + aLibraryName;

								new ImportAction_PatternPackageAlias(
										"flutter_" + alias + "/"
												+ "flutter_" + alias,
										alias).apply(anExpresser);
							}
						}
					}
				} });

		// flutter

		mapAndBreak(
				ImportCondition
						.create(FLUTTER_CONDITION),
				new ImportAction[] { new ImportAction() {
					@Override
					public void apply(ImportExpresser anExpresser)
							throws Exception {

						String anImportName = anExpresser.getResolver()
								.getClassItem().getName();

						// Names ending in "dynamic" get no import; any other Flutter class name is
						// split so that index 3 is the section and index 4 the library, and the
						// alias joins the two with an underscore.
						if (anImportName.endsWith("dynamic")) {

							new ImportAction_Ignore()
									.apply(anExpresser);

						} else {

							// Index 5 is read, so the name needs at least six segments.
							String[] tokens = anImportName.split("\\.");
							String aSection = tokens[3];
							String aLibraryName = tokens[4];
							String aClassName = tokens[5];
							String alias = aSection + "_"
									+ aLibraryName;

							// For the dart section the library keeps only what follows its first
							// underscore: section "dart" with library "dart_math" yields
							// 'dart:math' plain and again aliased as "dart_dart_math".
							if (aSection.equals("dart")) {

								// drop the first token of the library name
								String[] appTokens = aLibraryName
										.split("_");

								new ImportAction_PatternDartAlias(
										StringUtil.formatAsString(
												Arrays.asList(appTokens)
														.subList(1, appTokens.length),
												'_'), alias)
										.apply(anExpresser);

							} else if (aSection.equals("libraries")) {

								// The libraries section lives inside the flutter package itself,
								// so library "material" becomes package path "flutter/material"
								// with alias "libraries_material".
								new ImportAction_PatternPackageAlias(
										"flutter/" + aLibraryName, alias)
										.apply(anExpresser);

							} else if (aSection.equals("archive")
									|| aSection.equals("xml")
									|| aSection.equals("vector_math")
									|| (!aLibraryName
											.startsWith(aSection + "_"))) {

								// These three sections, and any library not prefixed with
								// "section_", keep the library name whole: section "xml" with
								// library "xml_events" gives package path "xml/xml_events".
								new ImportAction_PatternPackageAlias(
										aSection + "/" + aLibraryName,
										alias).apply(anExpresser);

							} else {

								// Here the library starts with "section_", which is cut off:
								// section "quiver" with library "quiver_strings" leaves path
								// "strings".
								String path = aLibraryName
										.substring(aSection.length()
												+ 1, aLibraryName
												.length());

								// Because && binds before ||, this reads (quiver and testing) or
								// (webdriver and support); those paths gain a directory level, so
								// "testing_async" becomes "testing/async".
								if (aSection.equals("quiver")
										&& path.startsWith("testing")
										|| (aSection
												.equals("webdriver") && path
												.startsWith("support"))) {
									int index = path.indexOf('_');
									// Only the first underscore is replaced, and one at position 0
									// stays because the test requires index above zero.
									if (index > 0) {
										path = path.substring(0, index)
												+ "/"
												+ path.substring(
														index + 1,
														path.length());
									}
								}

								new ImportAction_PatternPackageAlias(
										aSection + "/" + path, alias)
										.apply(anExpresser);
							}
						}
					}
				} });

		// Each library project gets its own rule, registered ahead of the non-taldevia rule and
		// the null-class rule.
		for (String aLibProject : new String[] { "lang", "util", "datatype",
				"applicationmodel", "applicationworkflow",
				"applicationmetamodel", "applicationmodeldescriptor",
				"applicationui", "applicationuiflutter", "applicationfrontend",
				"applicationfrontendflutter" }) {

			// A fresh condition is built for each project name and captured by the action below.
			// The same name is tested against both the imported package and the package of the
			// file being translated.
			final Condition.StringCondition aLibProjectCondition = new Condition.StringCondition() {
				@Override
				public boolean matches(IProjectData aProjectData, String value) {
					// Matches "com.taldevia.lang" exactly or anything below it after a dot, so
					// "com.taldevia.langx" does not count as "lang".
					return TALDEVIA_CONDITION.matches(aProjectData, value)
							&& (value.equals("com.taldevia."
									+ aLibProject.toLowerCase()) || (value
									.startsWith("com.taldevia."
											+ aLibProject.toLowerCase() + ".")));
				}
			};

			mapAndBreak(
					ImportCondition.create(aLibProjectCondition),
					new ImportAction[] { new ImportAction() {
						@Override
						public void apply(ImportExpresser anExpresser)
								throws Exception {

							String anImportName = anExpresser.getResolver()
									.getClassItem().getName();

							boolean ignored = false;
							// The ignored flag can become true only when the formatter is a
							// DartFormatter that reports the imported class as ignored; with any
							// other formatter it stays false.
							if ((anExpresser.getResolver().getFormater() instanceof DartFormatter)) {
								DartFormatter aFormater = (DartFormatter) anExpresser
										.getResolver().getFormater();
								if (aFormater.isIgnored(anExpresser
										.getResolver().getClassItem())) {
									ignored = true;
								}
							}

							CompilationUnitWrapper anUnit = anExpresser
									.getResolver().getNode()
									.getRootCompilationUnit();
							PackageDeclarationWrapper aPackageDeclaration = anUnit
									.getPackage();

							// The importing file counts as inside the project if its package fits
							// the same condition, or if its first type's name ends in
							// "_EnumInitializer", so generated initializers import library classes
							// as local files.
							boolean isInsideLibProject = aLibProjectCondition.matches(
									anExpresser.getResolver().getNode()
											.getProjectData(),
									aPackageDeclaration.getFullName())
									|| (anUnit.getFirstType().getName()
											.getIdentifier()
											.endsWith("_EnumInitializer"));
							if (isInsideLibProject) {

								// Inside the lang project the interface types from
								// JAVA_LANG_INTERFACES are dropped, then classes the formatter
								// ignores; every other class is imported from its own file, as in
								// "src/com/taldevia/lang/X".
								if (aLibProject.toLowerCase().equals("lang")
										&& CollectionUtil.paramContained(
												anImportName,
												JAVA_LANG_INTERFACES)) {

									new ImportAction_Ignore().apply(anExpresser);

								} else if (ignored) {

									new ImportAction_Ignore().apply(anExpresser);

								} else {

									new ImportAction_PatternLocal("src/"
											+ anImportName.replace('.', '/'))
											.apply(anExpresser);
								}
							} else {

								// "application..." projects are published as "app..."
								String aPackage = aLibProject.toLowerCase();
								// For example, "applicationuiflutter" becomes "appuiflutter",
								// imported as taldevia_lib_appuiflutter/taldevia_lib_appuiflutter.
								if (aPackage.startsWith("application")) {
									aPackage = "app"
											+ aPackage.substring(
													"application".length(),
													aPackage.length());
								}

								// The ignored flag is not read in this branch: from another
								// project every class of the library maps to the one package
								// import, such as taldevia_lib_util/taldevia_lib_util for "util".
								new ImportAction_PatternPackage(
										"taldevia_lib_" + aPackage + "/"
												+ "taldevia_lib_" + aPackage)
										.apply(anExpresser);
							}
						}
					} });
		}

		// Every package that TALDEVIA_CONDITION does not match takes the ignore action.
		mapAndBreak(
				ImportCondition
						.create(Condition.StringCondition
								.invert(TALDEVIA_CONDITION)),
				new ImportAction[] { new ImportAction_Ignore() });

		// custom

		mapAndBreak(
				ImportCondition.create((Class<?>) null),
				new ImportAction[] { new ImportAction() {
					@Override
					public void apply(ImportExpresser anExpresser)
							throws Exception {

						// Same ignored test as the library-project rule but with no project check:
						// an ignored class gets the ignore pattern, and any other a local path
						// such as "src/com/taldevia/shop/Cart".
						String anImportName = anExpresser.getResolver()
								.getClassItem().getName();

						boolean ignored = false;
						if ((anExpresser.getResolver().getFormater() instanceof DartFormatter)) {
							DartFormatter aFormater = (DartFormatter) anExpresser
									.getResolver().getFormater();
							if (aFormater.isIgnored(anExpresser
									.getResolver().getClassItem())) {
								ignored = true;
							}
						}

						if (ignored) {

							new ImportAction_Ignore().apply(anExpresser);

						} else {
							new ImportAction_PatternLocal("src/"
									+ anImportName.replace('.', '/'))
									.apply(anExpresser);
						}
					}
				} });
	}

	/**
	 * Both overrides build the ImportMapper for one registration; this one takes a single
	 * condition, the next an array of conditions, each with the given actions.
	 */
	@Override
	protected ImportMapper createMapper(ImportCondition condition,
			ImportAction... actions) {
		return new ImportMapper(condition, actions);
	}

	@Override
	protected ImportMapper createMapper(ImportCondition[] conditions,
			ImportAction... actions) {
		return new ImportMapper(conditions, actions);
	}
}
