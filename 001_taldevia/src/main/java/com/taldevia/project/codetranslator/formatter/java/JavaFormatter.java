/*
 * Configures the shared formatter base for Java output. It passes the project id and the Java skin
 * up to AbstractFormatter. It also supplies the four sub-formatters for types, expressions,
 * statements and body declarations, each built with this instance as its root so it can call back
 * into it.
 */
package com.taldevia.project.codetranslator.formatter.java;

import com.taldevia.project.codetranslator.formatter.AbstractFormatter;
import com.taldevia.project.codetranslator.formatter.IBodyDeclarationFormatter;
import com.taldevia.project.codetranslator.formatter.IExpressionFormatter;
import com.taldevia.project.codetranslator.formatter.IStatementFormatter;
import com.taldevia.project.codetranslator.formatter.ITypeFormatter;
import com.taldevia.project.codetranslator.formatter.java.bodydeclaration.JavaBodyDeclarationFormatter;
import com.taldevia.project.codetranslator.formatter.java.expression.JavaExpressionFormatter;
import com.taldevia.project.codetranslator.formatter.java.statement.JavaStatementFormatter;
import com.taldevia.project.codetranslator.formatter.java.type.JavaTypeFormatter;
import com.taldevia.project.codetranslator.skin.SKIN;
import com.taldevia.project.flutterwrapper.ProjectId;

/**
 * A formatter that produces Java code, using the Java skin.
 */
public class JavaFormatter extends AbstractFormatter {

	public JavaFormatter(ProjectId aProjectId) {
		// The skin is fixed to SKIN.JAVA, so callers only choose the project.
		super(aProjectId, SKIN.JAVA);
	}

	@Override
	protected ITypeFormatter createTypeFormatter() {
		return new JavaTypeFormatter(this);
	}

	@Override
	protected IExpressionFormatter createExpressionFormatter() {
		return new JavaExpressionFormatter(this);
	}

	@Override
	protected IStatementFormatter createStatementFormatter() {
		return new JavaStatementFormatter(this);
	}

	@Override
	protected IBodyDeclarationFormatter createBodyDeclarationFormatter() {
		// Body declarations are handed to JavaBodyDeclarationFormatter, which writes its nested
		// pieces through the root passed here.
		return new JavaBodyDeclarationFormatter(this);
	}
}
