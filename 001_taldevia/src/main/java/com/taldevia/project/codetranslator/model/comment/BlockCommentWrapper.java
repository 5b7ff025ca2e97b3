/*
 * Marks a block comment; its text comes from CommentWrapper.getContent, and
 * CommentWrapper.isBlockComment is true only for this class.
 */
package com.taldevia.project.codetranslator.model.comment;

import com.github.javaparser.ast.comments.BlockComment;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * A block comment.
 */
public class BlockCommentWrapper extends CommentWrapper {

	public BlockCommentWrapper(NodeWrapper aParentNode, BlockComment aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

}
