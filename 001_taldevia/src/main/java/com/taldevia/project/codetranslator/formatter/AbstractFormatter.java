/*
 * Turns a parsed Java syntax tree, wrapped in the project's node wrappers, back into source text
 * appended to a StringBuilder. Each node kind is dispatched to one of four delegate formatters for
 * types, expressions, statements and body declarations. Subclasses build those delegates through
 * factory methods called from the constructor. Shared helpers write separated lists, modifiers,
 * scopes, comments and sorted, de-duplicated imports; imports added through addImportLine build up
 * on the instance until clearImportLines is called. Scope queries match resolved classes, fields,
 * constructors and methods against the project's class registry and hierarchy, and customFormat
 * evaluates a JavaScript pattern through the javax.script API.
 */
package com.taldevia.project.codetranslator.formatter;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.arraylevel.ArrayCreationLevelWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.AnnotationMemberDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.InitializerDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AnnotationDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.comment.CommentWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayInitializerExprWrapper;
import com.taldevia.project.codetranslator.model.expression.AssignExprWrapper;
import com.taldevia.project.codetranslator.model.expression.BinaryExprWrapper;
import com.taldevia.project.codetranslator.model.expression.CastExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ClassExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ConditionalExprWrapper;
import com.taldevia.project.codetranslator.model.expression.EnclosedExprWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.InstanceOfExprWrapper;
import com.taldevia.project.codetranslator.model.expression.LambdaExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.SuperExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ThisExprWrapper;
import com.taldevia.project.codetranslator.model.expression.UnaryExprWrapper;
import com.taldevia.project.codetranslator.model.expression.VariableDeclarationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.MarkerAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.NormalAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.SingleMemberAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.memberpair.MemberValuePairWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.BooleanLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.CharLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.DoubleLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.IntegerLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.LongLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.NullLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.StringLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.model.packagedeclaration.PackageDeclarationWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.AssertStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.BlockStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.BreakStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ContinueStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.DoStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.EmptyStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ExplicitConstructorInvocationStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ExpressionStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ForEachStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ForStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.IfStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.LabeledStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ReturnStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SwitchEntryStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SwitchStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SynchronizedStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ThrowStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.TryStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.WhileStmtWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.IntersectionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnknownTypeWrapper;
import com.taldevia.project.codetranslator.model.type.VoidTypeWrapper;
import com.taldevia.project.codetranslator.model.type.WildcardTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.AbstractReferenceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.project.codetranslator.skin.SKIN;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Base for target-specific formatters. The public format and convert methods call each other
 * recursively and share only the import list and the delegates, so one instance can format several
 * units as long as import lines are cleared between them.
 */
public abstract class AbstractFormatter implements IFormatter {

	// *********** attributes ************
	private final ProjectId projectId;

	/**
	 * Skin handed in by the caller and exposed through getSkin for the delegates and subclasses to
	 * read.
	 */
	private final SKIN skin;

	/**
	 * Delegates are created once in the constructor and kept for the instance's lifetime; every
	 * dispatch method reads them through the getters, so a subclass can override a getter to
	 * redirect a single node family.
	 */
	private final ITypeFormatter typeFormatter;

	private final IExpressionFormatter expressionFormatter;

	private final IStatementFormatter statementFormatter;

	private final IBodyDeclarationFormatter bodyDeclarationFormatter;

	/**
	 * Extra imports gathered from outside the tree. They are written by formatCompilationUnit next
	 * to the unit's own import lines and are kept until clearImportLines runs, so lines added for
	 * one unit also show up in the next unless cleared.
	 */
	private final List<IImportLine> importLines = new ArrayList<>();

	/**
	 * Class constructor
	 * 
	 * @param aProjectId
	 * @param aSkin
	 */
	protected AbstractFormatter(final ProjectId aProjectId, final SKIN aSkin) {
		// projectId and skin are assigned before the factory calls, so a factory may already use
		// getProjectId and getSkin. The factories run from this constructor, before any subclass
		// constructor body, so they must not rely on fields the subclass sets in its own
		// constructor.
		super();
		this.projectId = aProjectId;
		this.skin = aSkin;
		typeFormatter = createTypeFormatter();
		expressionFormatter = createExpressionFormatter();
		statementFormatter = createStatementFormatter();
		bodyDeclarationFormatter = createBodyDeclarationFormatter();
	}

	@Override
	public ProjectId getProjectId() {
		return projectId;
	}

	@Override
	public SKIN getSkin() {
		return skin;
	}

	/**
	 * Method used to create Type Formatter.
	 * 
	 * @return ITypeFormatter
	 */
	protected abstract ITypeFormatter createTypeFormatter();

	/**
	 * Method used to create Expression Formatter.
	 * 
	 * @return IExpressionFormatter
	 */
	protected abstract IExpressionFormatter createExpressionFormatter();

	/**
	 * Method used to create Statement Formatter.
	 * 
	 * @return IStatementFormatter
	 */
	protected abstract IStatementFormatter createStatementFormatter();

	/**
	 * Method used to create BodyDeclaration Formatter.
	 * 
	 * @return IBodyDeclarationFormatter
	 */
	protected abstract IBodyDeclarationFormatter createBodyDeclarationFormatter();

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#getImportSeparator()
	 */
	@Override
	public char getImportSeparator() {
		// Default separator between the parts of a qualified import name; target formatters may
		// override it.
		return '.';
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#clearImportLines()
	 */
	@Override
	public void clearImportLines() {
		// Must be called between compilation units, because formatCompilationUnit reads this list
		// but never empties it.
		importLines.clear();
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#processBefore(com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper, java.lang.String, java.lang.String)
	 */
	@Override
	public void processBefore(final CompilationUnitWrapper anUnitWrapper, final String aDirectoryPath, final String aFilePath) {
		// do nothing
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#addImportLine(com.taldevia.project.codetranslator.formatter.IImportLine)
	 */
	@Override
	public void addImportLine(final IImportLine anImportLine) {
		// Duplicates are allowed here; they are dropped at write time by the seen-set in
		// formatImportLine.
		importLines.add(anImportLine);
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#getTypeFormatter()
	 */
	@Override
	public ITypeFormatter getTypeFormatter() {
		return typeFormatter;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#getExpressionFormatter()
	 */
	@Override
	public IExpressionFormatter getExpressionFormatter() {
		return expressionFormatter;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#getStatementFormatter()
	 */
	@Override
	public IStatementFormatter getStatementFormatter() {
		return statementFormatter;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#getBodyDeclarationFormatter()
	 */
	@Override
	public IBodyDeclarationFormatter getBodyDeclarationFormatter() {
		return bodyDeclarationFormatter;
	}

	/**
	 * Throws an exception describing a node that no formatter handles.
	 * 
	 * @param aNode
	 * @throws Exception : always
	 */
	public void throwUnhandledNode(final NodeWrapper aNode) throws Exception {
		// The message holds the JavaParser node's class name and its printed source, so the
		// failing construct can be located in the input. Every dispatch method ends in this call
		// when no branch matches.
		throw new Exception("Unhandled node(" + aNode.getNode().getClass().getName() + "):\n\t" + aNode.getNode());
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#indent(java.lang.StringBuilder, int)
	 */
	@Override
	public void indent(StringBuilder buffer, final int level) {
		// Writes two spaces per level, so level 3 gives six spaces; zero or a negative level
		// writes nothing, which keeps the level minus 2 offsets used in the comment code from
		// failing.
		for (int i = 0; i < level; i++) {
			buffer.append("  ");
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#startLine(java.lang.StringBuilder)
	 */
	@Override
	public void startLine(StringBuilder buffer) {
		// Lines are opened by writing the newline first, so output never ends with a trailing
		// newline and the first line of a buffer begins with an empty line.
		buffer.append("\n");
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#startLine(java.lang.StringBuilder, int)
	 */
	@Override
	public void startLine(StringBuilder buffer, int level) {
		// Newline then indentation, so a later append starts at the given nesting level.
		startLine(buffer);
		indent(buffer, level);
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#endLine(java.lang.StringBuilder)
	 */
	@Override
	public void endLine(StringBuilder buffer) {
		// The default statement terminator; callers that add a semicolon through this method pick
		// up a target's override.
		buffer.append(";");
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#endLine(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper)
	 */
	@Override
	public void endLine(StringBuilder buffer, final AbstractStmtWrapper aNode) {
		// Statements that carry their own braces or layout (try, if, for, for-each, while, block,
		// switch, switch entry) and return get no terminator here; every other kind gets one. A
		// return therefore relies on its statement formatter to write its own terminator.
		if (!(aNode.isTry() || aNode.isIf() || aNode.isFor() || aNode.isForEach() || aNode.isWhile() || aNode.isReturn() || aNode.isBlock() || aNode.isSwitch() || aNode
				.isSwitchEntry())) {
			endLine(buffer);
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#space(java.lang.StringBuilder)
	 */
	@Override
	public void space(StringBuilder buffer) {
		buffer.append(" ");
	}

	/**
	 * Write scope for expression.
	 * 
	 * @param buffer
	 * @param aScope
	 * @throws Exception
	 */
	@Override
	public void convertScope(StringBuilder buffer, final AbstractExpressionWrapper aScope) throws Exception {
		// A null scope writes nothing; otherwise the scope is written followed by a dot, e.g.
		// scope a.b becomes "a.b." ready for the member name.
		if (aScope != null) {
			formatExpression(buffer, aScope);
			buffer.append(".");
		}
	}

	/**
	 * Write scope for type.
	 * 
	 * @param buffer
	 * @param aScope
	 * @throws Exception
	 */
	@Override
	public void convertScope(StringBuilder buffer, final AbstractTypeWrapper aScope) throws Exception {
		// Same as the expression variant, for qualified types such as the outer part of Map.Entry,
		// which becomes "Map.".
		if (aScope != null) {
			formatType(buffer, aScope);
			buffer.append(".");
		}
	}

	/**
	 * Write modifiers.
	 * 
	 * @param buffer
	 * @param aModifierContainer
	 * @throws Exception
	 */
	@Override
	public void convertModifiers(StringBuilder buffer, final IModifierContainer aModifierContainer) throws Exception {
		// Unwraps the container's Modifiers into its list of modifier strings and writes them
		// through the list variant.
		convertModifiers(buffer, aModifierContainer.getModifiers().getModifiers());
	}

	/**
	 * Write modifiers.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertModifiers(StringBuilder buffer, final List<String> aParameterList, final NodeWrapper aNode) throws Exception {
		// The node is ignored in this base class and only the strings are written;
		// formatVariableDeclarator passes its declarator here so that an override can choose
		// modifiers per node.
		convertModifiers(buffer, aParameterList);
	}

	/**
	 * Write modifiers.
	 * 
	 * @param buffer
	 * @param aParameterList
	 */
	@Override
	public void convertModifiers(StringBuilder buffer, final List<String> aParameterList) {
		// Null or empty writes nothing. Entries are joined by single spaces with none after the
		// last, e.g. public, static becomes "public static"; callers add the following space
		// themselves.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {

			for (int i = 0; i < aParameterList.size(); i++) {
				String aWrapper = aParameterList.get(i);
				buffer.append(aWrapper);

				if (i < aParameterList.size() - 1) {
					space(buffer);
				}
			}
		}
	}

	/**
	 * Write MemberValuePair.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertPairs(StringBuilder buffer, final List<MemberValuePairWrapper> aParameterList) throws Exception {
		// An empty or null list writes nothing, not even parentheses; otherwise pairs are wrapped
		// as in "(name = 1, other = 2)" with each pair written by formatMemberValuePair.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			buffer.append("(");
			for (int i = 0; i < aParameterList.size(); i++) {
				MemberValuePairWrapper aWrapper = aParameterList.get(i);

				formatMemberValuePair(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}
			buffer.append(")");
		}
	}

	/**
	 * Write Expressions for try.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertTryExpressions(StringBuilder buffer, final List<AbstractExpressionWrapper> aParameterList) throws Exception {
		// Try resources are separated by the statement terminator from endLine and the last one
		// gets none, e.g. two resources a and b become "a;b" when the terminator is ";".
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractExpressionWrapper aWrapper = aParameterList.get(i);

				formatExpression(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					endLine(buffer);
				}
			}
		}
	}

	/**
	 * Write Expressions.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertExpressions(StringBuilder buffer, final List<AbstractExpressionWrapper> aParameterList) throws Exception {
		// Comma-separated expressions with no brackets; used by convertArguments and open to any
		// caller that supplies its own delimiters.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractExpressionWrapper aWrapper = aParameterList.get(i);

				formatExpression(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}
		}
	}

	/**
	 * Write array creation levels.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertLevels(StringBuilder buffer, final List<ArrayCreationLevelWrapper> aParameterList) throws Exception {
		// Each creation level becomes bracket, optional dimension expression, bracket, with a
		// space between levels; dimensions 3 and none give "[3] []".
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				ArrayCreationLevelWrapper aWrapper = aParameterList.get(i);
				buffer.append("[");
				if (aWrapper.hasDimension()) {
					formatExpression(buffer, aWrapper.getDimension());
				}
				buffer.append("]");
				if (i < aParameterList.size() - 1) {
					buffer.append(" ");
				}
			}
		}
	}

	/**
	 * Write members.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertMembers(StringBuilder buffer, final List<AbstractBodyDeclarationWrapper> aParameterList) throws Exception {
		// Members are separated by a bare newline with none after the last; any indentation comes
		// from the body declaration formatter.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractBodyDeclarationWrapper aWrapper = aParameterList.get(i);

				formatBodyDeclaration(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append("\n");
				}
			}
		}
	}

	/**
	 * Write enum entries.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertEnumEntries(StringBuilder buffer, final List<EnumConstantDeclarationWrapper> aParameterList) throws Exception {
		// Constants are separated by commas with no space and the terminator follows the last one,
		// e.g. RED and GREEN give "RED,GREEN;" when the constant formatter writes just the names.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				EnumConstantDeclarationWrapper aWrapper = aParameterList.get(i);

				getBodyDeclarationFormatter().formatEnumConstantDeclaration(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(",");
				} else {
					endLine(buffer);
				}
			}
		}
	}

	/**
	 * Write Annotation.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertAnnotations(StringBuilder buffer, final List<AbstractAnnotationExprWrapper> aParameterList) throws Exception {
		// Annotations are written back to back with no separator, so any spacing between them has
		// to come from the expression formatter; callers such as formatParameter only add one
		// space after the whole list.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractAnnotationExprWrapper aWrapper = aParameterList.get(i);

				formatExpression(buffer, aWrapper);
			}
		}
	}

	/**
	 * Write Thrown Exceptions.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertThrownExceptions(StringBuilder buffer, final List<AbstractReferenceTypeWrapper> aParameterList) throws Exception {
		// Writes nothing when there are no exceptions; otherwise a leading space so the clause
		// attaches to the closing parenthesis, as in " throws IOException, SQLException".
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			space(buffer);
			buffer.append("throws");
			space(buffer);

			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractReferenceTypeWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}
		}
	}

	/**
	 * Write TypeArguments for ObjectCreation.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertObjectCreationTypeArguments(StringBuilder buffer, final List<AbstractTypeWrapper> aParameterList) throws Exception {
		// Brackets are written even when the list is null or empty, so an empty list produces the
		// diamond "<> "; each non-empty result also ends with a space.
		buffer.append("<");
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractTypeWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}
		}
		buffer.append("> ");
	}

	/**
	 * Write TypeArguments for ClassOrInterfaceType.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertClassOrInterfaceTypeTypeArguments(StringBuilder buffer, final List<AbstractTypeWrapper> aParameterList) throws Exception {
		// Only null suppresses the brackets: an empty, non-null list still writes "<> ", while
		// String and Integer give "<String, Integer> ".
		if (aParameterList != null) {
			buffer.append("<");
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractTypeWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}

			buffer.append("> ");
		}
	}

	/**
	 * Write TypeArguments.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertTypeArguments(StringBuilder buffer, final List<AbstractTypeWrapper> aParameterList) throws Exception {
		// Unlike the two variants above, both null and empty write nothing; otherwise the
		// arguments are bracketed with a trailing space.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			buffer.append("<");
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractTypeWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}

			buffer.append("> ");

		}
	}

	/**
	 * Write TypeBounds.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertTypeBounds(StringBuilder buffer, final List<ClassOrInterfaceTypeWrapper> aParameterList) throws Exception {
		// Bounds are joined by "& " with no space before the ampersand, so A and B become "A& B",
		// which differs from the " & " used for intersection types.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				ClassOrInterfaceTypeWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append("& ");
				}
			}
		}
	}

	/**
	 * Write Types.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertTypes(StringBuilder buffer, final List<ClassOrInterfaceTypeWrapper> aParameterList) throws Exception {
		// Comma-separated types without brackets or a leading keyword; the caller writes any
		// extends or implements keyword.
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				ClassOrInterfaceTypeWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}
		}
	}

	/**
	 * Write TypeParameters.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertTypeParameters(StringBuilder buffer, final List<TypeParameterWrapper> aParameterList) throws Exception {
		// Written only when parameters exist; each parameter is written through formatType, which
		// lets the type formatter add its bounds, and the list ends with "> ".
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			buffer.append("<");
			for (int i = 0; i < aParameterList.size(); i++) {
				TypeParameterWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}
			buffer.append("> ");
		}
	}

	/**
	 * Write Arguments.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertArguments(StringBuilder buffer, final List<AbstractExpressionWrapper> aParameterList) throws Exception {
		// Parentheses are always written, so a call with no arguments still gives "()".
		buffer.append("(");
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			convertExpressions(buffer, aParameterList);
		}
		buffer.append(")");
	}

	/**
	 * Write Parameters.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertParameters(StringBuilder buffer, final List<ParameterWrapper> aParameterList) throws Exception {
		// Parentheses are always written; two parameters give "(int a, String b)", each via
		// formatParameter, which handles annotations, modifiers and varargs.
		buffer.append("(");
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				ParameterWrapper aWrapper = aParameterList.get(i);

				formatParameter(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(", ");
				}
			}
		}
		buffer.append(")");
	}

	/**
	 * Write elements of union.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertUnionElements(StringBuilder buffer, final List<AbstractTypeWrapper> aParameterList) throws Exception {
		// Alternatives are joined by " | ", as in a multi-catch "IOException | SQLException".
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractTypeWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(" | ");
				}
			}
		}
	}

	/**
	 * Write elements of intersection.
	 * 
	 * @param buffer
	 * @param aParameterList
	 * @throws Exception
	 */
	@Override
	public void convertIntersectionElements(StringBuilder buffer, final List<AbstractTypeWrapper> aParameterList) throws Exception {
		// Members are joined by " & ", as in a cast to "Runnable & Serializable".
		if (!CollectionUtil.isEmptyOrNull(aParameterList)) {
			for (int i = 0; i < aParameterList.size(); i++) {
				AbstractTypeWrapper aWrapper = aParameterList.get(i);

				formatType(buffer, aWrapper);

				if (i < aParameterList.size() - 1) {
					buffer.append(" & ");
				}
			}
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatCompilationUnit(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper,
	 *      boolean)
	 */
	@Override
	public void formatCompilationUnit(StringBuilder buffer, final CompilationUnitWrapper aNode, final boolean externalizeSubTypes) throws Exception {
		// code begin
		if (aNode.hasCommentBefore()) {
			// Output order is leading comment, package, unit import lines, collected import lines,
			// source imports, types, trailing comment.
			formatComment(buffer, aNode.getComment());
		}

		// The package line itself opens with a newline, and this extra startLine leaves a blank
		// line before the imports.
		if (aNode.hasPackage()) {
			formatPackageDeclaration(buffer, aNode.getPackage());
			startLine(buffer);
		}

		// One seen-set shared by all three import sources, so an import that reaches it first from
		// a unit line suppresses the same text from the collected lines and from the source
		// imports. A TreeSet is used for membership only; the writing order comes from the sorts
		// below.
		final Set<String> anImports = new TreeSet<>();

		// Unit ImportLines
		List<IImportLine> anUnitImportLines = aNode.getImportLines();
		if (!CollectionUtil.isEmptyOrNull(anUnitImportLines)) {
			// Sorts the unit's list in place by formatted text, so the wrapper's own list is
			// reordered as a side effect.
			Collections.sort(anUnitImportLines, new Comparator<IImportLine>() {

				@Override
				public int compare(IImportLine o1, IImportLine o2) {
					int result = 0;

					if (result == 0) {
						result = o1.format().compareTo(o2.format());
					}

					return result;
				}
			});

			for (IImportLine anImportLine : anUnitImportLines) {
				formatImportLine(buffer, aNode, anImportLine, anImports);
			}

			startLine(buffer);
		}

		// ImportLines
		List<IImportLine> anImportLines = importLines;
		// Also sorts the instance field in place, so the collected lines stay sorted after this
		// call.
		if (!CollectionUtil.isEmptyOrNull(anImportLines)) {
			Collections.sort(anImportLines, new Comparator<IImportLine>() {

				@Override
				public int compare(IImportLine o1, IImportLine o2) {
					return o1.format().compareTo(o2.format());
				}
			});

			for (IImportLine anImportLine : anImportLines) {
				formatImportLine(buffer, aNode, anImportLine, anImports);
			}

			startLine(buffer);
		}

		// ImportDeclarationWrappers
		if (aNode.hasImports()) {
			// Source imports are sorted in place by full name and written last; any that were
			// already produced from an import line are skipped.
			List<ImportDeclarationWrapper> anImportDeclarations = aNode.getImports();
			Collections.sort(anImportDeclarations, new Comparator<ImportDeclarationWrapper>() {

				@Override
				public int compare(ImportDeclarationWrapper o1, ImportDeclarationWrapper o2) {
					return o1.getFullName().compareTo(o2.getFullName());
				}
			});

			for (ImportDeclarationWrapper anImportDeclaration : anImportDeclarations) {
				formatImportDeclaration(buffer, anImportDeclaration, anImports);
			}

			startLine(buffer);
		}

		// Types
		if (aNode.hasTypes()) {
			// With externalizing on, only the first type of the unit is written and the other
			// top-level types are left for the caller; otherwise all of them are written in
			// declaration order.
			if (externalizeSubTypes) {
				formatBodyDeclaration(buffer, aNode.getTypes().get(0));
			} else {
				for (AbstractTypeDeclarationWrapper aTypeDeclaration : aNode.getTypes()) {
					formatBodyDeclaration(buffer, aTypeDeclaration);
				}
			}
		}

		// code end
		if (aNode.hasCommentAfter()) {
			// Both the leading and trailing branches write the node's single comment, as returned
			// by getComment.
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatPackageDeclaration(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.packagedeclaration.PackageDeclarationWrapper)
	 */
	@Override
	public void formatPackageDeclaration(StringBuilder buffer, final PackageDeclarationWrapper aNode) throws Exception {
		// code begin
		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		// Opens a fresh line so the keyword does not run into a preceding comment, then writes
		// e.g. "package a.b;" using the overridable terminator.
		startLine(buffer);
		buffer.append("package ");
		buffer.append(aNode.getFullName());
		endLine(buffer);

		// code end
		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * Format Import line of CompilationUnitWrapper.
	 * 
	 * @param buffer : to write
	 * @param aRootNode
	 * @param aNode
	 * @param anImports : to avoid duplicate imports
	 * @throws Exception : can be thrown by formatter
	 */
	@Override
	public void formatImportLine(StringBuilder buffer, final CompilationUnitWrapper aRootNode, final IImportLine aNode, final Set<String> anImports) throws Exception {
		// code begin
		String anImport = aNode.format();
		// The formatted text is the de-duplication key, so two lines that format identically are
		// written once.
		if (!anImports.contains(anImport)) {
			startLine(buffer);
			buffer.append("import ");
			buffer.append(anImport);
			endLine(buffer);

			// The key is recorded only after writing, so the first occurrence wins and later ones
			// are dropped without output.
			anImports.add(anImport);
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatImportDeclaration(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper,
	 *      java.util.Set)
	 */
	@Override
	public void formatImportDeclaration(StringBuilder buffer, final ImportDeclarationWrapper aNode, final Set<String> anImports) throws Exception {
		// Keyed on the full name alone, so a static and a non-static import of the same name count
		// as duplicates and only the first is written.
		String anImport = aNode.getFullName();
		if (!anImports.contains(anImport)) {
			// code begin
			if (aNode.hasCommentBefore()) {
				formatComment(buffer, aNode.getComment());
			}

			startLine(buffer);
			// The static form is written only for static imports, giving either "import static
			// a.B.c;" or "import a.B;".
			buffer.append(aNode.isStatic() ? "import static " : "import ");
			buffer.append(anImport);
			endLine(buffer);

			// code end
			if (aNode.hasCommentAfter()) {
				formatComment(buffer, aNode.getComment());
			}

			// Adding the key here also stops formatCompilationUnit's later sources from writing
			// this import again.
			anImports.add(anImport);
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatBodyDeclaration(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper)
	 */
	@Override
	public void formatBodyDeclaration(StringBuilder buffer, final AbstractBodyDeclarationWrapper aNode) throws Exception {
		// code begin
		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		// Dispatches on the wrapper's kind tests to the matching body declaration method after a
		// cast; the casts hold only if each kind test matches the wrapper's actual class. Unknown
		// kinds throw through throwUnhandledNode.
		if (aNode.isClassOrInterface()) {
			getBodyDeclarationFormatter().formatClassOrInterfaceDeclaration(buffer, (ClassOrInterfaceDeclarationWrapper) aNode);
		} else if (aNode.isConstructor()) {
			getBodyDeclarationFormatter().formatConstructorDeclaration(buffer, (ConstructorDeclarationWrapper) aNode);
		} else if (aNode.isEnum()) {
			getBodyDeclarationFormatter().formatEnumDeclaration(buffer, (EnumDeclarationWrapper) aNode);
		} else if (aNode.isEnumConstant()) {
			getBodyDeclarationFormatter().formatEnumConstantDeclaration(buffer, (EnumConstantDeclarationWrapper) aNode);
		} else if (aNode.isField()) {
			getBodyDeclarationFormatter().formatFieldDeclaration(buffer, (FieldDeclarationWrapper) aNode);
		} else if (aNode.isMethod()) {
			getBodyDeclarationFormatter().formatMethodDeclaration(buffer, (MethodDeclarationWrapper) aNode);
		} else if (aNode.isAnnotation()) {
			getBodyDeclarationFormatter().formatAnnotationDeclaration(buffer, (AnnotationDeclarationWrapper) aNode);
		} else if (aNode.isAnnotationMember()) {
			getBodyDeclarationFormatter().formatAnnotationMemberDeclaration(buffer, (AnnotationMemberDeclarationWrapper) aNode);
		} else if (aNode.isInitializer()) {
			getBodyDeclarationFormatter().formatInitializerDeclaration(buffer, (InitializerDeclarationWrapper) aNode);
		} else {
			// Any body declaration kind not in the chain above ends formatting with an exception
			// rather than being skipped.
			throwUnhandledNode(aNode);
		}

		// code end
		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatStatement(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper)
	 */
	@Override
	public void formatStatement(StringBuilder buffer, final AbstractStmtWrapper aNode) throws Exception {
		// The terminator is on by default; the three-argument variant lets a caller that writes
		// its own separators turn it off.
		formatStatement(buffer, aNode, true);
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatStatement(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper, boolean)
	 */
	@Override
	public void formatStatement(StringBuilder buffer, final AbstractStmtWrapper aNode, final boolean withEnd) throws Exception {
		// code begin
		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		// Each branch casts to the matching wrapper, delegates to the statement formatter, then
		// adds the terminator through endLine, which itself skips block-like statements and
		// return; with withEnd false no terminator is written for any kind.
		if (aNode.isBlock()) {
			getStatementFormatter().formatStatementBlock(buffer, (BlockStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isBreak()) {
			getStatementFormatter().formatStatementBreak(buffer, (BreakStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isExplicitConstructorInvocation()) {
			getStatementFormatter().formatStatementExplicitConstructorInvocation(buffer, (ExplicitConstructorInvocationStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isExpression()) {
			getStatementFormatter().formatStatementExpression(buffer, (ExpressionStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isFor()) {
			getStatementFormatter().formatStatementFor(buffer, (ForStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isForEach()) {
			getStatementFormatter().formatStatementForeach(buffer, (ForEachStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isIf()) {
			getStatementFormatter().formatStatementIf(buffer, (IfStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isReturn()) {
			getStatementFormatter().formatStatementReturn(buffer, (ReturnStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isThrow()) {
			getStatementFormatter().formatStatementThrow(buffer, (ThrowStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isTry()) {
			getStatementFormatter().formatStatementTry(buffer, (TryStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isSwitch()) {
			getStatementFormatter().formatStatementSwitch(buffer, (SwitchStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isSwitchEntry()) {
			getStatementFormatter().formatStatementSwitchEntry(buffer, (SwitchEntryStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isWhile()) {
			getStatementFormatter().formatStatementWhile(buffer, (WhileStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isDo()) {
			getStatementFormatter().formatStatementDo(buffer, (DoStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isEmpty()) {
			getStatementFormatter().formatStatementEmpty(buffer, (EmptyStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isLabeled()) {
			getStatementFormatter().formatStatementLabeled(buffer, (LabeledStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isContinue()) {
			getStatementFormatter().formatStatementContinue(buffer, (ContinueStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isAssertStatement()) {
			getStatementFormatter().formatStatementAssert(buffer, (AssertStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else if (aNode.isSynchronizedStatement()) {
			getStatementFormatter().formatStatementSynchronized(buffer, (SynchronizedStmtWrapper) aNode);
			if (withEnd) {
				endLine(buffer, aNode);
			}
		} else {
			// Unknown statement kinds abort formatting with the offending node in the message.
			throwUnhandledNode(aNode);
		}

		// code end
		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatVariableDeclarator(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.Modifiers,
	 *      com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper)
	 */
	@Override
	public void formatVariableDeclarator(StringBuilder buffer, final Modifiers aModifiers, final VariableDeclaratorWrapper aNode) throws Exception {
		// code begin
		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		// Each declarator starts on its own line, two levels shallower than its tree depth; a
		// declarator at level 4 gets a newline and four spaces.
		this.startLine(buffer, aNode.getLevel() - 2);
		// Modifiers go through the node-aware variant so overrides can adjust them per declarator,
		// and a space is added only when modifiers were written.
		if (aModifiers.hasModifiers()) {
			convertModifiers(buffer, aModifiers.getModifiers(), aNode);
			space(buffer);
		}

		// type and name
		formatType(buffer, aNode.getType());

		space(buffer);
		buffer.append(aNode.getName().getIdentifier());

		// value
		if (aNode.hasInitializer()) {
			space(buffer);
			buffer.append("=");
			space(buffer);

			formatExpression(buffer, aNode.getInitializer());
		}

		// The semicolon is appended directly rather than through endLine, so overriding endLine
		// does not change declarator output; a full line reads e.g. "private int count = 0;".
		buffer.append(";");

		// code end
		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatMemberValuePair(java.lang.StringBuilder,
	 *      com.taldevia.project.codetranslator.model.expression.annotation.memberpair.MemberValuePairWrapper)
	 */
	@Override
	public void formatMemberValuePair(StringBuilder buffer, final MemberValuePairWrapper aNode) throws Exception {
		// code begin
		buffer.append(aNode.getName().getIdentifier());
		// Writes "name = value" with a single space on each side of the equals sign; the value is
		// any expression, such as an array initializer.
		space(buffer);
		buffer.append("=");
		space(buffer);

		formatExpression(buffer, aNode.getValue());

		// code end
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatType(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper)
	 */
	@Override
	public void formatType(StringBuilder buffer, final AbstractTypeWrapper aNode) throws Exception {
		// Type parameters are included by default; the boolean variant lets callers leave them
		// out.
		formatType(buffer, aNode, true);
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#getTypeName(com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper)
	 */
	@Override
	public String getTypeName(final AbstractTypeWrapper aNode) throws Exception {
		// Returns a name only for class or interface, primitive, type parameter, array and void
		// types; wildcard, union, intersection and unknown types throw.
		if (aNode.isClassOrInterfaceType()) {
			return getTypeFormatter().getTypeNameForClassOrInterfaceType((ClassOrInterfaceTypeWrapper) aNode);
		} else if (aNode.isPrimitiveType()) {
			return getTypeFormatter().getTypeNameForPrimitiveType((PrimitiveTypeWrapper) aNode);
		} else if (aNode.isTypeParameter()) {
			return getTypeFormatter().getTypeNameForTypeParameter((TypeParameterWrapper) aNode);
		} else if (aNode.isArrayType()) {
			return getTypeFormatter().getTypeNameForArrayType((ArrayTypeWrapper) aNode);
		} else if (aNode.isVoidType()) {
			return getTypeFormatter().getTypeNameForVoidType((VoidTypeWrapper) aNode);
		} else {
			throwUnhandledNode(aNode);
			// unreachable instruction
			return null;
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatType(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper,
	 *      boolean)
	 */
	@Override
	public void formatType(StringBuilder buffer, final AbstractTypeWrapper aNode, final boolean withTypeParameters) throws Exception {
		// code begin
		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		// The withTypeParameters flag is passed on only to class or interface types and array
		// types; the other kinds are written the same either way.
		if (aNode.isClassOrInterfaceType()) {
			getTypeFormatter().formatClassOrInterfaceType(buffer, (ClassOrInterfaceTypeWrapper) aNode, withTypeParameters);
		} else if (aNode.isPrimitiveType()) {
			getTypeFormatter().formatPrimitiveType(buffer, (PrimitiveTypeWrapper) aNode);
		} else if (aNode.isTypeParameter()) {
			getTypeFormatter().formatTypeParameter(buffer, (TypeParameterWrapper) aNode);
		} else if (aNode.isArrayType()) {
			getTypeFormatter().formatArrayType(buffer, (ArrayTypeWrapper) aNode, withTypeParameters);
		} else if (aNode.isVoidType()) {
			getTypeFormatter().formatVoidType(buffer, (VoidTypeWrapper) aNode);
		} else if (aNode.isWildcardType()) {
			getTypeFormatter().formatWildcardType(buffer, (WildcardTypeWrapper) aNode);
		} else if (aNode.isUnionType()) {
			getTypeFormatter().formatUnionType(buffer, (UnionTypeWrapper) aNode);
		} else if (aNode.isIntersectionType()) {
			getTypeFormatter().formatIntersectionType(buffer, (IntersectionTypeWrapper) aNode);
		} else if (aNode.isUnknownType()) {
			getTypeFormatter().formatUnknownType(buffer, (UnknownTypeWrapper) aNode);
		} else {
			throwUnhandledNode(aNode);
		}

		// code end
		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatExpression(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper)
	 */
	@Override
	public void formatExpression(StringBuilder buffer, final AbstractExpressionWrapper aNode) throws Exception {
		// code begin
		if (aNode.hasCommentBefore()) {
			// When an expression has a leading comment, a newline indented at level minus 1
			// follows it so the expression starts on its own line; at level 3 that is four spaces.
			// The trailing comment gets no such line break.
			formatComment(buffer, aNode.getComment());
			this.startLine(buffer, aNode.getLevel() - 1);
		}

		if (aNode.isAssign()) {
			getExpressionFormatter().formatExpressionAssign(buffer, (AssignExprWrapper) aNode);
		} else if (aNode.isFieldAccess()) {
			getExpressionFormatter().formatExpressionFieldAccess(buffer, (FieldAccessExprWrapper) aNode);
		} else if (aNode.isMethodCall()) {
			getExpressionFormatter().formatExpressionMethodCall(buffer, (MethodCallExprWrapper) aNode);
		} else if (aNode.isThis()) {
			getExpressionFormatter().formatExpressionThis(buffer, (ThisExprWrapper) aNode);
		} else if (aNode.isClass()) {
			getExpressionFormatter().formatExpressionClass(buffer, (ClassExprWrapper) aNode);
		} else if (aNode.isName()) {
			getExpressionFormatter().formatExpressionName(buffer, (NameExprWrapper) aNode);
		} else if (aNode.isBinary()) {
			getExpressionFormatter().formatExpressionBinary(buffer, (BinaryExprWrapper) aNode);
		} else if (aNode.isBooleanLiteral()) {
			getExpressionFormatter().formatExpressionBooleanLiteral(buffer, (BooleanLiteralExprWrapper) aNode);
		} else if (aNode.isDoubleLiteral()) {
			getExpressionFormatter().formatExpressionDoubleLiteral(buffer, (DoubleLiteralExprWrapper) aNode);
		} else if (aNode.isIntegerLiteral()) {
			getExpressionFormatter().formatExpressionIntegerLiteral(buffer, (IntegerLiteralExprWrapper) aNode);
		} else if (aNode.isLongLiteral()) {
			getExpressionFormatter().formatExpressionLongLiteral(buffer, (LongLiteralExprWrapper) aNode);
		} else if (aNode.isCharLiteral()) {
			getExpressionFormatter().formatExpressionCharLiteral(buffer, (CharLiteralExprWrapper) aNode);
		} else if (aNode.isStringLiteral()) {
			getExpressionFormatter().formatExpressionStringLiteral(buffer, (StringLiteralExprWrapper) aNode);
		} else if (aNode.isNullLiteral()) {
			getExpressionFormatter().formatExpressionNullLiteral(buffer, (NullLiteralExprWrapper) aNode);
		} else if (aNode.isUnary()) {
			getExpressionFormatter().formatExpressionUnary(buffer, (UnaryExprWrapper) aNode);
		} else if (aNode.isCast()) {
			getExpressionFormatter().formatExpressionCast(buffer, (CastExprWrapper) aNode);
		} else if (aNode.isObjectCreation()) {
			getExpressionFormatter().formatExpressionObjectCreation(buffer, (ObjectCreationExprWrapper) aNode);
		} else if (aNode.isArrayCreation()) {
			getExpressionFormatter().formatExpressionArrayCreation(buffer, (ArrayCreationExprWrapper) aNode);
		} else if (aNode.isArrayInitializer()) {
			getExpressionFormatter().formatExpressionArrayInitializer(buffer, (ArrayInitializerExprWrapper) aNode);
		} else if (aNode.isArrayAccess()) {
			getExpressionFormatter().formatExpressionArrayAccess(buffer, (ArrayAccessExprWrapper) aNode);
		} else if (aNode.isVariableDeclaration()) {
			getExpressionFormatter().formatExpressionVariableDeclaration(buffer, (VariableDeclarationExprWrapper) aNode);
		} else if (aNode.isEnclosed()) {
			getExpressionFormatter().formatExpressionEnclosed(buffer, (EnclosedExprWrapper) aNode);
		} else if (aNode.isInstanceOf()) {
			getExpressionFormatter().formatExpressionInstanceOf(buffer, (InstanceOfExprWrapper) aNode);
		} else if (aNode.isMarkerAnnotation()) {
			getExpressionFormatter().formatExpressionMarkerAnnotation(buffer, (MarkerAnnotationExprWrapper) aNode);
		} else if (aNode.isNormalAnnotation()) {
			getExpressionFormatter().formatExpressionNormalAnnotation(buffer, (NormalAnnotationExprWrapper) aNode);
		} else if (aNode.isSingleMemberAnnotation()) {
			getExpressionFormatter().formatExpressionSingleMemberAnnotation(buffer, (SingleMemberAnnotationExprWrapper) aNode);
		} else if (aNode.isConditional()) {
			getExpressionFormatter().formatExpressionConditional(buffer, (ConditionalExprWrapper) aNode);
		} else if (aNode.isSuper()) {
			getExpressionFormatter().formatExpressionSuper(buffer, (SuperExprWrapper) aNode);
		} else if (aNode.isLambda()) {
			getExpressionFormatter().formatExpressionLambda(buffer, (LambdaExprWrapper) aNode);
		} else {
			throwUnhandledNode(aNode);
		}

		// code end
		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatComment(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.comment.CommentWrapper)
	 */
	@Override
	public void formatComment(StringBuilder buffer, final CommentWrapper aNode) throws Exception {
		// Each of the three comment kinds may open a new line before and after itself, indented at
		// level minus 2; these breaks depend on whether the parent carries the comment before or
		// after it.
		if (aNode.isBlockComment()) {
			if (aNode.getParentNode().hasCommentBefore()) {
				this.startLine(buffer, aNode.getLevel() - 2);
			}

			// Block comment content is written unchanged between the delimiters, including any
			// newlines it holds.
			buffer.append("/*");
			buffer.append(aNode.getContent());
			buffer.append("*/");

			if (aNode.getParentNode().hasCommentAfter()) {
				this.startLine(buffer, aNode.getLevel() - 2);
			}
		} else if (aNode.isJavadocComment()) {
			if (aNode.getParentNode().hasCommentBefore()) {
				this.startLine(buffer, aNode.getLevel() - 2);
			}

			buffer.append("/**");
			// Javadoc content is split into lines, each line trimmed, and blank ones dropped;
			// content "\n * Sum.\n " yields the single line "* Sum.", each kept line written on
			// its own indented line, and the closing delimiter placed on a new line.
			String[] aLines = aNode.getContent().split("\n");

			for (String aLine : aLines) {

				aLine = aLine.trim();

				if (!StringUtil.isEmptyOrNull(aLine)) {
					startLine(buffer, aNode.getLevel() - 2);
					buffer.append(aLine);
				}
			}

			this.startLine(buffer, aNode.getLevel() - 2);
			buffer.append("*/");

			if (aNode.getParentNode().hasCommentAfter()) {
				this.startLine(buffer, aNode.getLevel() - 2);
			}
		} else if (aNode.isLineComment()) {
			if (aNode.getParentNode().hasCommentBefore()) {
				this.startLine(buffer, aNode.getLevel() - 2);
			}

			// Line comment content is written right after the two slashes; any space inside the
			// content is kept as is.
			buffer.append("//");
			buffer.append(aNode.getContent());

			if (aNode.getParentNode().hasCommentAfter()) {
				this.startLine(buffer, aNode.getLevel() - 2);
			}
		} else {
			// A comment of any other kind stops formatting with an exception.
			throwUnhandledNode(aNode);
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatParameter(java.lang.StringBuilder, com.taldevia.project.codetranslator.model.parameter.ParameterWrapper)
	 */
	@Override
	public void formatParameter(StringBuilder buffer, final ParameterWrapper aNode) throws Exception {
		// code begin
		if (aNode.hasCommentBefore()) {
			formatComment(buffer, aNode.getComment());
		}

		// Annotations come first and are followed by one space, then modifiers with one space,
		// then the type.
		if (aNode.hasAnnotations()) {
			convertAnnotations(buffer, aNode.getAnnotations());
			space(buffer);
		}

		if (aNode.getModifiers().hasModifiers()) {
			convertModifiers(buffer, aNode);
			space(buffer);
		}

		formatType(buffer, aNode.getType());

		// For a varargs parameter the ellipsis is written right after the type, as in "String...
		// args".
		if (aNode.isVarArgs()) {
			buffer.append("...");
		}

		// The separator before the name is a literal space rather than space(), so overriding
		// space does not affect parameters.
		buffer.append(" ");
		buffer.append(aNode.getName().getIdentifier());

		// code end
		if (aNode.hasCommentAfter()) {
			formatComment(buffer, aNode.getComment());
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#customFormat(com.taldevia.project.codetranslator.model.NodeWrapper, java.util.Map, java.lang.String)
	 */
	@Override
	public String customFormat(final NodeWrapper aNode, final Map<String, String> values, final String pattern) throws Exception {
		try {
			// Builds a script defining a function format that assigns each map entry to a variable
			// named by its key and returns the pattern expression; the pattern and keys are
			// inserted verbatim, so the pattern must be a valid JavaScript expression over those
			// names.
			StringBuilder script = new StringBuilder();
			script.append("\nfunction format()");
			script.append("\n{");
			for (String key : values.keySet()) {
				String value = values.get(key);

				if (value != null) {
					// escape the value so it stays inside the single-quoted script string
					value = value.replace("\\", "\\\\");
					value = value.replace("'", "\\'");
					value = value.replace("\r", "\\r");
					// Newlines are swapped for the "#N" marker before being placed in the
					// single-quoted literal, and turned back into newlines after evaluation.
					value = value.replace("\n", "#N");
				} else {
					// A null value becomes an empty string so the variable is still defined when
					// the pattern uses it.
					value = "";
				}

				// E.g. key name with value it's gives the line name='it\'s'; and pattern name +
				// '()' then returns "it's()".
				script.append("\n\t" + key + "='" + value + "';");
			}
			script.append("\n\treturn " + pattern + ";");
			script.append("\n}");
			// A new engine is looked up and the script evaluated on every call, so no variables
			// carry over between calls.
			ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
			engine.eval(script.toString());
			Invocable invocable = (Invocable) engine;
			// The cast requires the pattern to produce a string; any other result throws
			// ClassCastException, which the catch below wraps.
			String aValue = (String) invocable.invokeFunction("format");

			// Besides restoring "#N" as a newline, "$N" in the result becomes a backslash followed
			// by n, which lets a pattern emit an escaped newline into generated source.
			if (aValue != null) {
				aValue = aValue.replace("#N", "\n");
				aValue = aValue.replace("$N", "\\n");
			}

			return aValue;
		} catch (Exception e) {
			// Any failure, whether the engine lookup, evaluation or cast, is rethrown with the
			// node class, node, pattern and values so a bad pattern can be traced.
			throw new Exception("Error while formating type(" + aNode.getClass().getName() + ") node(" + aNode + ") with script(" + pattern + ") and values(" + values + ")", e);
		}
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#formatFile(com.taldevia.project.codetranslator.converter.project.ProjectDataProvider, java.lang.String, java.lang.String)
	 */
	@Override
	public void formatFile(final ProjectDataProvider aProjectDataProvider, final String aSourceFile, final String aTargetFile) throws Exception {
		// Parses the source file with JavaParser and wraps the resulting unit with the project
		// data, giving the wrapper tree the dispatch methods walk.
		CompilationUnit anUnit = JavaParser.parse(new File(aSourceFile));
		CompilationUnitWrapper anUnitWrapper = new CompilationUnitWrapper(aProjectDataProvider, aSourceFile, anUnit);

		StringBuilder buffer = new StringBuilder();
		// Externalizing is off, so every top-level type in the file is written to the same output.
		formatCompilationUnit(buffer, anUnitWrapper, false);

		// The whole text is built in memory and written only after formatting succeeds, so a
		// thrown exception leaves the target file unwritten.
		FileUtil.setContent(aTargetFile, buffer.toString());
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#isClass(com.taldevia.project.codetranslator.analyzer.clazz.ClassItem, java.lang.Class, boolean)
	 */
	@Override
	public boolean isClass(final ClassItem aClassItem, final Class<?> aClass, final boolean checkParent) throws Exception {
		// A null item is false. Otherwise the full class names are compared, then, if asked, the
		// item's full list of parents in the class hierarchy is searched for the class name.
		if (aClassItem != null) {
			if (aClassItem.getName().equals(aClass.getName())) {
				return true;
			} else if (checkParent) {
				List<String> aParents = aClassItem.getProjectData().getClassHierarchy().getFullParents(aClassItem.getName());

				if (aParents.contains(aClass.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#isEqualsClass(java.lang.String, java.lang.Class)
	 */
	@Override
	public boolean isEqualsClass(final String aName, final Class<?> aClass) throws Exception {
		// Compares against the simple name only, so "String" matches String.class while
		// "java.lang.String" does not.
		if (aName.equals(aClass.getSimpleName())) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#isImportScope(com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper, java.lang.Class,
	 *      boolean)
	 */
	@Override
	public boolean isImportScope(final ImportDeclarationWrapper aNode, final Class<?> aClass, final boolean checkParents) throws Exception {
		// The import's full name is looked up in the project class registry; an import the
		// registry does not know is false.
		ClassItem anItem = aNode.getProjectData().getClassRegistry().getItem(aNode.getFullName());
		if (anItem != null) {
			if (anItem.getName().equals(aClass.getName())) {
				return true;
			} else if (checkParents) {
				List<String> aParents = aNode.getProjectData().getClassHierarchy().getFullParents(anItem.getName());

				if (aParents.contains(aClass.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#isTypeScope(com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper, java.lang.Class,
	 *      boolean)
	 */
	@Override
	public boolean isTypeScope(final ClassOrInterfaceTypeWrapper aNode, final Class<?> aClass, final boolean checkParents) throws Exception {
		// The type is resolved to a class item through ClassAnalyzer; when resolution gives null
		// the result is false, otherwise the same exact-then-parents test as isClass applies.
		ClassItem anItem = ClassAnalyzer.getClass(aNode, false, true);
		if (anItem != null) {
			if (anItem.getName().equals(aClass.getName())) {
				return true;
			} else if (checkParents) {
				List<String> aParents = aNode.getProjectData().getClassHierarchy().getFullParents(anItem.getName());

				if (aParents.contains(aClass.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#isTypeScope(com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper, java.lang.Class, boolean)
	 */
	@Override
	public boolean isTypeScope(final PrimitiveTypeWrapper aNode, final Class<?> aClass, final boolean checkParents) throws Exception {
		// Primitive types are looked up in the registry by the lower-cased enum name of their
		// kind, so INT is looked up as "int".
		ClassItem anItem = aNode.getProjectData().getClassRegistry().getItem(aNode.getPrimitiveType().getType().name().toLowerCase());
		if (anItem != null) {
			if (anItem.getName().equals(aClass.getName())) {
				return true;
			} else if (checkParents) {
				List<String> aParents = aNode.getProjectData().getClassHierarchy().getFullParents(anItem.getName());

				if (aParents.contains(aClass.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#isFieldScope(com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper, java.lang.Class)
	 */
	@Override
	public boolean isFieldScope(final FieldAccessExprWrapper aNode, final Class<?> aClass) throws Exception {
		// The parent classes of the field's owner are always searched; there is no flag here to
		// restrict the test to the exact class.
		FieldItem anItem = FieldAnalyzer.getField(aNode, true, true);
		if (anItem != null) {
			if (anItem.getParentClass().getName().equals(aClass.getName())) {
				return true;
			} else {
				List<String> aParents = aNode.getProjectData().getClassHierarchy().getFullParents(anItem.getParentClass().getName());

				if (aParents.contains(aClass.getName())) {
					return true;
				}
			}
		}

		// If the field cannot be matched through its owner, the inferred type of the scope
		// expression is compared by exact full name, without a parent search.
		if (aNode.hasScope()) {
			String aTypeName = ExpressionAnalyzer.getExpressionType(aNode, aNode.getScope(), true, true, true);

			if (aTypeName != null) {
				if (aTypeName.equals(aClass.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#isConstructorScope(com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper, java.lang.Class)
	 */
	@Override
	public boolean isConstructorScope(final ObjectCreationExprWrapper aNode, final Class<?> aClass) throws Exception {
		// Same two-step test as isFieldScope: the resolved constructor's class and its parents,
		// then the full type name of the scope.
		ConstructorItem anItem = ConstructorAnalyzer.getConstructor(aNode, true, true);

		if (anItem != null) {
			if (anItem.getParentClass().getName().equals(aClass.getName())) {
				return true;
			} else {
				List<String> aParents = aNode.getProjectData().getClassHierarchy().getFullParents(anItem.getParentClass().getName());

				if (aParents.contains(aClass.getName())) {
					return true;
				}
			}
		}

		// The scope is a type here, so its full name comes from ClassAnalyzer rather than
		// expression type inference.
		if (aNode.hasScope()) {
			String aTypeName = ClassAnalyzer.getTypeFullName(aNode.getScope());
			if (aTypeName != null) {
				if (aTypeName.equals(aClass.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#isMethodScope(com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper, java.lang.Class, boolean)
	 */
	@Override
	public boolean isMethodScope(final MethodCallExprWrapper aNode, final Class<?> aClass, final boolean exact) throws Exception {
		// With exact set, only the class that declares the resolved method matches and its parents
		// are not searched.
		MethodItem anItem = MethodAnalyzer.getMethod(aNode, true, true);

		if (anItem != null) {
			if (anItem.getParentClass().getName().equals(aClass.getName())) {
				return true;
			} else if (!exact) {
				List<String> aParents = aNode.getProjectData().getClassHierarchy().getFullParents(anItem.getParentClass().getName());

				if (aParents.contains(aClass.getName())) {
					return true;
				}
			}
		}

		// The scope fallback runs whatever the exact flag says, comparing the scope expression's
		// inferred type with the full class name.
		if (aNode.hasScope()) {
			String aTypeName = ExpressionAnalyzer.getExpressionType(aNode, aNode.getScope(), true, true, true);
			if (aTypeName != null) {
				if (aTypeName.equals(aClass.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @see com.taldevia.project.codetranslator.formatter.IFormatter#checkNode(com.taldevia.project.codetranslator.model.NodeWrapper)
	 */
	@Override
	public void checkNode(final NodeWrapper aNode) throws Exception {
		// Depth-first walk over every descendant; this base version checks nothing at any node, so
		// the useful work comes from an override.
		for (NodeWrapper aChildNode : aNode.getNodes()) {
			checkNode(aChildNode);
		}
	}
}
