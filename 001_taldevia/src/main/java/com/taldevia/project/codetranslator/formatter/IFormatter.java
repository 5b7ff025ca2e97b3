/*
 * Declares the root formatter that ties the type, expression, statement and body-declaration
 * formatters together and adds shared output helpers. Its getters hand out those four formatters,
 * each of which returns this root from getRootFormater, so formatting can move between node kinds
 * in either direction. Beside single-node format methods taking one wrapper and a StringBuilder,
 * it has convert methods for lists of wrappers, line helpers, import-line state and boolean checks
 * that compare model nodes with a Java Class<?>. File-level work enters through formatFile with a
 * ProjectDataProvider and through processBefore with a compilation unit.
 */
package com.taldevia.project.codetranslator.formatter;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.arraylevel.ArrayCreationLevelWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.comment.CommentWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.memberpair.MemberValuePairWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.model.packagedeclaration.PackageDeclarationWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.AbstractReferenceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.project.codetranslator.skin.SKIN;
import com.taldevia.project.flutterwrapper.ProjectId;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IFormatter {

	ProjectId getProjectId();

	SKIN getSkin();

	ITypeFormatter getTypeFormatter();

	IExpressionFormatter getExpressionFormatter();

	IStatementFormatter getStatementFormatter();

	IBodyDeclarationFormatter getBodyDeclarationFormatter();

	/**
	 * DartImportLine.format writes ':' and '/' literally and does not call this separator.
	 */
	char getImportSeparator();

	/**
	 * addImportLine and clearImportLines return nothing, and clearImportLines takes no arguments,
	 * so the import lines can only live in state kept by the implementing object between calls.
	 */
	void addImportLine(IImportLine importLine);

	void clearImportLines();

	/**
	 * processBefore receives the compilation unit with a folder path and a file path, while
	 * formatFile receives a ProjectDataProvider with a file path and a relative file path.
	 */
	void processBefore(CompilationUnitWrapper wrapper, String folderPath,
			String filePath);

	void indent(StringBuilder sb, int i);

	void startLine(StringBuilder sb);

	void startLine(StringBuilder sb, int typeOrIndex);

	void endLine(StringBuilder sb);

	/**
	 * This overload also receives the statement being ended, so the implementation can see which
	 * statement the line closes.
	 */
	void endLine(StringBuilder sb, AbstractStmtWrapper wrapper);

	void space(StringBuilder sb);

	/**
	 * Returns the name as a String instead of writing to a builder, like the getTypeNameFor
	 * methods of ITypeFormatter.
	 */
	String getTypeName(AbstractTypeWrapper wrapper) throws Exception;

	/**
	 * convertScope is overloaded for expression wrappers and type wrappers.
	 */
	void convertScope(StringBuilder sb, AbstractExpressionWrapper wrapper) throws Exception;

	void convertScope(StringBuilder sb, AbstractTypeWrapper wrapper) throws Exception;

	/**
	 * Three overloads: from an IModifierContainer, from a string list with its node, and from a
	 * bare string list; the last is the only one without throws Exception.
	 */
	void convertModifiers(StringBuilder sb, IModifierContainer wrapper) throws Exception;

	void convertModifiers(StringBuilder sb, List<String> modifiers, NodeWrapper wrapper)
			throws Exception;

	void convertModifiers(StringBuilder sb, List<String> modifiers);

	void convertPairs(StringBuilder sb, List<MemberValuePairWrapper> wrappers)
			throws Exception;

	void convertTryExpressions(StringBuilder sb, List<AbstractExpressionWrapper> wrappers)
			throws Exception;

	void convertExpressions(StringBuilder sb, List<AbstractExpressionWrapper> wrappers)
			throws Exception;

	void convertLevels(StringBuilder sb, List<ArrayCreationLevelWrapper> wrappers)
			throws Exception;

	void convertMembers(StringBuilder sb, List<AbstractBodyDeclarationWrapper> wrappers)
			throws Exception;

	void convertEnumEntries(StringBuilder sb, List<EnumConstantDeclarationWrapper> wrappers)
			throws Exception;

	void convertAnnotations(StringBuilder sb, List<AbstractAnnotationExprWrapper> wrappers)
			throws Exception;

	void convertThrownExceptions(StringBuilder sb, List<AbstractReferenceTypeWrapper> wrappers)
			throws Exception;

	/**
	 * Type arguments have three entry points, for object creation, for class-or-interface types
	 * and a general one, each taking a List of AbstractTypeWrapper.
	 */
	void convertObjectCreationTypeArguments(StringBuilder sb, List<AbstractTypeWrapper> wrappers)
			throws Exception;

	void convertClassOrInterfaceTypeTypeArguments(
			StringBuilder sb, List<AbstractTypeWrapper> wrappers) throws Exception;

	void convertTypeArguments(StringBuilder sb, List<AbstractTypeWrapper> wrappers)
			throws Exception;

	void convertTypeBounds(StringBuilder sb, List<ClassOrInterfaceTypeWrapper> wrappers)
			throws Exception;

	void convertTypes(StringBuilder sb, List<ClassOrInterfaceTypeWrapper> wrappers)
			throws Exception;

	void convertTypeParameters(StringBuilder sb, List<TypeParameterWrapper> wrappers)
			throws Exception;

	void convertArguments(StringBuilder sb, List<AbstractExpressionWrapper> wrappers)
			throws Exception;

	void convertParameters(StringBuilder sb, List<ParameterWrapper> wrappers) throws Exception;

	void convertUnionElements(StringBuilder sb, List<AbstractTypeWrapper> wrappers) throws Exception;

	void convertIntersectionElements(StringBuilder sb, List<AbstractTypeWrapper> wrappers)
			throws Exception;

	/**
	 * formatCompilationUnit and one formatStatement overload take a newScope flag; formatStatement
	 * also has a two-argument form without it.
	 */
	void formatCompilationUnit(StringBuilder sb, CompilationUnitWrapper wrapper, boolean newScope)
			throws Exception;

	void formatPackageDeclaration(
			StringBuilder sb, PackageDeclarationWrapper wrapper) throws Exception;

	/**
	 * formatImportLine and formatImportDeclaration both receive a Set<String> of packages from the
	 * caller; as it is passed in rather than held, the caller controls what the set contains
	 * across calls.
	 */
	void formatImportLine(StringBuilder sb, CompilationUnitWrapper unit, IImportLine importLine, Set<String> packages) throws Exception;

	void formatImportDeclaration(
			StringBuilder sb, ImportDeclarationWrapper wrapper, Set<String> packages) throws Exception;

	void formatBodyDeclaration(
			StringBuilder sb, AbstractBodyDeclarationWrapper wrapper) throws Exception;

	void formatStatement(StringBuilder sb, AbstractStmtWrapper wrapper) throws Exception;

	void formatStatement(StringBuilder sb, AbstractStmtWrapper wrapper, boolean newScope) throws Exception;

	void formatVariableDeclarator(
			StringBuilder sb, Modifiers modifiers, VariableDeclaratorWrapper wrapper) throws Exception;

	void formatMemberValuePair(
			StringBuilder sb, MemberValuePairWrapper wrapper) throws Exception;

	/**
	 * formatType has an overload with an extra boolean named s.
	 */
	void formatType(StringBuilder sb, AbstractTypeWrapper wrapper) throws Exception;

	void formatType(StringBuilder sb, AbstractTypeWrapper wrapper, boolean s)
			throws Exception;

	void formatExpression(StringBuilder sb, AbstractExpressionWrapper wrapper) throws Exception;

	void formatComment(StringBuilder sb, CommentWrapper wrapper) throws Exception;

	void formatParameter(StringBuilder sb, ParameterWrapper wrapper) throws Exception;

	/**
	 * Takes a node, a map of string parameters and a template string and returns the text rather
	 * than appending it to a builder.
	 */
	String customFormat(NodeWrapper wrapper, Map<String, String> aParameters, String template)
			throws Exception;

	void formatFile(ProjectDataProvider projectContext, String filePath,
			String relativeFilePath) throws Exception;

	/**
	 * isClass, isImportScope, both isTypeScope overloads and isMethodScope take an allowExtend
	 * flag; isEqualsClass, isFieldScope and isConstructorScope do not.
	 */
	boolean isClass(ClassItem item, Class<?> clazz, boolean allowExtend) throws Exception;

	/**
	 * Matches a Class<?> against a String name instead of a model node.
	 */
	boolean isEqualsClass(String name, Class<?> clazz) throws Exception;

	boolean isImportScope(ImportDeclarationWrapper importWrapper, Class<?> clazz,
			boolean allowExtend) throws Exception;

	boolean isTypeScope(ClassOrInterfaceTypeWrapper wrapper, Class<?> clazz,
			boolean allowExtend) throws Exception;

	boolean isTypeScope(PrimitiveTypeWrapper wrapper, Class<?> clazz, boolean allowExtend) throws Exception;

	boolean isFieldScope(FieldAccessExprWrapper wrapper, Class<?> clazz)
			throws Exception;

	boolean isConstructorScope(ObjectCreationExprWrapper wrapper, Class<?> clazz) throws Exception;

	boolean isMethodScope(MethodCallExprWrapper wrapper, Class<?> clazz,
			boolean allowExtend) throws Exception;

	/**
	 * Returns void and declares throws Exception, so any problem it reports has to come as an
	 * exception.
	 */
	void checkNode(NodeWrapper wrapper) throws Exception;


}
