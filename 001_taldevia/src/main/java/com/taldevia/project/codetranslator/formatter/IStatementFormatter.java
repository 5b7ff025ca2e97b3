/*
 * Declares the statement-level part of the formatter, with one method per concrete statement
 * wrapper imported above, from blocks and loops to try, switch, labels and synchronized. Each
 * method receives the shared StringBuilder and one wrapper, returns void and declares throws
 * Exception. IFormatter.formatStatement takes the abstract AbstractStmtWrapper instead,
 * IFormatter.getStatementFormatter returns an object of this type, and getRootFormater points
 * back.
 */
package com.taldevia.project.codetranslator.formatter;

import com.taldevia.project.codetranslator.model.statement.AssertStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.BlockStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.BreakStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ContinueStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.DoStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.EmptyStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ExplicitConstructorInvocationStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ExpressionStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ForEachStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ForStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.IfStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.LabeledStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ReturnStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SwitchEntryStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SwitchStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SynchronizedStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ThrowStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.TryStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.WhileStmtWrapper;

public interface IStatementFormatter {

	/**
	 * Through the root a statement formatter reaches the expression, type and body-declaration
	 * formatters and line helpers such as startLine, endLine and indent.
	 */
	IFormatter getRootFormater();

	void formatStatementBlock(StringBuilder sb, BlockStmtWrapper wrapper) throws Exception;

	void formatStatementBreak(StringBuilder sb, BreakStmtWrapper wrapper) throws Exception;

	void formatStatementExplicitConstructorInvocation(
			StringBuilder sb, ExplicitConstructorInvocationStmtWrapper wrapper) throws Exception;

	void formatStatementExpression(StringBuilder sb, ExpressionStmtWrapper wrapper) throws Exception;

	void formatStatementFor(StringBuilder sb, ForStmtWrapper wrapper) throws Exception;

	/**
	 * Classic for loops and for-each loops have separate wrappers and separate methods.
	 */
	void formatStatementForeach(StringBuilder sb, ForEachStmtWrapper wrapper)
			throws Exception;

	void formatStatementIf(StringBuilder sb, IfStmtWrapper wrapper) throws Exception;

	void formatStatementReturn(StringBuilder sb, ReturnStmtWrapper wrapper) throws Exception;

	void formatStatementThrow(StringBuilder sb, ThrowStmtWrapper wrapper) throws Exception;

	/**
	 * IFormatter.convertTryExpressions takes a List of AbstractExpressionWrapper and is a separate
	 * entry from convertExpressions.
	 */
	void formatStatementTry(StringBuilder sb, TryStmtWrapper wrapper) throws Exception;

	void formatStatementSwitch(StringBuilder sb, SwitchStmtWrapper wrapper) throws Exception;

	/**
	 * Switch entries have their own wrapper and method, apart from the switch statement itself.
	 */
	void formatStatementSwitchEntry(
			StringBuilder sb, SwitchEntryStmtWrapper wrapper) throws Exception;

	void formatStatementWhile(StringBuilder sb, WhileStmtWrapper wrapper) throws Exception;

	void formatStatementDo(StringBuilder sb, DoStmtWrapper wrapper) throws Exception;

	void formatStatementEmpty(StringBuilder sb, EmptyStmtWrapper wrapper) throws Exception;

	void formatStatementLabeled(StringBuilder sb, LabeledStmtWrapper wrapper) throws Exception;

	void formatStatementContinue(StringBuilder sb, ContinueStmtWrapper wrapper)
			throws Exception;

	void formatStatementAssert(StringBuilder sb, AssertStmtWrapper wrapper) throws Exception;

	void formatStatementSynchronized(
			StringBuilder sb, SynchronizedStmtWrapper wrapper) throws Exception;


}
