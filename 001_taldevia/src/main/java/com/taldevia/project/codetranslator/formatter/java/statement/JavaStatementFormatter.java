/*
 * Renders Java statement wrapper nodes back into Java source text by appending to a
 * caller-supplied StringBuilder. Each method writes the keywords and punctuation for one statement
 * kind. It hands every nested expression, parameter, argument list and child statement back to the
 * root formatter, which dispatches to the matching method, so formatting recurses through the tree
 * via that root. Indentation comes from each node's level, passed to the root formatter's
 * startLine, usually as level minus one. The buffer is the only mutable state, so each method must
 * append its pieces strictly left to right.
 */
package com.taldevia.project.codetranslator.formatter.java.statement;

import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.IStatementFormatter;
import com.taldevia.project.codetranslator.model.clause.CatchClauseWrapper;
import com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper;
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

/**
 * Keeps no state besides the root formatter, and relies on it for every line start, space and
 * recursive call.
 */
public class JavaStatementFormatter implements IStatementFormatter {
	/**
	 * Receives every nested formatting call; set once in the constructor and never reassigned.
	 */
	private final IFormatter rootFormater;

	public JavaStatementFormatter(IFormatter aRootFormatter) {
		this.rootFormater = aRootFormatter;
	}

	@Override
	public IFormatter getRootFormater() {
		return rootFormater;
	}

	@Override
	public void formatStatementBlock(StringBuilder buffer, BlockStmtWrapper aNode) throws Exception {
		// Braces sit two levels shallower than the block's own level, or three when the block is a
		// catch body; a block at level 5 under a catch clause gets startLine(2), otherwise
		// startLine(3). The closing brace repeats the same calculation so both braces line up.
		getRootFormater().startLine(buffer,
				aNode.getLevel() - (2 + (aNode.getParentNode() instanceof CatchClauseWrapper ? 1 : 0)));
		buffer.append("{");
		// A block without statements still yields an opening and a closing brace, each on its own
		// line start.
		if (aNode.hasStatements()) {
			for (AbstractStmtWrapper statement : aNode.getStatements()) {
				// Children go through the root formatter rather than a direct call, so each
				// child's runtime type selects its formatting method.
				getRootFormater().formatStatement(buffer, statement);
			}
		}
		getRootFormater().startLine(buffer,
				aNode.getLevel() - (2 + (aNode.getParentNode() instanceof CatchClauseWrapper ? 1 : 0)));
		buffer.append("}");
	}

	@Override
	public void formatStatementBreak(StringBuilder buffer, BreakStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("break");
		// A labeled break becomes "break name"; without a label only the keyword is written.
		if (aNode.hasLabel()) {
			getRootFormater().space(buffer);
			buffer.append(aNode.getLabel().getIdentifier());
		}
	}

	@Override
	public void formatStatementExplicitConstructorInvocation(StringBuilder buffer,
			ExplicitConstructorInvocationStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		// A qualifying expression yields the qualified form outer.<T>super(args); this branch
		// always writes super and never consults isThis.
		if (aNode.hasExpression()) {
			getRootFormater().formatExpression(buffer, aNode.getExpression());
			buffer.append(".");
			getRootFormater().convertTypeArguments(buffer, aNode.getTypeArguments());
			buffer.append("super");
			getRootFormater().convertArguments(buffer, aNode.getArguments());
		} else {
			// Unqualified calls pick this or super from the flag, with type arguments written
			// before the argument list in both cases.
			if (aNode.isThis()) {
				buffer.append("this");
				getRootFormater().convertTypeArguments(buffer, aNode.getTypeArguments());
				getRootFormater().convertArguments(buffer, aNode.getArguments());
			} else {
				buffer.append("super");
				getRootFormater().convertTypeArguments(buffer, aNode.getTypeArguments());
				getRootFormater().convertArguments(buffer, aNode.getArguments());
			}
		}
	}

	@Override
	public void formatStatementExpression(StringBuilder buffer, ExpressionStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		// The whole statement is the expression's text on a fresh line at level minus one.
		getRootFormater().formatExpression(buffer, aNode.getExpression());
	}

	@Override
	public void formatStatementFor(StringBuilder buffer, ForStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("for");
		buffer.append("(");
		// The two " ; " separators are written even when the condition is absent, so the
		// three-part header shape is always kept.
		getRootFormater().convertExpressions(buffer, aNode.getInitialization());
		buffer.append(" ; ");
		if (aNode.hasCompare()) {
			getRootFormater().formatExpression(buffer, aNode.getCompare());
		}
		buffer.append(" ; ");
		getRootFormater().convertExpressions(buffer, aNode.getUpdates());
		buffer.append(")");
		// The body follows the closing parenthesis and is formatted through the root formatter,
		// whether it is a block or a single statement.
		getRootFormater().formatStatement(buffer, aNode.getBody());
	}

	@Override
	public void formatStatementForeach(StringBuilder buffer, ForEachStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("for");
		buffer.append("(");
		// The loop variable is passed to formatExpression like any other expression, then " : "
		// and the iterable follow.
		getRootFormater().formatExpression(buffer, aNode.getVariable());
		buffer.append(" : ");
		getRootFormater().formatExpression(buffer, aNode.getIterable());
		buffer.append(")");
		getRootFormater().formatStatement(buffer, aNode.getBody());
	}

	@Override
	public void formatStatementIf(StringBuilder buffer, IfStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("if");
		buffer.append("(");
		getRootFormater().formatExpression(buffer, aNode.getCondition());
		buffer.append(")");
		getRootFormater().formatStatement(buffer, aNode.getThen());
		if (aNode.hasElse()) {
			// The else keyword starts its own line at the if's indentation.
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
			buffer.append("else");
			// A non-block else branch, such as a chained else-if, is wrapped in braces at the if's
			// level, so the nested statement prints inside a block; a block branch already brings
			// its own braces.
			if (!aNode.getElse().isBlock()) {
				getRootFormater().startLine(buffer, aNode.getLevel() - 1);
				buffer.append("{");
			}
			getRootFormater().formatStatement(buffer, aNode.getElse());
			if (!aNode.getElse().isBlock()) {
				getRootFormater().startLine(buffer, aNode.getLevel() - 1);
				buffer.append("}");
			}
		}
	}

	@Override
	public void formatStatementReturn(StringBuilder buffer, ReturnStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("return");
		// A bare return writes only the keyword; with a value, one space separates the two. This
		// is the only method here that calls endLine after its text.
		if (aNode.hasExpression()) {
			getRootFormater().space(buffer);
			getRootFormater().formatExpression(buffer, aNode.getExpression());
		}
		getRootFormater().endLine(buffer);
	}

	@Override
	public void formatStatementThrow(StringBuilder buffer, ThrowStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("throw");
		getRootFormater().space(buffer);
		// The thrown expression is formatted with no presence check.
		getRootFormater().formatExpression(buffer, aNode.getExpression());
	}

	@Override
	public void formatStatementTry(StringBuilder buffer, TryStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("try");
		// Parentheses appear only when resources exist, so a plain try writes none; the resource
		// list goes through convertTryExpressions.
		if (aNode.hasResources()) {
			buffer.append("(");
			getRootFormater().convertTryExpressions(buffer, aNode.getResources());
			buffer.append(")");
		}
		getRootFormater().formatStatement(buffer, aNode.getTryBlock());
		if (aNode.hasCatchClauses()) {
			for (CatchClauseWrapper catchClause : aNode.getCatchClauses()) {
				// Each catch starts a new line at the try's level and writes its exception via
				// formatParameter; its body block then applies the extra catch offset computed in
				// formatStatementBlock.
				getRootFormater().startLine(buffer, aNode.getLevel() - 1);
				buffer.append("catch");
				buffer.append("(");
				getRootFormater().formatParameter(buffer, catchClause.getException());
				buffer.append(")");

				getRootFormater().formatStatement(buffer, catchClause.getBody());
			}
		}
		if (aNode.hasFinallyBlock()) {
			// The finally part is written after every catch clause.
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
			buffer.append("finally");
			getRootFormater().formatStatement(buffer, aNode.getFinallyBlock());
		}
	}

	@Override
	public void formatStatementSwitch(StringBuilder buffer, SwitchStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("switch");
		getRootFormater().space(buffer);
		buffer.append("(");
		getRootFormater().formatExpression(buffer, aNode.getSelector());
		buffer.append(")");

		// The switch's opening and closing braces go on their own lines at the switch's level, and
		// every entry is dispatched through the root formatter to formatStatementSwitchEntry.
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("{");

		// Entries are iterated with no emptiness check, unlike block statements.
		for (SwitchEntryStmtWrapper anEntry : aNode.getEntries()) {
			getRootFormater().formatStatement(buffer, anEntry);
		}

		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("}");
	}

	@Override
	public void formatStatementSwitchEntry(StringBuilder buffer, SwitchEntryStmtWrapper aNode) throws Exception {

		getRootFormater().startLine(buffer, aNode.getLevel() - 1);

		// An entry with a label is written as a case, one without as default.
		if (aNode.hasLabel()) {
			buffer.append("case");
			getRootFormater().space(buffer);
			getRootFormater().formatExpression(buffer, aNode.getLabel());
		} else {
			buffer.append("default");
		}

		buffer.append(":");

		// The entry's statements follow the colon directly, without any enclosing braces.
		for (AbstractStmtWrapper aStatement : aNode.getStatements()) {
			getRootFormater().formatStatement(buffer, aStatement);
		}
	}

	@Override
	public void formatStatementWhile(StringBuilder buffer, WhileStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("while");
		buffer.append("(");
		getRootFormater().formatExpression(buffer, aNode.getCondition());
		buffer.append(")");
		getRootFormater().formatStatement(buffer, aNode.getBody());
	}

	@Override
	public void formatStatementDo(StringBuilder buffer, DoStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		// The keyword do, the body and the trailing while each begin their own line at the do's
		// level, with the condition in parentheses last.
		buffer.append("do");
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		getRootFormater().formatStatement(buffer, aNode.getBody());
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("while");
		buffer.append("(");
		getRootFormater().formatExpression(buffer, aNode.getCondition());
		buffer.append(")");
	}

	@Override
	public void formatStatementEmpty(StringBuilder buffer, EmptyStmtWrapper aNode) throws Exception {
	}

	@Override
	public void formatStatementLabeled(StringBuilder buffer, LabeledStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		// Labels print as "name :" with a space before the colon, followed by the labeled
		// statement formatted through the root.
		buffer.append(aNode.getLabel().getIdentifier());
		getRootFormater().space(buffer);
		buffer.append(":");
		getRootFormater().formatStatement(buffer, aNode.getStatement());
	}

	@Override
	public void formatStatementContinue(StringBuilder buffer, ContinueStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("continue");
		// Mirrors break: the label, when present, follows the keyword after one space.
		if (aNode.hasLabel()) {
			getRootFormater().space(buffer);
			buffer.append(aNode.getLabel().getIdentifier());
		}
	}

	@Override
	public void formatStatementAssert(StringBuilder buffer, AssertStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("assert");
		// The check is wrapped in parentheses, and an optional message follows as " : message".
		buffer.append("(");
		getRootFormater().formatExpression(buffer, aNode.getCheck());
		buffer.append(")");
		if (aNode.hasMessage()) {
			getRootFormater().space(buffer);
			buffer.append(":");
			getRootFormater().space(buffer);
			getRootFormater().formatExpression(buffer, aNode.getMessage());
		}
	}

	@Override
	public void formatStatementSynchronized(StringBuilder buffer, SynchronizedStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("synchronized");
		// The lock expression sits in parentheses and the guarded body is formatted through the
		// root like any child statement.
		buffer.append("(");
		getRootFormater().formatExpression(buffer, aNode.getExpression());
		buffer.append(")");
		getRootFormater().formatStatement(buffer, aNode.getBody());
	}

}
