package com.taldevia.project.codetranslator.formatter.dart.statement;

import com.github.javaparser.ast.type.UnionType;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.java.statement.JavaStatementFormatter;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.clause.CatchClauseWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.statement.AssertStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ExplicitConstructorInvocationStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ForEachStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SynchronizedStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.TryStmtWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

import java.util.Collections;
import java.util.List;

/**
 * Formats statements as Dart code: for-in loops, "on T catch (e, s)" clauses, and constructor
 * invocations left to the initializer list that DartBodyDeclarationFormatter writes.
 */
public class DartStatementFormatter extends JavaStatementFormatter {

	/**
	 * @param aRootFormatter
	 *            the root formatter, which formats the nested nodes
	 */
	public DartStatementFormatter(DartFormatter aRootFormatter) {
		super(aRootFormatter);
	}

	/**
	 * @return the root formatter typed to DartFormatter
	 */
	@Override
	public DartFormatter getRootFormater() {
		return (DartFormatter) super.getRootFormater();
	}

	/**
	 * Writes nothing, as the invocation is already in the constructor's initializer list, except in
	 * a redirecting factory, where this(...) creates the instance the factory returns.
	 */
	@Override
	public void formatStatementExplicitConstructorInvocation(StringBuilder buffer, ExplicitConstructorInvocationStmtWrapper aNode) throws Exception {
		ConstructorDeclarationWrapper aConstructor = aNode.getRootConstructorDeclaration();
		if (aNode.isThis() && !aNode.hasExpression() && aConstructor.getBody().getStatements().size() > 1) {
			String aConstructorName = aConstructor.getName().getIdentifier();
			ConstructorItem anItem = ConstructorAnalyzer.getConstructor(aNode, false, true);
			if (anItem != null && anItem.getMappingName() != null) {
				aConstructorName = anItem.getMappingName();
			} else if (anItem != null && getRootFormater().getDartName(anItem) != null) {
				aConstructorName += "." + getRootFormater().getDartName(anItem);
			}
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
			buffer.append(aNode.getRootTypeDeclaration().getName().getIdentifier() + "_data = new " + aConstructorName);
			getRootFormater().convertArguments(buffer, aNode.getArguments());
		}
	}

	@Override
	public void formatStatementForeach(StringBuilder buffer, ForEachStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("for (");
		getRootFormater().formatExpression(buffer, aNode.getVariable());
		buffer.append(" in ");
		getRootFormater().formatExpression(buffer, aNode.getIterable());
		buffer.append(")");
		getRootFormater().formatStatement(buffer, aNode.getBody());
	}

	/**
	 * Resources become statements before the try (they are not closed). Each catch becomes "on T catch (e, s)", one
	 * clause per type of a multi-catch; s is the stack trace that DartException takes.
	 */
	@Override
	public void formatStatementTry(StringBuilder buffer, TryStmtWrapper aNode) throws Exception {
		if (aNode.hasResources()) {
			for (AbstractExpressionWrapper aResource : aNode.getResources()) {
				getRootFormater().startLine(buffer, aNode.getLevel() - 1);
				getRootFormater().formatExpression(buffer, aResource);
				getRootFormater().endLine(buffer);
			}
		}
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		// Dart has no try without catch or finally (a Java try-with-resources): the block alone.
		buffer.append(aNode.hasCatchClauses() || aNode.hasFinallyBlock() ? "try" : "");
		getRootFormater().formatStatement(buffer, aNode.getTryBlock());
		if (aNode.hasCatchClauses()) {
			for (CatchClauseWrapper aCatchClause : aNode.getCatchClauses()) {
				AbstractTypeWrapper aType = aCatchClause.getException().getType();
				List<AbstractTypeWrapper> aTypes = aType.isUnionType() ? WrapperUtil.getWrappers(aType, ((UnionType) aType.getNode()).getElements()) : Collections.singletonList(aType);
				for (AbstractTypeWrapper anElement : aTypes) {
					getRootFormater().startLine(buffer, aNode.getLevel() - 1);
					buffer.append("on ");
					getRootFormater().formatType(buffer, anElement);
					buffer.append(" catch (" + aCatchClause.getException().getName().getIdentifier() + ", s)");
					getRootFormater().formatStatement(buffer, aCatchClause.getBody());
				}
			}
		}
		if (aNode.hasFinallyBlock()) {
			getRootFormater().startLine(buffer, aNode.getLevel() - 1);
			buffer.append("finally");
			getRootFormater().formatStatement(buffer, aNode.getFinallyBlock());
		}
	}

	@Override
	public void formatStatementAssert(StringBuilder buffer, AssertStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("assert(");
		getRootFormater().formatExpression(buffer, aNode.getCheck());
		if (aNode.hasMessage()) {
			buffer.append(", ");
			getRootFormater().formatExpression(buffer, aNode.getMessage());
		}
		buffer.append(")");
	}

	/**
	 * Dart is single-threaded: only the body is kept.
	 */
	@Override
	public void formatStatementSynchronized(StringBuilder buffer, SynchronizedStmtWrapper aNode) throws Exception {
		getRootFormater().startLine(buffer, aNode.getLevel() - 1);
		buffer.append("/*synchronized*/");
		getRootFormater().formatStatement(buffer, aNode.getBody());
	}

}
