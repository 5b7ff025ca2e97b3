/*
 * Marks a line comment; its text comes from CommentWrapper.getContent, and
 * CommentWrapper.isLineComment is true only for this class.
 */
package com.taldevia.project.codetranslator.model.comment;

import com.github.javaparser.ast.comments.LineComment;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * A line comment.
 */
public class LineCommentWrapper extends CommentWrapper {

	public LineCommentWrapper(NodeWrapper aParentNode, LineComment aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
