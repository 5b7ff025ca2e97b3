/*
 * Turns Java expression nodes into Dart text by overriding selected formatting methods of the Java
 * expression formatter; any kind not overridden keeps its inherited Java output. Each method
 * appends to the caller's buffer and sends nested expressions, types, arguments and statements
 * back through the root formatter, so they get Dart handling too. Field accesses, method calls and
 * object creations take one path: a resolver wraps the node, an expresser builds text from values
 * and a pattern, and a singleton Dart mapping returns that text or null. A null result falls back
 * to a Java-shaped form. Annotations other than @Override become block comments or are dropped.
 */
package com.taldevia.project.codetranslator.formatter.dart.expression;

import com.taldevia.lang.annotation.TranslateIgnore;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.java.expression.JavaExpressionFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess.FieldAccessExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.objectcreation.ObjectCreationExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.fieldaccess.DartFieldAccessMapping;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.method.DartMethodCallMapping;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.objectcreation.DartObjectCreationMapping;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.fieldaccess.FieldAccessResolver;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.method.MethodCallResolver;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.objectcreation.ObjectCreationResolver;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayInitializerExprWrapper;
import com.taldevia.project.codetranslator.model.expression.CastExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ClassExprWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.InstanceOfExprWrapper;
import com.taldevia.project.codetranslator.model.expression.LambdaExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.AbstractAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.MarkerAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.NormalAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.SingleMemberAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.CharLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.DoubleLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.LongLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.StringLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.statement.ExpressionStmtWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

/**
 * Formats expressions as Dart code. Method calls, object creations and field accesses go through
 * the Dart mappings, as DartFormatter does for imports; the Java form is kept when the mapping
 * cannot resolve the node.
 */
public class DartExpressionFormatter extends JavaExpressionFormatter {

	/**
	 * @param aRootFormatter
	 *            the root formatter, which formats the nested nodes
	 */
	public DartExpressionFormatter(DartFormatter aRootFormatter) {
		super(aRootFormatter);
	}

	/**
	 * @return the root formatter typed to DartFormatter
	 */
	@Override
	public DartFormatter getRootFormater() {
		// The cast holds because the only constructor passes a DartFormatter up as the root.
		return (DartFormatter) super.getRootFormater();
	}

	@Override
	public void formatExpressionFieldAccess(StringBuilder buffer, FieldAccessExprWrapper aNode) throws Exception {
		// process gives null when no Dart mapping covers the resolved field, which selects the
		// inherited Java text below.
		String anExpression = DartFieldAccessMapping.getInstance().process(new FieldAccessExpresser(getRootFormater(), new FieldAccessResolver(getRootFormater(), aNode)));
		if (anExpression != null) {
			buffer.append(anExpression);
		} else {
			super.formatExpressionFieldAccess(buffer, aNode);
		}
	}

	@Override
	public void formatExpressionMethodCall(StringBuilder buffer, MethodCallExprWrapper aNode) throws Exception {
		// Same resolve, express and map path as field access; when it succeeds, the mapping's text
		// stands for the whole call, receiver and arguments included.
		String anExpression = DartMethodCallMapping.getInstance().process(new MethodCallExpresser(getRootFormater(), new MethodCallResolver(getRootFormater(), aNode)));
		if (anExpression != null) {
			buffer.append(anExpression);
		} else {
			// Unresolved method: the Java form with the type arguments after the name.
			if (aNode.hasScope()) {
				// The receiver goes through the root, so a call or field access used as receiver
				// is itself mapped.
				getRootFormater().convertScope(buffer, aNode.getScope());
			}
			buffer.append(aNode.getName().getIdentifier());
			getRootFormater().convertTypeArguments(buffer, aNode.getTypeArguments());
			getRootFormater().convertArguments(buffer, aNode.getArguments());
		}
	}

	@Override
	public void formatExpressionObjectCreation(StringBuilder buffer, ObjectCreationExprWrapper aNode) throws Exception {
		String anExpression = DartObjectCreationMapping.getInstance().process(new ObjectCreationExpresser(getRootFormater(), new ObjectCreationResolver(getRootFormater(), aNode)));
		// An anonymous class body stays in its Java form, which the mapping's text lacks.
		if (anExpression != null && !aNode.hasAnonymousClassBodys()) {
			buffer.append(anExpression);
		} else {
			// Reached when no mapping applies, and also when there is an anonymous body even
			// though the mapping was evaluated and gave text.
			super.formatExpressionObjectCreation(buffer, aNode);
		}
	}

	/**
	 * Numeric casts become conversions, since the int and double casts the analyzers insert
	 * (castDivisionExpression, DartFormatter.checkNode) must convert: (int) (a / b) gives
	 * (a / b).toInt(). Other casts become "(x as T)".
	 */
	@Override
	public void formatExpressionCast(StringBuilder buffer, CastExprWrapper aNode) throws Exception {
		// A reference type yields "", which matches neither pattern, so the "as" branch runs;
		// (char) c also ends there.
		String aType = aNode.getType().isPrimitiveType() ? aNode.getType().getNode().toString() : "";
		String aConversion = aType.matches("int|long|short|byte") ? ".toInt()" : (aType.matches("double|float") ? ".toDouble()" : null);
		if (aConversion != null) {
			// A parenthesised expression or a plain name takes the suffix directly: (int) n gives
			// "n.toInt()". Anything else is wrapped first so the suffix applies to the whole
			// value: (int) -a gives "(-a).toInt()" rather than "-a.toInt()", which would convert
			// only a.
			boolean isBare = aNode.getExpression().isEnclosed() || aNode.getExpression().isName();
			buffer.append(isBare ? "" : "(");
			getRootFormater().formatExpression(buffer, aNode.getExpression());
			buffer.append(isBare ? "" : ")");
			buffer.append(aConversion);
		} else {
			// The outer parentheses let a member access follow the cast: ((Foo) o).bar keeps o as
			// Foo before .bar.
			buffer.append("(");
			getRootFormater().formatExpression(buffer, aNode.getExpression());
			buffer.append(" as ");
			getRootFormater().formatType(buffer, aNode.getType());
			buffer.append(")");
		}
	}

	@Override
	public void formatExpressionInstanceOf(StringBuilder buffer, InstanceOfExprWrapper aNode) throws Exception {
		// Unlike the "as" form of casts, no parentheses are added around "x is T".
		getRootFormater().formatExpression(buffer, aNode.getExpression());
		buffer.append(" is ");
		getRootFormater().formatType(buffer, aNode.getType());
	}

	/**
	 * A class literal becomes the Dart type literal, without type arguments.
	 */
	@Override
	public void formatExpressionClass(StringBuilder buffer, ClassExprWrapper aNode) throws Exception {
		// Only type children are written, with type arguments off, so each type appears in its
		// bare form.
		for (NodeWrapper aChild : aNode.getNodes()) {
			if (aChild instanceof AbstractTypeWrapper) {
				getRootFormater().formatType(buffer, (AbstractTypeWrapper) aChild, false);
			}
		}
	}

	/**
	 * "(x) => expression" for an expression body, "(x) { ... }" for a block.
	 */
	@Override
	public void formatExpressionLambda(StringBuilder buffer, LambdaExprWrapper aNode) throws Exception {
		getRootFormater().convertParameters(buffer, aNode.getParameters());
		if (aNode.getBody().isExpression()) {
			buffer.append(" => ");
			// Unwrapping the statement writes only its expression, which is what an arrow body
			// takes.
			getRootFormater().formatExpression(buffer, ((ExpressionStmtWrapper) aNode.getBody()).getExpression());
		} else {
			getRootFormater().formatStatement(buffer, aNode.getBody(), false);
		}
	}

	/**
	 * "new List<T>(n)" (one dimension sized), or the initializer as a list literal.
	 */
	@Override
	public void formatExpressionArrayCreation(StringBuilder buffer, ArrayCreationExprWrapper aNode) throws Exception {
		if (aNode.hasInitializer()) {
			// "new int[]{1, 2}" becomes "[1, 2]"; any dimensions are ignored once an initializer
			// exists.
			formatExpressionArrayInitializer(buffer, aNode.getInitializer());
			return;
		}
		buffer.append("new ");
		// One "List<" per level: "new T[n][]" gives "new List<List<T>>(n)". Only the first level's
		// size is written, so a second size as in "new T[n][m]" is dropped.
		for (int i = 0; i < aNode.getLevels().size(); i++) {
			buffer.append("List<");
		}
		getRootFormater().formatType(buffer, aNode.getElementType());
		for (int i = 0; i < aNode.getLevels().size(); i++) {
			buffer.append(">");
		}
		buffer.append("(");
		// Without a first dimension the constructor call is written with empty parentheses.
		if (aNode.getLevels().get(0).hasDimension()) {
			getRootFormater().formatExpression(buffer, aNode.getLevels().get(0).getDimension());
		}
		buffer.append(")");
	}

	@Override
	public void formatExpressionArrayInitializer(StringBuilder buffer, ArrayInitializerExprWrapper aNode) throws Exception {
		// Each value goes through the root, so "{{1}, {2}}" can come out as "[[1], [2]]".
		buffer.append("[");
		getRootFormater().convertExpressions(buffer, aNode.getValues());
		buffer.append("]");
	}

	@Override
	public void formatExpressionLongLiteral(StringBuilder buffer, LongLiteralExprWrapper aNode) throws Exception {
		// The anchored pattern strips one suffix only: "10L" gives "10", "0xFFL" gives "0xFF".
		buffer.append(aNode.getValue().replaceAll("[lL]$", ""));
	}

	@Override
	public void formatExpressionDoubleLiteral(StringBuilder buffer, DoubleLiteralExprWrapper aNode) throws Exception {
		String aValue = aNode.getValue();
		// "1.5f" gives "1.5" and "2d" gives "2"; a value starting with 0x or 0X is written
		// unchanged.
		buffer.append(aValue.startsWith("0x") || aValue.startsWith("0X") ? aValue : aValue.replaceAll("[dDfF]$", ""));
	}

	/**
	 * Dart has no char type (the type mapping turns char into String): a one-character string.
	 */
	@Override
	public void formatExpressionCharLiteral(StringBuilder buffer, CharLiteralExprWrapper aNode) throws Exception {
		// 'a' gives 'a' in single quotes; '$' gives '\$', so Dart does not read it as
		// interpolation.
		buffer.append("'" + aNode.getValue().replace("$", "\\$") + "'");
	}

	/**
	 * '$' starts an interpolation in Dart, so it is escaped.
	 */
	@Override
	public void formatExpressionStringLiteral(StringBuilder buffer, StringLiteralExprWrapper aNode) throws Exception {
		// "cost $5" is written as "cost \$5"; other escapes pass through as they appear in the
		// value.
		buffer.append("\"" + aNode.getValue().replace("$", "\\$") + "\"");
	}

	/**
	 * @Override becomes @override; the other marker annotations are kept as comments.
	 */
	@Override
	public void formatExpressionMarkerAnnotation(StringBuilder buffer, MarkerAnnotationExprWrapper aNode) throws Exception {
		// getIdentifier gives the simple name, so a fully qualified java.lang.Override matches as
		// well.
		if (aNode.getName().getIdentifier().equals(Override.class.getSimpleName())) {
			// The same level - 2 offset as commentAnnotation, so both forms get the same
			// indentation.
			getRootFormater().startLine(buffer, aNode.getLevel() - 2);
			buffer.append("@override");
		} else {
			commentAnnotation(buffer, aNode);
		}
	}

	@Override
	public void formatExpressionNormalAnnotation(StringBuilder buffer, NormalAnnotationExprWrapper aNode) throws Exception {
		// Annotations with members are never mapped: they always go through the comment or drop
		// rule.
		commentAnnotation(buffer, aNode);
	}

	@Override
	public void formatExpressionSingleMemberAnnotation(StringBuilder buffer, SingleMemberAnnotationExprWrapper aNode) throws Exception {
		commentAnnotation(buffer, aNode);
	}

	/**
	 * Writes a Java annotation as a comment; the translator's own annotations (Dart* and
	 * TranslateIgnore) are dropped.
	 */
	protected void commentAnnotation(StringBuilder buffer, AbstractAnnotationExprWrapper aNode) throws Exception {
		String aName = aNode.getName().getIdentifier();
		// A dropped annotation writes nothing at all, not even a new line.
		if (!aName.startsWith("Dart") && !aName.equals(TranslateIgnore.class.getSimpleName())) {
			getRootFormater().startLine(buffer, aNode.getLevel() - 2);
			buffer.append("/*").append(aNode.getNode()).append("*/");
		}
	}

}
