package com.taldevia.project.codetranslator.model.statement;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.stmt.Statement;
import com.taldevia.project.codetranslator.model.NodeWrapper;

/**
 * Base of every statement wrapper. The is* kind tests let callers dispatch on the concrete
 * wrapper class before casting to it.
 */
public abstract class AbstractStmtWrapper extends NodeWrapper {

	protected AbstractStmtWrapper(NodeWrapper aParentNode, Node aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser statement
	 */
	@Override
	public Statement getNode() {
		return (Statement) super.getNode();
	}

	/**
	 * @return whether this is an instance of AssertStmtWrapper
	 */
	public boolean isAssertStatement() {
		return this instanceof AssertStmtWrapper;
	}

	/**
	 * @return whether this is an instance of BlockStmtWrapper
	 */
	public boolean isBlock() {
		return this instanceof BlockStmtWrapper;
	}

	/**
	 * @return whether this is an instance of BreakStmtWrapper
	 */
	public boolean isBreak() {
		return this instanceof BreakStmtWrapper;
	}

	/**
	 * @return whether this is an instance of ContinueStmtWrapper
	 */
	public boolean isContinue() {
		return this instanceof ContinueStmtWrapper;
	}

	/**
	 * @return whether this is an instance of DoStmtWrapper
	 */
	public boolean isDo() {
		return this instanceof DoStmtWrapper;
	}

	/**
	 * @return whether this is an instance of EmptyStmtWrapper
	 */
	public boolean isEmpty() {
		return this instanceof EmptyStmtWrapper;
	}

	/**
	 * @return whether this is an instance of ExplicitConstructorInvocationStmtWrapper
	 */
	public boolean isExplicitConstructorInvocation() {
		return this instanceof ExplicitConstructorInvocationStmtWrapper;
	}

	/**
	 * @return whether this is an instance of ExpressionStmtWrapper
	 */
	public boolean isExpression() {
		return this instanceof ExpressionStmtWrapper;
	}

	/**
	 * @return whether this is an instance of ForStmtWrapper
	 */
	public boolean isFor() {
		return this instanceof ForStmtWrapper;
	}

	/**
	 * @return whether this is an instance of ForEachStmtWrapper
	 */
	public boolean isForEach() {
		return this instanceof ForEachStmtWrapper;
	}

	/**
	 * @return whether this is an instance of IfStmtWrapper
	 */
	public boolean isIf() {
		return this instanceof IfStmtWrapper;
	}

	/**
	 * @return whether this is an instance of LabeledStmtWrapper
	 */
	public boolean isLabeled() {
		return this instanceof LabeledStmtWrapper;
	}

	/**
	 * @return whether this is an instance of ReturnStmtWrapper
	 */
	public boolean isReturn() {
		return this instanceof ReturnStmtWrapper;
	}

	/**
	 * @return whether this is an instance of SwitchStmtWrapper
	 */
	public boolean isSwitch() {
		return this instanceof SwitchStmtWrapper;
	}

	/**
	 * @return whether this is an instance of SwitchEntryStmtWrapper
	 */
	public boolean isSwitchEntry() {
		return this instanceof SwitchEntryStmtWrapper;
	}

	/**
	 * @return whether this is an instance of SynchronizedStmtWrapper
	 */
	public boolean isSynchronizedStatement() {
		return this instanceof SynchronizedStmtWrapper;
	}

	/**
	 * @return whether this is an instance of ThrowStmtWrapper
	 */
	public boolean isThrow() {
		return this instanceof ThrowStmtWrapper;
	}

	/**
	 * @return whether this is an instance of TryStmtWrapper
	 */
	public boolean isTry() {
		return this instanceof TryStmtWrapper;
	}

	/**
	 * @return whether this is an instance of WhileStmtWrapper
	 */
	public boolean isWhile() {
		return this instanceof WhileStmtWrapper;
	}

}
