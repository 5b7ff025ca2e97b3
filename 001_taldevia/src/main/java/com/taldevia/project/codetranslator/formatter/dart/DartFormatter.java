/*
 * Turns parsed Java compilation units into Dart source text by giving AbstractFormatter Dart
 * expression, statement, body-declaration and type formatters, and by rewriting Java modifiers,
 * package lines and imports into Dart forms or inline comments. A family of helpers answers
 * whether an item is ignored or async, and what its Dart name, imports or default value are. For
 * CODE items they match annotation names on parsed declarations; for JVM items they use reflection
 * on loaded classes, constructors, methods and fields. checkNode mutates the wrapped tree as nodes
 * are checked: it adds imports, collects enums into the shared enums list, inserts int/double
 * casts, drops Comparable and Serializable references and gives secondary parameterized
 * constructors a mapping name. formatCompilationUnit queues DartImport names as import lines,
 * which formatImportLine routes through formatImportDeclaration, both deduping against a set of
 * imports already written.
 */
package com.taldevia.project.codetranslator.formatter.dart;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.expr.CastExpr;
import com.github.javaparser.ast.expr.EnclosedExpr;
import com.taldevia.lang.enums.EnumMapper;
import com.taldevia.lang.exception.DartException;
import com.taldevia.lang.flutter.taldevia.annotation.DartAsync;
import com.taldevia.lang.flutter.taldevia.annotation.DartFieldDefaultValue;
import com.taldevia.lang.flutter.taldevia.annotation.DartIgnore;
import com.taldevia.lang.flutter.taldevia.annotation.DartImport;
import com.taldevia.lang.flutter.taldevia.annotation.DartName;
import com.taldevia.lang.flutter.taldevia.annotation.DartTypeDef;
import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.TypeName;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.analyzer.project.ProjectAnalyzer;
import com.taldevia.project.codetranslator.formatter.AbstractFormatter;
import com.taldevia.project.codetranslator.formatter.IExpressionFormatter;
import com.taldevia.project.codetranslator.formatter.IImportLine;
import com.taldevia.project.codetranslator.formatter.IStatementFormatter;
import com.taldevia.project.codetranslator.formatter.dart.bodydeclaration.DartBodyDeclarationFormatter;
import com.taldevia.project.codetranslator.formatter.dart.expression.DartExpressionFormatter;
import com.taldevia.project.codetranslator.formatter.dart.statement.DartStatementFormatter;
import com.taldevia.project.codetranslator.formatter.dart.type.DartTypeFormatter;
import com.taldevia.project.codetranslator.formatter.java.JavaImportLine;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.imports.ImportExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.imports.DartImportMapping;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.imports.ImportResolver;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayInitializerExprWrapper;
import com.taldevia.project.codetranslator.model.expression.AssignExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.NormalAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.memberpair.MemberValuePairWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.StringLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.model.packagedeclaration.PackageDeclarationWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.project.codetranslator.skin.SKIN;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class DartFormatter extends AbstractFormatter {

	public final static Logger logger = Util.getLogger(DartFormatter.class);

	/**
	 * Filled by checkNode with each enum declaration not marked DartIgnore and returned as-is by
	 * getEnums, so callers share this live list rather than a copy. Nothing checks for duplicates:
	 * checking the same declaration twice adds it twice.
	 */
	private final List<EnumDeclarationWrapper> enums = new ArrayList<EnumDeclarationWrapper>();

	public DartFormatter(ProjectId aProjectId) {
		super(aProjectId, SKIN.DART);
		
	}

	public List<EnumDeclarationWrapper> getEnums() {
		return this.enums;
	}

	/**
	 * Each of the four factory overrides hands this formatter instance to its Dart sub-formatter,
	 * so all of them are bound to this same object.
	 */
	@Override
	protected IExpressionFormatter createExpressionFormatter() {
		return new DartExpressionFormatter(this);
	}

	@Override
	protected IStatementFormatter createStatementFormatter() {
		return new DartStatementFormatter(this);
	}

	@Override
	protected DartBodyDeclarationFormatter createBodyDeclarationFormatter() {
		return new DartBodyDeclarationFormatter(this);
	}

	@Override
	protected DartTypeFormatter createTypeFormatter() {
		return new DartTypeFormatter(this);
	}

	/**
	 * Dart import URIs separate path segments with slashes, where Java import names use dots.
	 */
	@Override
	public char getImportSeparator() {
		return '/';
	}

	/**
	 * Dart has no package-wide visibility, so every other Java file in the directory of aFilePath
	 * is added to this unit as an import. The directory listed is aDirectoryPath plus the parent
	 * of aFilePath, so aFilePath is expected to be relative to aDirectoryPath and to begin with a
	 * separator.
	 */
	@Override
	public void processBefore(CompilationUnitWrapper anUnitWrapper, String aDirectoryPath, String aFilePath) {
		String aParentDir = new File(aFilePath).getParent();
		String aFileName = new File(aFilePath).getName();

		for (String aBrotherFileName : FileUtil.getRelativeFilePathList(aDirectoryPath + aParentDir, FileUtil.getFileFilter(SKIN.JAVA.getExtension()), false)) {
			// Compares bare file names, so neither this unit's own file nor any file named
			// main.java is imported.
			if (!new File(aBrotherFileName).getName().equals(aFileName) && !new File(aBrotherFileName).getName().equals("main.java")) {

				// Cutting the last five characters drops ".java"; separators then become dots and
				// the leading character is cut. With a listed name of "/Foo.java" and a parent of
				// "/com/x" this gives "/com/x/Foo", then ".com.x.Foo", then "com.x.Foo".
				String anImportPath = aParentDir + aBrotherFileName.substring(0, aBrotherFileName.length() - 5); // Without ".java"
				anImportPath = anImportPath.replace(File.separatorChar, '.');
				anImportPath = anImportPath.substring(1, anImportPath.length());

				anUnitWrapper.getCompilationUnit().addImport(anImportPath);
			}
		}
	}

	/**
	 * Java keywords with no Dart counterpart in that position are kept as inline comments rather
	 * than dropped. These are abstract on methods, static and final on type declarations, final on
	 * methods, and static on a main method with exactly one parameter.
	 */
	@Override
	public void convertModifiers(StringBuilder buffer, IModifierContainer aModifierContainer) throws Exception {
		List<String> aNewModifiers = new ArrayList<String>();
		for (String aToken : aModifierContainer.getModifiers().getModifiers()) {
			if (aToken.equals("abstract")) {
				if (aModifierContainer instanceof MethodDeclarationWrapper) {
					aToken = "/*" + aToken + "*/";
				}
			} else if (aToken.equals("static")) {
				if (aModifierContainer instanceof AbstractTypeDeclarationWrapper) {
					aToken = "/*" + aToken + "*/";
				} else if (aModifierContainer instanceof MethodDeclarationWrapper) {
					MethodDeclarationWrapper aMethod = (MethodDeclarationWrapper) aModifierContainer;
					// Only the Java entry-point shape, main with one parameter, loses static,
					// since Dart's main is a top-level function; a parameterless static main keeps
					// a plain static.
					if (aMethod.getName().getIdentifier().equals("main") && aMethod.hasParameters() && aMethod.getParameters().size() == 1) {
						aToken = "/*" + aToken + "*/";
					}
				}
			} else if (aToken.equals("final")) {
				if (aModifierContainer instanceof AbstractTypeDeclarationWrapper) {
					aToken = "/*" + aToken + "*/";
				} else if (aModifierContainer instanceof MethodDeclarationWrapper) {
					aToken = "/*" + aToken + "*/";
				}
			}

			aNewModifiers.add(aToken);

		}

		// Dispatches to this class's own two-argument overload rather than the base one, so access
		// modifiers and transient are also turned into comments on this path.
		convertModifiers(buffer, aNewModifiers);
	}

	@Override
	public void convertModifiers(StringBuilder buffer, List<String> aParameterList, NodeWrapper aNode) throws Exception {
		List<String> aNewModifiers = new ArrayList<String>();
		for (String aToken : aParameterList) {
			if (aToken.equals("final")) {
				if (aParameterList.contains("static") && (aNode instanceof VariableDeclaratorWrapper)) {
					VariableDeclaratorWrapper aVariable = (VariableDeclaratorWrapper) aNode;
					if (aVariable.getType().isPrimitiveType()) {
						aToken = "const";
					}
				} else if (aParameterList.contains("static") && (aNode instanceof MethodDeclarationWrapper)) {
					aToken = "/*" + aToken + "*/";
				} else if (!(aNode instanceof VariableDeclaratorWrapper) || (aNode.getParentNode() instanceof FieldDeclarationWrapper)) {
					aToken = "/*" + aToken + "*/";
				}
			}
			// Dart has no nested classes, so static on a type declaration, which Java allows only
			// on member types, is commented out here too.
			if (aToken.equals("static") && (aNode instanceof AbstractTypeDeclarationWrapper)) {
				aToken = "/*" + aToken + "*/";
			}
			aNewModifiers.add(aToken);

		}

		super.convertModifiers(buffer, aNewModifiers, aNode);
	}

	/**
	 * Dart has no public, private, protected or transient keywords, since privacy comes from a
	 * leading underscore, so these four become inline comments. Every other token passes through
	 * unchanged and in order.
	 */
	@Override
	public void convertModifiers(StringBuilder buffer, List<String> aParameterList) {
		List<String> aNewModifiers = new ArrayList<String>();
		for (String aToken : aParameterList) {
			if (aToken.equals("public") || aToken.equals("private") || aToken.equals("protected") || aToken.equals("transient")) {
				aToken = "/*" + aToken + "*/";
			}

			aNewModifiers.add(aToken);
		}

		super.convertModifiers(buffer, aNewModifiers);
	}

	/**
	 * Only the first type of the unit is consulted: a file whose first type carries DartIgnore is
	 * ignored as a whole, and a unit with no type is not ignored.
	 */
	public boolean isIgnored(CompilationUnitWrapper aNode) throws Exception {
		AbstractTypeDeclarationWrapper aClass = aNode.getFirstType();
		if (aClass != null) {
			if (isIgnored(aClass)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * CODE items carry the parsed declaration and are matched by annotation name; JVM items carry
	 * a loaded Class and are checked by reflection. Any other source type counts as not ignored.
	 * The constructor, method and async variants below follow the same two-way split.
	 */
	public boolean isIgnored(ClassItem aClassItem) throws Exception {
		if (aClassItem.getSourceType() == ItemSource.CODE) {
			AbstractBodyDeclarationWrapper aNode = (AbstractBodyDeclarationWrapper) aClassItem.getSourceData();
			return isIgnored(aNode);
		} else if (aClassItem.getSourceType() == ItemSource.JVM) {
			Class<?> aClass = (Class<?>) aClassItem.getSourceData();
			DartIgnore aDartIgnore = aClass.getAnnotation(DartIgnore.class);
			if (aDartIgnore != null) {
				return true;
			}
		}
		return false;
	}

	public boolean isIgnored(ConstructorItem anItem) throws Exception {
		if (anItem.getSourceType() == ItemSource.CODE) {
			AbstractBodyDeclarationWrapper aNode = (AbstractBodyDeclarationWrapper) anItem.getSourceData();
			return isIgnored(aNode);
		} else if (anItem.getSourceType() == ItemSource.JVM) {
			Constructor<?> aConstructor = (Constructor<?>) anItem.getSourceData();
			DartIgnore aDartIgnore = aConstructor.getAnnotation(DartIgnore.class);
			if (aDartIgnore != null) {
				return true;
			}
		}
		return false;
	}

	public boolean isIgnored(MethodItem anItem) throws Exception {
		if (anItem.getSourceType() == ItemSource.CODE) {
			AbstractBodyDeclarationWrapper aNode = (AbstractBodyDeclarationWrapper) anItem.getSourceData();
			return isIgnored(aNode);
		} else if (anItem.getSourceType() == ItemSource.JVM) {
			Method aMethod = (Method) anItem.getSourceData();
			DartIgnore aDartIgnore = aMethod.getAnnotation(DartIgnore.class);
			if (aDartIgnore != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A missing DartAsync annotation, or a source type that is neither CODE nor JVM, yields false.
	 */
	public boolean isAsync(MethodItem anItem) throws Exception {
		if (anItem.getSourceType() == ItemSource.CODE) {
			AbstractBodyDeclarationWrapper aNode = (AbstractBodyDeclarationWrapper) anItem.getSourceData();
			return isAsync(aNode);
		} else if (anItem.getSourceType() == ItemSource.JVM) {
			Method aMethod = (Method) anItem.getSourceData();
			DartAsync aDartAsync = aMethod.getAnnotation(DartAsync.class);
			if (aDartAsync != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches on the annotation's simple identifier only, so neither its package nor how it was
	 * imported matters. The first match returns true, and a declaration without annotations
	 * returns false.
	 */
	public boolean isIgnored(AbstractBodyDeclarationWrapper aNode) throws Exception {
		if (aNode.hasAnnotations()) {
			for (AbstractAnnotationExprWrapper anAnnotation : aNode.getAnnotations()) {
				if (anAnnotation.getName().getIdentifier().equals(DartIgnore.class.getSimpleName())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isAsync(AbstractBodyDeclarationWrapper aNode) throws Exception {
		if (aNode.hasAnnotations()) {
			for (AbstractAnnotationExprWrapper anAnnotation : aNode.getAnnotations()) {
				if (anAnnotation.getName().getIdentifier().equals(DartAsync.class.getSimpleName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns null rather than an empty list when no DartImport is found or the source type is
	 * neither CODE nor JVM. For JVM classes the list is the fixed-size view from Arrays.asList, so
	 * callers must not add to it.
	 */
	public List<String> getDartImports(ClassItem aClassItem) throws Exception {
		if (aClassItem.getSourceType() == ItemSource.CODE) {
			AbstractTypeDeclarationWrapper aNode = (AbstractTypeDeclarationWrapper) aClassItem.getSourceData();
			return getDartImports(aNode);
		} else if (aClassItem.getSourceType() == ItemSource.JVM) {
			Class<?> aClass = (Class<?>) aClassItem.getSourceData();
			DartImport aDartImport = aClass.getAnnotation(DartImport.class);
			if (aDartImport != null) {
				return Arrays.asList(aDartImport.names());
			}
		}
		return null;
	}

	/**
	 * Flattens string literals and arbitrarily nested array initializers into one list in source
	 * order, so {"a", {"b", "c"}} yields [a, b, c] and an empty initializer yields an empty list.
	 * Any other expression, for example a constant reference or a concatenation, throws.
	 */
	public List<String> getExpressionValues(AbstractExpressionWrapper anExpression) throws Exception {
		List<String> aValues = new ArrayList<String>();

		if (anExpression instanceof ArrayInitializerExprWrapper) {
			ArrayInitializerExprWrapper aCastedExpression = (ArrayInitializerExprWrapper) anExpression;

			for (AbstractExpressionWrapper anExpressionItem : aCastedExpression.getValues()) {
				List<String> anExpressionValues = getExpressionValues(anExpressionItem);
				if (!CollectionUtil.isEmptyOrNull(anExpressionValues)) {
					aValues.addAll(anExpressionValues);
				}
			}
		} else if (anExpression instanceof StringLiteralExprWrapper) {
			StringLiteralExprWrapper aCastedExpression = (StringLiteralExprWrapper) anExpression;

			String aValue = aCastedExpression.getValue();
			aValues.add(aValue);
		} else {
			throw new Exception("Unhandled type(" + anExpression.getClass().getName() + ")");
		}
		return aValues;
	}

	public List<String> getDartImports(AbstractTypeDeclarationWrapper aNode) throws Exception {
		if (aNode.hasAnnotations()) {
			for (AbstractAnnotationExprWrapper anAnnotation : aNode.getAnnotations()) {
				if (anAnnotation.getName().getIdentifier().equals(DartImport.class.getSimpleName())) {
					NormalAnnotationExprWrapper aNormalAnnotation = (NormalAnnotationExprWrapper) anAnnotation;
					for (MemberValuePairWrapper aPair : aNormalAnnotation.getPairs()) {
						if (aPair.getName().getIdentifier().equals("names")) {
							List<String> aValues = getExpressionValues(aPair.getValue());
							return aValues;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The CODE case expects a ConstructorDeclarationWrapper as source data and reads DartName from
	 * source. JVM constructors are read by reflection, and a missing name gives null.
	 */
	public String getDartName(ConstructorItem aConstructorItem) throws Exception {

		if (aConstructorItem.getSourceType() == ItemSource.CODE) {
			ConstructorDeclarationWrapper aNode = (ConstructorDeclarationWrapper) aConstructorItem.getSourceData();
			return getDartName(aNode);
		} else if (aConstructorItem.getSourceType() == ItemSource.JVM) {
			Constructor<?> aConstructor = (Constructor<?>) aConstructorItem.getSourceData();
			DartName aDartName = aConstructor.getAnnotation(DartName.class);
			if (aDartName != null) {
				return aDartName.name();
			}
		}
		return null;
	}

	public String getDartName(MethodItem aMethodItem) throws Exception {
		if (aMethodItem.getSourceType() == ItemSource.CODE) {
			MethodDeclarationWrapper aNode = (MethodDeclarationWrapper) aMethodItem.getSourceData();
			return getDartName(aNode);
		} else if (aMethodItem.getSourceType() == ItemSource.JVM) {
			Method aMethod = (Method) aMethodItem.getSourceData();
			DartName aDartName = aMethod.getAnnotation(DartName.class);
			if (aDartName != null) {
				return aDartName.name();
			}
		}
		return null;
	}

	public String getDartName(AbstractBodyDeclarationWrapper aNode) throws Exception {
		if (aNode.hasAnnotations()) {
			for (AbstractAnnotationExprWrapper anAnnotation : aNode.getAnnotations()) {
				if (anAnnotation.getName().getIdentifier().equals(DartName.class.getSimpleName())) {
					NormalAnnotationExprWrapper aNormalAnnotation = (NormalAnnotationExprWrapper) anAnnotation;
					for (MemberValuePairWrapper aPair : aNormalAnnotation.getPairs()) {
						if (aPair.getName().getIdentifier().equals("name")) {
							List<String> aValues = getExpressionValues(aPair.getValue());
							return aValues.get(0);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same shape as getDartName, for DartFieldDefaultValue on fields: CODE fields are read from
	 * source, JVM fields by reflection, and a missing annotation gives null.
	 */
	public String getDartFieldDefaultValue(FieldItem aFieldItem) throws Exception {

		if (aFieldItem.getSourceType() == ItemSource.CODE) {
			FieldDeclarationWrapper aNode = (FieldDeclarationWrapper) aFieldItem.getSourceData();
			return getDartFieldDefaultValue(aNode);
		} else if (aFieldItem.getSourceType() == ItemSource.JVM) {
			Field aField = (Field) aFieldItem.getSourceData();
			DartFieldDefaultValue aDartFieldDefaultValue = aField.getAnnotation(DartFieldDefaultValue.class);
			if (aDartFieldDefaultValue != null) {
				return aDartFieldDefaultValue.value();
			}
		}
		return null;
	}

	/**
	 * Reads the value member and returns its first string, so the same single-value and
	 * empty-array rules as getDartName apply.
	 */
	public String getDartFieldDefaultValue(AbstractBodyDeclarationWrapper aNode) throws Exception {
		if (aNode.hasAnnotations()) {
			for (AbstractAnnotationExprWrapper anAnnotation : aNode.getAnnotations()) {
				if (anAnnotation.getName().getIdentifier().equals(DartFieldDefaultValue.class.getSimpleName())) {
					NormalAnnotationExprWrapper aNormalAnnotation = (NormalAnnotationExprWrapper) anAnnotation;
					for (MemberValuePairWrapper aPair : aNormalAnnotation.getPairs()) {
						if (aPair.getName().getIdentifier().equals("value")) {
							List<String> aValues = getExpressionValues(aPair.getValue());
							return aValues.get(0);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * An ignored unit writes nothing to the buffer, not even imports. Otherwise the DartImport
	 * names of every type in the unit, not only the first, are queued as import lines before the
	 * base class formats the unit.
	 */
	@Override
	public void formatCompilationUnit(StringBuilder buffer, CompilationUnitWrapper aNode, boolean externalizeSubTypes) throws Exception {

		if (isIgnored(aNode)) {
			return;
		}

		for (AbstractTypeDeclarationWrapper aTypeDeclaration : aNode.getTypes()) {
			List<String> aDartImports = getDartImports(aTypeDeclaration);
			if (!CollectionUtil.isEmptyOrNull(aDartImports)) {
				for (String anImport: aDartImports) {
					// Wrapping each raw name in a JavaImportLine makes formatImportLine send it
					// through formatImportDeclaration. DartImport names therefore pass the same
					// EnumInitializer and mapping rules as ordinary Java imports.
					addImportLine(new JavaImportLine() {
						@Override
						public String format() {
							return anImport;
						}
					});
				}
			}
		}

		super.formatCompilationUnit(buffer, aNode, externalizeSubTypes);
	}

	/**
	 * Dart has no package statement, so the package is written as a line comment, for example
	 * "//package com.x.y".
	 */
	@Override
	public void formatPackageDeclaration(StringBuilder buffer, PackageDeclarationWrapper aNode) throws Exception {
		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		startLine(buffer);
		buffer.append("//package ");
		buffer.append(aNode.getFullName());
		endLine(buffer);

		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * Writes annotations, modifiers, type and name in Java order, adding a space after the
	 * annotation and modifier groups only when they are present.
	 */
	@Override
	public void formatParameter(StringBuilder buffer, ParameterWrapper aNode) throws Exception {
		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		if (aNode.hasAnnotations()) {
			convertAnnotations(buffer, aNode.getAnnotations());
			space(buffer);
		}

		if (aNode.getModifiers().hasModifiers()) {
			convertModifiers(buffer, aNode);
			space(buffer);
		}

		formatType(buffer, aNode.getType());

		buffer.append(" ");

		buffer.append(aNode.getName().getIdentifier());

		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * Modifiers go through the three-argument convertModifiers with this declarator as the node.
	 * That overload turns final into const, a comment or a plain final depending on whether the
	 * variable is static, primitive or a field.
	 */
	@Override
	public void formatVariableDeclarator(StringBuilder buffer, Modifiers aModifiers, VariableDeclaratorWrapper aNode) throws Exception {

		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		startLine(buffer, aNode.getLevel() - 2);

		if (aModifiers.hasModifiers()) {
			convertModifiers(buffer, aModifiers.getModifiers(), aNode);
			space(buffer);
		}

		formatType(buffer, aNode.getType());

		space(buffer);

		buffer.append(aNode.getName().getIdentifier());

		String aFieldDefaultValue = null;

		// With an initializer the output reads "type name = expression;", and without one "type
		// name;". The semicolon is written in both cases.
		if (aNode.hasInitializer()) {
			space(buffer);
			buffer.append("=");
			space(buffer);

			if (aFieldDefaultValue != null) {
				buffer.append(aFieldDefaultValue);
			} else {
				formatExpression(buffer, aNode.getInitializer());
			}
		} else if (aFieldDefaultValue != null) {
			space(buffer);
			buffer.append("=");
			space(buffer);
			buffer.append(aFieldDefaultValue);
		}

		buffer.append(";");

		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * Deduplicates on the formatted string. Any JavaImportLine is routed through
	 * formatImportDeclaration as a non-static, non-asterisk Java import, and its raw name is not
	 * added to the set here. Other lines are written as "import 'x'" and recorded, so a second
	 * identical line is skipped.
	 */
	@Override
	public void formatImportLine(StringBuilder buffer, CompilationUnitWrapper aRootNode, IImportLine aNode, Set<String> anImports) throws Exception {
		String anImport = aNode.format();

		if (!anImports.contains(anImport)) {

			boolean ignored = false;
			if (aNode instanceof JavaImportLine) {
				JavaImportLine aJavaImportLine = (JavaImportLine) aNode;
				formatImportDeclaration(buffer, new ImportDeclarationWrapper(aRootNode, new ImportDeclaration(aJavaImportLine.format(), false, false)), anImports);
				ignored = true;
			}

			if (!ignored) {
				startLine(buffer);
				buffer.append("import '" + anImport + "'");
				endLine(buffer);

				anImports.add(anImport);
			}
		}
	}

	@Override
	public void formatImportDeclaration(StringBuilder buffer, ImportDeclarationWrapper aNode, Set<String> anImports) throws Exception {
		String anImportName = aNode.getFullName();

		if (anImportName.startsWith("com.taldevia.") && anImportName.endsWith("_EnumInitializer")) {

			// The EnumInitializer import is assumed to have at least four dot-separated segments.
			// The third segment is the project id and the fourth is the shown symbol. For example,
			// "com.taldevia.p1.Foo_EnumInitializer" becomes "import
			// 'package:taldevia_lib_p1/taldevia_lib_p1.dart' show Foo_EnumInitializer". Fewer
			// segments throw ArrayIndexOutOfBoundsException.
			String[] tokens = anImportName.split("\\.");
			String projectId = tokens[2];
			String aPackage = "taldevia_lib_" + projectId;
			String expression = "import 'package:" + aPackage + "/" + aPackage + ".dart' show " + tokens[3];
			// The Dart import is written only if the set does not hold it yet, but the Java import
			// is written as a comment each time the declaration is formatted.
			if (!anImports.contains(expression)) {
				startLine(buffer);
				buffer.append(expression);
				endLine(buffer);
			}

			startLine(buffer);
			buffer.append("//");
			buffer.append("import ");
			buffer.append(anImportName);

			// The set records the Dart expression, so a later Java import of the same symbol finds
			// its line already written and skips it.
			anImports.add(expression);
		} else {
			// Other imports are resolved and expressed through the DartImportMapping singleton,
			// whose result decides the branch below.
			ImportResolver resolver = new ImportResolver(this, aNode);
			ImportExpresser expresser = new ImportExpresser(this, resolver);

			String expression = DartImportMapping.getInstance().process(expresser);

			// A null result, or one equal to the node's own text, falls back to the base class.
			// Any other result replaces the Java import, which is then kept as a comment.
			if ((expression != null) && !expression.equals(aNode.toString())) {

				if (!anImports.contains(expression)) {
					// An empty mapping result writes no import line but is still recorded, so the
					// Java import survives only as the comment.
					if (!StringUtil.isEmptyOrNull(expression)) {
						startLine(buffer);
						buffer.append(expression);
						endLine(buffer);
					}
					anImports.add(expression);
				}

				startLine(buffer);
				buffer.append("//");
				buffer.append("import ");
				buffer.append(anImportName);

			} else {
				super.formatImportDeclaration(buffer, aNode, anImports);
			}
		}
	}

	/**
	 * Resolves the declaration to a ClassItem first; when that lookup returns null, the
	 * declaration is not treated as a typedef.
	 */
	public boolean isTypeDef(ClassOrInterfaceDeclarationWrapper aClassDeclaration) throws Exception {
		ClassItem anItem = ClassAnalyzer.getClass(aClassDeclaration, false, true);
		if (anItem != null) {
			return isTypeDef(anItem);
		}
		return false;
	}

	/**
	 * Uses the same lookup as isTypeDef, so a class that cannot be resolved is not a callback.
	 */
	public boolean isCallback(ClassOrInterfaceDeclarationWrapper aClassDeclaration) throws Exception {
		ClassItem anItem = ClassAnalyzer.getClass(aClassDeclaration, false, true);
		if (anItem != null) {
			return isCallback(anItem);
		}
		return false;
	}

	/**
	 * Decided purely by the simple-name prefix "callback_", for example "callback_onTap";
	 * annotations play no part.
	 */
	public boolean isCallback(ClassItem anItem) {
		return anItem.getSimpleName().startsWith("callback_");
	}

	/**
	 * Annotated declarations count as typedefs. For CODE items the annotation result is returned
	 * directly. The interface fallback below is therefore reached only for JVM classes without
	 * DartTypeDef and for items of other source types.
	 */
	public boolean isTypeDef(ClassItem anItem) throws Exception {
		if (anItem.getSourceType() == ItemSource.CODE) {
			AbstractBodyDeclarationWrapper aNode = (AbstractBodyDeclarationWrapper) anItem.getSourceData();
			return isTypeDefFromAnnotation(aNode);
		} else if (anItem.getSourceType() == ItemSource.JVM) {
			Class<?> aClass = (Class<?>) anItem.getSourceData();
			DartTypeDef aDartTypeDef = aClass.getAnnotation(DartTypeDef.class);
			if (aDartTypeDef != null) {
				return true;
			}
		}

		// An interface that declares a method named typedef_callback is treated as a typedef even
		// without the annotation.
		if (anItem.isInterface()) {
			return anItem.getMethodNames().contains("typedef_callback");
		}

		return false;

	}

	public boolean isTypeDefFromAnnotation(AbstractBodyDeclarationWrapper aNode) throws Exception {
		if (aNode.hasAnnotations()) {
			for (AbstractAnnotationExprWrapper anAnnotation : aNode.getAnnotations()) {
				if (anAnnotation.getName().getIdentifier().equals(DartTypeDef.class.getSimpleName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The base check runs first. Each instanceof block below then runs independently, and several
	 * of them rewrite the tree in place.
	 */
	@Override
	public void checkNode(NodeWrapper aNode) throws Exception {
		super.checkNode(aNode);

		if (aNode instanceof CompilationUnitWrapper) {
			CompilationUnitWrapper anUnit = (CompilationUnitWrapper) aNode;
			// Every unit imports DartException except one whose first type is itself named
			// DartException, which would otherwise import itself. Units whose first type is an
			// enum also import EnumMapper.
			if (!anUnit.getFirstType().getName().getIdentifier().equals(DartException.class.getSimpleName())) {
				anUnit.getCompilationUnit().addImport(DartException.class);
			}
			if (anUnit.getFirstType().isEnum()) {
				anUnit.getCompilationUnit().addImport(EnumMapper.class);
			}

			ProjectAnalyzer.replaceEnums(anUnit);
			
		}

		if (aNode instanceof EnumDeclarationWrapper) {
			EnumDeclarationWrapper anEnumDeclaration = (EnumDeclarationWrapper) aNode;

			// Ignored enums are left out, so they never appear in getEnums.
			if (!isIgnored(anEnumDeclaration)) {
				this.enums.add(anEnumDeclaration);
			}
		}

		// Dart does not convert implicitly between int and double, so an assignment between the
		// two gets an explicit cast on its value. The assignment operator is not inspected, so "i
		// += d" becomes "i += (int) (d)".
		if (aNode instanceof AssignExprWrapper) {
			AssignExprWrapper anAssignExpression = (AssignExprWrapper) aNode;

			String aTargetType = ExpressionAnalyzer.getExpressionType(anAssignExpression, anAssignExpression.getTarget(), false, false, true);
			String aValueType = ExpressionAnalyzer.getExpressionType(anAssignExpression, anAssignExpression.getValue(), false, false, true);

			// An unresolvable type falls back to the Object class item, whose name matches none of
			// the int or double names, so no cast is added.
			ClassItem aTargetClass = aNode.getProjectData().getClassRegistry().getItem(aTargetType);
			if (aTargetClass == null) {
				aTargetClass = aNode.getProjectData().getClassRegistry().getItem(Object.class.getName());
			}
			ClassItem aValueClass = aNode.getProjectData().getClassRegistry().getItem(aValueType);
			if (aValueClass == null) {
				aValueClass = aNode.getProjectData().getClassRegistry().getItem(Object.class.getName());
			}

			if ((aTargetClass.getName().equals(int.class.getName()) || aTargetClass.getName().equals(Integer.class.getName()))
					&& (aValueClass.getName().equals(double.class.getName()) || aValueClass.getName().equals(Double.class.getName()))) {

				// The value is parenthesized before casting so the cast covers the whole
				// expression: "i = d * 2" becomes "i = (int) (d * 2)". Without the EnclosedExpr it
				// would print as "(int) d * 2" and cast only d.
				CastExpr aCastExpression = new CastExpr(JavaParser.parseType(int.class.getName()), new EnclosedExpr(anAssignExpression.getValue().getNode()));

				anAssignExpression.getNode().replace(anAssignExpression.getValue().getNode(), aCastExpression);
				// Called after each direct edit of the JavaParser node in this method, so the
				// wrapper's children match the edited node.
				anAssignExpression.rebuildChilds();

			}
			// Mirrors the previous case: with x a double and n an int, "x = n" becomes "x =
			// (double) (n)". Both cases cannot fire on one assignment, since the target cannot be
			// both int and double.
			if ((aTargetClass.getName().equals(double.class.getName()) || aTargetClass.getName().equals(Double.class.getName()))
					&& (aValueClass.getName().equals(int.class.getName()) || aValueClass.getName().equals(Integer.class.getName()))) {

				CastExpr aCastExpression = new CastExpr(JavaParser.parseType(double.class.getName()), new EnclosedExpr(anAssignExpression.getValue().getNode()));

				anAssignExpression.getNode().replace(anAssignExpression.getValue().getNode(), aCastExpression);
				anAssignExpression.rebuildChilds();

			}
		}

		if (aNode instanceof AbstractTypeWrapper) {
			AbstractTypeWrapper aType = (AbstractTypeWrapper) aNode;

			// Unknown and union (multi-catch) types are skipped before any lookup. A resolved
			// Comparable or Serializable reference is removed from its parent node, for example
			// from an implements list.
			if (!aType.getNode().isUnknownType() && !aType.getNode().isUnionType()) {

				// A type that findClass cannot resolve stays in place. Only exact name matches on
				// java.lang.Comparable or java.io.Serializable are removed.
				ClassItem anItem = ClassAnalyzer.findClass(aType);
				if ((anItem != null) && (anItem.getName().equals(Comparable.class.getName()) || anItem.getName().equals(Serializable.class.getName()))) {
					// Removal edits the parent's JavaParser node and then rebuilds the parent
					// wrapper, so "implements Comparable<Foo>, Runnable" keeps only Runnable.
					aType.getParentNode().getNode().remove(aType.getNode());
					aType.getParentNode().rebuildChilds();
				}

			}
		}

		// Dart has no constructor overloading. Each parameterized constructor after the first in
		// its declaring type therefore gets a mapping name: the constructor item's name, then
		// ".from", then the joined simple names of its parameter types. Constructors with a
		// DartName, without parameters, or whose parent is not a type declaration are left alone.
		if (aNode instanceof ConstructorDeclarationWrapper) {
			ConstructorDeclarationWrapper aConstructor = (ConstructorDeclarationWrapper) aNode;

			if (aConstructor.hasParameters() && (aConstructor.getParentNode() instanceof AbstractTypeDeclarationWrapper)) {

				String aDartName = getDartName(aConstructor);
				if (aDartName == null) {

					AbstractTypeDeclarationWrapper aClass = (AbstractTypeDeclarationWrapper) aConstructor.getParentNode();

					List<ConstructorDeclarationWrapper> aConstructors = aClass.getConstructorsWithParameters();
					// Identity is checked by comparing printed text with the first entry of
					// getConstructorsWithParameters, so that first constructor never gets a
					// mapping name here.
					if (aConstructors.size() > 0 && !aConstructor.toString().equals(aConstructors.get(0).toString())) {

						// A constructor that ConstructorAnalyzer cannot resolve keeps no mapping
						// name.
						ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(aConstructor, false, true);

						if (aConstructorItem != null) {

							List<String> aParameterKeys = new ArrayList<String>();
							for (String aParameter : aConstructorItem.getParameters()) {
								aParameterKeys.add(TypeName.parse(aParameter).getSimpleName());
							}

							String aMappingName = aConstructorItem.getName() + ".from" + StringUtil.formatAsString(aParameterKeys, '$');
							// Brackets are not valid in a Dart identifier, so each "[]" becomes
							// "_array", and a key such as "int[]" ends up as "int_array" in the
							// name.
							aMappingName = aMappingName.replaceAll("\\[\\]", "_array");

							aConstructorItem.setMappingName(aMappingName);
						}

					}
				}
			}
		}
	}
}
