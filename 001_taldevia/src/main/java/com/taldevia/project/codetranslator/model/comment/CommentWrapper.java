package com.taldevia.project.codetranslator.model.comment;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.comments.Comment;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Base of the comment wrappers.
 */
public abstract class CommentWrapper extends NodeWrapper {

	protected CommentWrapper(NodeWrapper aParentNode, Node aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser comment
	 */
	@Override
	public Comment getNode() {
		return (Comment) super.getNode();
	}

	/**
	 * @return the comment text without its delimiters
	 */
	public String getContent() {
		return getNode().getContent();
	}

	/**
	 * @return whether this is a BlockCommentWrapper
	 */
	public boolean isBlockComment() {
		return this instanceof BlockCommentWrapper;
	}

	/**
	 * @return whether this is a JavadocCommentWrapper
	 */
	public boolean isJavadocComment() {
		return this instanceof JavadocCommentWrapper;
	}

	/**
	 * @return whether this is a LineCommentWrapper
	 */
	public boolean isLineComment() {
		return this instanceof LineCommentWrapper;
	}

}
