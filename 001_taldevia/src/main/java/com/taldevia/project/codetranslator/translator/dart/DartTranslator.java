package com.taldevia.project.codetranslator.translator.dart;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Modifier;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.skin.SKIN;
import com.taldevia.project.codetranslator.translator.java.JavaTranslator;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a .dart file for every Java unit of a source tree, through a DartFormatter, then the
 * project's EnumInitializer unit.
 */
public class DartTranslator extends JavaTranslator {

	public DartTranslator(final ProjectId aProjectId) {
		super(new DartFormatter(aProjectId));
	}

	@Override
	public DartFormatter getFormatter() {
		return (DartFormatter) super.getFormatter();
	}

	/**
	 * @see com.taldevia.project.codetranslator.translator.java.JavaTranslator#processDirectory(com.taldevia.project.codetranslator.converter.project.ProjectDataProvider, java.lang.String,
	 *      java.lang.String, boolean, java.io.FileFilter)
	 */
	@Override
	public void processDirectory(final ProjectDataProvider aProjectDataProvider, final String aSourceDirectory, final String aTargetDirectory,
			final boolean checkAlreadyRegistered, final FileFilter aFilter) throws Exception {
		super.processDirectory(aProjectDataProvider, aSourceDirectory, aTargetDirectory, checkAlreadyRegistered, aFilter);
		// The formatter has collected the enums of the units above.
		writeEnumInitializer(aProjectDataProvider, aTargetDirectory);
	}

	/**
	 * Writes aTargetDirectory/<projectId>_EnumInitializer.dart from DartFormatter.getEnums(). The
	 * unit is built as Java, class <projectId>_EnumInitializer in package com.taldevia.<projectId>,
	 * and formatted like the others. Its initialize() reads every enum constant: Dart creates a
	 * static field on first use only, and so registers the constants with EnumMapper.
	 */
	private void writeEnumInitializer(final ProjectDataProvider aProjectDataProvider, final String aTargetDirectory) throws Exception {
		final String aClassName = getFormatter().getProjectId().getId() + "_EnumInitializer";
		final CompilationUnit anUnit = new CompilationUnit("com.taldevia." + getFormatter().getProjectId().getId());
		final List<String> aConstants = new ArrayList<>();
		for (final EnumDeclarationWrapper anEnum : getFormatter().getEnums()) {
			final CompilationUnitWrapper anEnumUnit = anEnum.getRootCompilationUnit();
			anUnit.addImport((anEnumUnit.hasPackage() ? anEnumUnit.getPackage().getFullName() + "." : "") + anEnum.getName().getIdentifier());
			for (final EnumConstantDeclarationWrapper aConstant : anEnum.getEntries()) {
				aConstants.add(anEnum.getName().getIdentifier() + "." + aConstant.getName().getIdentifier());
			}
		}
		anUnit.addClass(aClassName).addMethod("initialize", Modifier.PUBLIC, Modifier.STATIC).getBody().get()
				.addStatement(JavaParser.parseStatement("Object[] aConstants = {" + String.join(", ", aConstants) + "};"));
		final StringBuilder buffer = new StringBuilder();
		getFormatter().clearImportLines();
		getFormatter().formatCompilationUnit(buffer, new CompilationUnitWrapper(aProjectDataProvider, aTargetDirectory + File.separatorChar + aClassName + ".java", anUnit), false);
		FileUtil.setContent(aTargetDirectory + File.separatorChar + aClassName + "." + SKIN.DART.getExtension(), buffer.toString());
	}
}
