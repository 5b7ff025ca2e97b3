/*
 * Marks a Javadoc comment; its text comes from CommentWrapper.getContent, and
 * CommentWrapper.isJavadocComment is true only for this class.
 */
package com.taldevia.project.codetranslator.model.comment;

import com.github.javaparser.ast.comments.JavadocComment;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * A Javadoc comment.
 */
public class JavadocCommentWrapper extends CommentWrapper {

	public JavadocCommentWrapper(NodeWrapper aParentNode, JavadocComment aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
