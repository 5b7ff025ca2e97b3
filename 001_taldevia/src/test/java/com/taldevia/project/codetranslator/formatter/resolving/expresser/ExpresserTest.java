/*
 * Checks that the Dart mapping tables turn the field accesses, imports and type names of a
 * translated unit into the expected Dart text. Each test writes Java sources into a temporary src
 * folder and runs a JavaTranslator over them, so the ProjectDataProvider's class registry holds
 * the parsed unit. It then looks the unit up by its absolute source path and passes its nodes to
 * the mapping singletons, each node wrapped in a resolver and an expresser built on the
 * translator's formatter. The provider must be initialized before processDirectory, and the
 * lookups must use that same provider, so the registry being queried is the one the translation
 * filled.
 */
package com.taldevia.project.codetranslator.formatter.resolving.expresser;

import static org.junit.Assert.assertEquals;

import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess.FieldAccessExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.imports.ImportExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.fieldaccess.DartFieldAccessMapping;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.imports.DartImportMapping;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.type.DartTypeMapping;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.fieldaccess.FieldAccessResolver;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.imports.ImportResolver;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.translator.java.JavaTranslator;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.util.file.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Field accesses, imports and types expressed through the Dart mapping tables: custom patterns and
 * the default patterns.
 */
public class ExpresserTest {

	/**
	 * Each test gets a fresh root, so both tests can create folders named src and out without
	 * clashing.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void expressesFieldAccessesAndImports() throws Exception {
		final String aSource = folder.newFolder("src").getPath();
		// Counter sits in a subpackage of the project, so aCounter.count resolves to a project
		// field and its import to a project library.
		FileUtil.setContent(aSource + "/com/taldevia/rules/util/Counter.java", "package com.taldevia.rules.util;\npublic class Counter {\n\tpublic int count;\n}\n");
		// One array holds three JDK constants and one project field, so a single unit covers every
		// field-access case; the three imports are a mapped JDK class, an unmapped one and a
		// project class.
		FileUtil.setContent(aSource + "/com/taldevia/rules/Fields.java", "package com.taldevia.rules;\nimport java.io.File;\nimport java.util.BitSet;\nimport com.taldevia.rules.util.Counter;\n"
				+ "public class Fields {\n\tpublic Object[] all(Counter aCounter) {\n"
				+ "\t\treturn new Object[] { File.separator, Boolean.TRUE, Integer.MAX_VALUE, aCounter.count };\n\t}\n}\n");
		final ProjectDataProvider aProvider = new ProjectDataProvider("rules");
		// Initialization comes before processDirectory, which fills this provider's registry.
		aProvider.getProjectData().initialize();
		final JavaTranslator aTranslator = new JavaTranslator((ProjectId) null);
		// The written files are never read here; the test needs only the registry and the
		// formatter.
		aTranslator.processDirectory(aProvider, aSource, folder.newFolder("out").getPath(), false, null);
		final IFormatter aFormatter = aTranslator.getFormatter();
		// The registry is keyed by the absolute source path, so the key is built from aSource
		// exactly as the file was written.
		final CompilationUnitWrapper anUnit = aProvider.getProjectData().getClassRegistry().getUnit(aSource + "/com/taldevia/rules/Fields.java");

		// A TreeMap sorts by key, so toString has a fixed order: Boolean.TRUE, File.separator,
		// Integer.MAX_VALUE, then aCounter.count, because uppercase letters sort before lowercase
		// ones.
		final Map<String, String> aFieldAccesses = new TreeMap<>();
		for (final FieldAccessExprWrapper aNode : anUnit.findChild(FieldAccessExprWrapper.class)) {
			// The resolver works out what the node refers to, the expresser presents it through
			// the formatter, and the mapping picks a custom pattern or the default one to produce
			// the text.
			aFieldAccesses.put(aNode.toString(), DartFieldAccessMapping.getInstance().process(new FieldAccessExpresser(aFormatter, new FieldAccessResolver(aFormatter, aNode))));
		}
		// custom patterns for the JDK constants, the default "scope.field" for a project field
		assertEquals("{Boolean.TRUE=true, File.separator=Platform.pathSeparator, Integer.MAX_VALUE=double.maxFinite.toInt(), aCounter.count=aCounter.count}",
				aFieldAccesses.toString());

		// A list keeps the order of the import declarations, so the expected values line up with
		// File, BitSet and Counter in that order.
		final List<String> anExpressions = new ArrayList<>();
		for (final ImportDeclarationWrapper aNode : anUnit.getImports()) {
			anExpressions.add(DartImportMapping.getInstance().process(new ImportExpresser(aFormatter, new ImportResolver(aFormatter, aNode))));
		}
		// File gets its Dart libraries, an unmapped JDK class nothing (not a stray " "), a project
		// class its local library
		assertEquals(Arrays.asList("import 'dart:io';\nimport 'package:path/path.dart'", "", "import 'package:lib/src/com/taldevia/rules/util/Counter.dart'"), anExpressions);
	}

	@Test
	public void mapsIntegralTypesToInt() throws Exception {
		final String aSource = folder.newFolder("src").getPath();
		// Sizes exists only to give the type lookup a unit as context; byte is looked up although
		// Sizes declares no byte field.
		FileUtil.setContent(aSource + "/com/taldevia/rules/Sizes.java", "package com.taldevia.rules;\npublic class Sizes {\n\tpublic short small;\n\tpublic Short boxed;\n}\n");
		final ProjectDataProvider aProvider = new ProjectDataProvider("rules");
		aProvider.getProjectData().initialize();
		final JavaTranslator aTranslator = new JavaTranslator((ProjectId) null);
		aTranslator.processDirectory(aProvider, aSource, folder.newFolder("out").getPath(), false, null);
		final CompilationUnitWrapper anUnit = aProvider.getProjectData().getClassRegistry().getUnit(aSource + "/com/taldevia/rules/Sizes.java");

		final List<String> aTypes = new ArrayList<>();
		for (final String aName : new String[] { "byte", "short", "java.lang.Short" }) {
			// Primitive names and the fully qualified boxed name go through the same lookup.
			aTypes.add(DartTypeMapping.getInstance().getTypeMapping(aTranslator.getFormatter(), anUnit, aName));
		}
		// Dart has one integral type
		assertEquals(Arrays.asList("int", "int", "int"), aTypes);
	}
}
