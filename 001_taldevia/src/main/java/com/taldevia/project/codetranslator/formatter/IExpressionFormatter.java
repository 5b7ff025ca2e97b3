/*
 * Declares the expression-level part of the formatter, with one method per concrete expression
 * wrapper imported above, covering plain expressions, literals and annotations. Each method
 * receives the shared output StringBuilder and one wrapper, returns void and declares throws
 * Exception. IFormatter.formatExpression takes the abstract AbstractExpressionWrapper instead,
 * IFormatter.getExpressionFormatter returns an object of this type, and getRootFormater points
 * back, so the two are linked both ways.
 */
package com.taldevia.project.codetranslator.formatter;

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
import com.taldevia.project.codetranslator.model.expression.annotation.MarkerAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.NormalAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.SingleMemberAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.BooleanLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.CharLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.DoubleLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.IntegerLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.LongLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.NullLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.StringLiteralExprWrapper;

public interface IExpressionFormatter {

	/**
	 * Gives access to the root formatter and through it to the type, statement and
	 * body-declaration formatters and list helpers such as convertArguments and
	 * convertExpressions.
	 */
	IFormatter getRootFormater();

	void formatExpressionAssign(StringBuilder sb, AssignExprWrapper wrapper) throws Exception;

	/**
	 * IFormatter.isFieldScope takes this same FieldAccessExprWrapper type together with a
	 * Class<?>, without an allowExtend flag.
	 */
	void formatExpressionFieldAccess(StringBuilder sb, FieldAccessExprWrapper wrapper)
			throws Exception;

	/**
	 * IFormatter.isMethodScope takes this same MethodCallExprWrapper type, a Class<?> and an
	 * allowExtend flag.
	 */
	void formatExpressionMethodCall(StringBuilder sb, MethodCallExprWrapper wrapper) throws Exception;

	void formatExpressionThis(StringBuilder sb, ThisExprWrapper wrapper) throws Exception;

	void formatExpressionClass(StringBuilder sb, ClassExprWrapper wrapper) throws Exception;

	void formatExpressionName(StringBuilder sb, NameExprWrapper wrapper) throws Exception;

	void formatExpressionBinary(StringBuilder sb, BinaryExprWrapper wrapper) throws Exception;

	/**
	 * Each literal kind has its own wrapper and method, imported from the model's literal package.
	 */
	void formatExpressionBooleanLiteral(StringBuilder sb, BooleanLiteralExprWrapper wrapper)
			throws Exception;

	void formatExpressionDoubleLiteral(StringBuilder sb, DoubleLiteralExprWrapper wrapper)
			throws Exception;

	void formatExpressionIntegerLiteral(StringBuilder sb, IntegerLiteralExprWrapper wrapper)
			throws Exception;

	void formatExpressionLongLiteral(StringBuilder sb, LongLiteralExprWrapper wrapper)
			throws Exception;

	void formatExpressionCharLiteral(StringBuilder sb, CharLiteralExprWrapper wrapper)
			throws Exception;

	void formatExpressionStringLiteral(StringBuilder sb, StringLiteralExprWrapper wrapper)
			throws Exception;

	void formatExpressionNullLiteral(StringBuilder sb, NullLiteralExprWrapper wrapper)
			throws Exception;

	void formatExpressionUnary(StringBuilder sb, UnaryExprWrapper wrapper) throws Exception;

	void formatExpressionCast(StringBuilder sb, CastExprWrapper wrapper) throws Exception;

	/**
	 * IFormatter.isConstructorScope takes this same ObjectCreationExprWrapper type, and IFormatter
	 * has a separate convertObjectCreationTypeArguments for a List of AbstractTypeWrapper.
	 */
	void formatExpressionObjectCreation(StringBuilder sb, ObjectCreationExprWrapper wrapper) throws Exception;

	/**
	 * IFormatter.convertLevels takes a List of ArrayCreationLevelWrapper from the model's
	 * arraylevel package.
	 */
	void formatExpressionArrayCreation(StringBuilder sb, ArrayCreationExprWrapper wrapper) throws Exception;

	void formatExpressionArrayInitializer(
			StringBuilder sb, ArrayInitializerExprWrapper wrapper) throws Exception;

	void formatExpressionArrayAccess(StringBuilder sb, ArrayAccessExprWrapper wrapper)
			throws Exception;

	/**
	 * IFormatter.formatVariableDeclarator takes a single VariableDeclaratorWrapper together with a
	 * Modifiers value.
	 */
	void formatExpressionVariableDeclaration(
			StringBuilder sb, VariableDeclarationExprWrapper wrapper) throws Exception;

	void formatExpressionEnclosed(StringBuilder sb, EnclosedExprWrapper wrapper) throws Exception;

	void formatExpressionInstanceOf(
			StringBuilder sb, InstanceOfExprWrapper wrapper) throws Exception;

	/**
	 * The marker, normal and single-member annotation forms have separate methods;
	 * IFormatter.convertAnnotations takes a List of AbstractAnnotationExprWrapper from the same
	 * annotation package.
	 */
	void formatExpressionMarkerAnnotation(
			StringBuilder sb, MarkerAnnotationExprWrapper wrapper) throws Exception;

	/**
	 * IFormatter.convertPairs and formatMemberValuePair take MemberValuePairWrapper from the
	 * memberpair subpackage of the annotation package.
	 */
	void formatExpressionNormalAnnotation(
			StringBuilder sb, NormalAnnotationExprWrapper wrapper) throws Exception;

	void formatExpressionSingleMemberAnnotation(
			StringBuilder sb, SingleMemberAnnotationExprWrapper wrapper) throws Exception;

	void formatExpressionConditional(
			StringBuilder sb, ConditionalExprWrapper wrapper) throws Exception;

	void formatExpressionSuper(StringBuilder sb, SuperExprWrapper wrapper) throws Exception;

	void formatExpressionLambda(StringBuilder sb, LambdaExprWrapper wrapper) throws Exception;

}
