package com.taldevia.project.codetranslator.model.expression.annotation;

import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.expression.annotation.memberpair.MemberValuePairWrapper;

import java.util.ArrayList;

/**
 * Wraps a normal annotation (@Name(key = value, ...)).
 */
public class NormalAnnotationExprWrapper extends AbstractAnnotationExprWrapper {

	public NormalAnnotationExprWrapper(NodeWrapper aParentNode, NormalAnnotationExpr aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the member value pairs, empty when none, in source order
	 */
	public ArrayList<MemberValuePairWrapper> getPairs()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, ((NormalAnnotationExpr) getNode()).getPairs());
	}

}
