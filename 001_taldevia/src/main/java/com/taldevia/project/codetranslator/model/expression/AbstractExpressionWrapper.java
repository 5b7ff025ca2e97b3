package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.Expression;
import com.taldevia.project.codetranslator.model.NodeWrapper;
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

/**
 * Base of every expression wrapper. The is* kind tests let callers dispatch on the concrete
 * wrapper class before casting to it.
 */
public abstract class AbstractExpressionWrapper extends NodeWrapper {

	protected AbstractExpressionWrapper(NodeWrapper aParentNode, Node aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser expression
	 */
	@Override
	public Expression getNode() {
		return (Expression) super.getNode();
	}

	/**
	 * @return whether this is an instance of ArrayAccessExprWrapper
	 */
	public boolean isArrayAccess() {
		return this instanceof ArrayAccessExprWrapper;
	}

	/**
	 * @return whether this is an instance of ArrayCreationExprWrapper
	 */
	public boolean isArrayCreation() {
		return this instanceof ArrayCreationExprWrapper;
	}

	/**
	 * @return whether this is an instance of ArrayInitializerExprWrapper
	 */
	public boolean isArrayInitializer() {
		return this instanceof ArrayInitializerExprWrapper;
	}

	/**
	 * @return whether this is an instance of AssignExprWrapper
	 */
	public boolean isAssign() {
		return this instanceof AssignExprWrapper;
	}

	/**
	 * @return whether this is an instance of BinaryExprWrapper
	 */
	public boolean isBinary() {
		return this instanceof BinaryExprWrapper;
	}

	/**
	 * @return whether this is an instance of BooleanLiteralExprWrapper
	 */
	public boolean isBooleanLiteral() {
		return this instanceof BooleanLiteralExprWrapper;
	}

	/**
	 * @return whether this is an instance of CastExprWrapper
	 */
	public boolean isCast() {
		return this instanceof CastExprWrapper;
	}

	/**
	 * @return whether this is an instance of CharLiteralExprWrapper
	 */
	public boolean isCharLiteral() {
		return this instanceof CharLiteralExprWrapper;
	}

	/**
	 * @return whether this is an instance of ClassExprWrapper
	 */
	public boolean isClass() {
		return this instanceof ClassExprWrapper;
	}

	/**
	 * @return whether this is an instance of ConditionalExprWrapper
	 */
	public boolean isConditional() {
		return this instanceof ConditionalExprWrapper;
	}

	/**
	 * @return whether this is an instance of DoubleLiteralExprWrapper
	 */
	public boolean isDoubleLiteral() {
		return this instanceof DoubleLiteralExprWrapper;
	}

	/**
	 * @return whether this is an instance of EnclosedExprWrapper
	 */
	public boolean isEnclosed() {
		return this instanceof EnclosedExprWrapper;
	}

	/**
	 * @return whether this is an instance of FieldAccessExprWrapper
	 */
	public boolean isFieldAccess() {
		return this instanceof FieldAccessExprWrapper;
	}

	/**
	 * @return whether this is an instance of InstanceOfExprWrapper
	 */
	public boolean isInstanceOf() {
		return this instanceof InstanceOfExprWrapper;
	}

	/**
	 * @return whether this is an instance of IntegerLiteralExprWrapper
	 */
	public boolean isIntegerLiteral() {
		return this instanceof IntegerLiteralExprWrapper;
	}

	/**
	 * @return whether this is an instance of LambdaExprWrapper
	 */
	public boolean isLambda() {
		return this instanceof LambdaExprWrapper;
	}

	/**
	 * @return whether this is an instance of LongLiteralExprWrapper
	 */
	public boolean isLongLiteral() {
		return this instanceof LongLiteralExprWrapper;
	}

	/**
	 * @return whether this is an instance of MarkerAnnotationExprWrapper
	 */
	public boolean isMarkerAnnotation() {
		return this instanceof MarkerAnnotationExprWrapper;
	}

	/**
	 * @return whether this is an instance of MethodCallExprWrapper
	 */
	public boolean isMethodCall() {
		return this instanceof MethodCallExprWrapper;
	}

	/**
	 * @return whether this is an instance of NameExprWrapper
	 */
	public boolean isName() {
		return this instanceof NameExprWrapper;
	}

	/**
	 * @return whether this is an instance of NormalAnnotationExprWrapper
	 */
	public boolean isNormalAnnotation() {
		return this instanceof NormalAnnotationExprWrapper;
	}

	/**
	 * @return whether this is an instance of NullLiteralExprWrapper
	 */
	public boolean isNullLiteral() {
		return this instanceof NullLiteralExprWrapper;
	}

	/**
	 * @return whether this is an instance of ObjectCreationExprWrapper
	 */
	public boolean isObjectCreation() {
		return this instanceof ObjectCreationExprWrapper;
	}

	/**
	 * @return whether this is an instance of SingleMemberAnnotationExprWrapper
	 */
	public boolean isSingleMemberAnnotation() {
		return this instanceof SingleMemberAnnotationExprWrapper;
	}

	/**
	 * @return whether this is an instance of StringLiteralExprWrapper
	 */
	public boolean isStringLiteral() {
		return this instanceof StringLiteralExprWrapper;
	}

	/**
	 * @return whether this is an instance of SuperExprWrapper
	 */
	public boolean isSuper() {
		return this instanceof SuperExprWrapper;
	}

	/**
	 * @return whether this is an instance of ThisExprWrapper
	 */
	public boolean isThis() {
		return this instanceof ThisExprWrapper;
	}

	/**
	 * @return whether this is an instance of UnaryExprWrapper
	 */
	public boolean isUnary() {
		return this instanceof UnaryExprWrapper;
	}

	/**
	 * @return whether this is an instance of VariableDeclarationExprWrapper
	 */
	public boolean isVariableDeclaration() {
		return this instanceof VariableDeclarationExprWrapper;
	}

}
