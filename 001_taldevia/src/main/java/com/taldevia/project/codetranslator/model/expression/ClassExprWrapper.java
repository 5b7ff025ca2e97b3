package com.taldevia.project.codetranslator.model.expression;

import com.github.javaparser.ast.expr.ClassExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Wraps a class literal expression (Foo.class).
 */
public class ClassExprWrapper extends AbstractExpressionWrapper {

	public ClassExprWrapper(NodeWrapper aParentNode, ClassExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the live JavaParser node
	 */
	public ClassExpr getClassExpr() {
		return (ClassExpr) getNode();
	}

	/**
	 * @return the class literal as written, e.g. "Foo.class"
	 */
	public String getName() {
		return getClassExpr().toString();
	}

}
