/*
 * Turns a resolved method call into target text in two steps. fillValues registers named pieces:
 * the scope and its type and simple type name, the method name, the type arguments, the joined
 * argument list, each argument as argument1..n, and argumentsRest. buildDefaultPattern then lists
 * which of those keys, plus single-quoted punctuation, make up the call. The ignore flags and the
 * method name override change both the name used and the shape of the pattern.
 */
package com.taldevia.project.codetranslator.formatter.resolving.expresser.method;

import com.taldevia.project.codetranslator.analyzer.TypeName;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.method.MethodCallResolver;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MethodCallExpresser extends Expresser<MethodCallResolver> {

	/**
	 * Alternative pattern that writes the call as a parenthesised equality of scope and first
	 * argument: for scope x and first argument y it gives the pieces (, x, ==, y, ). It uses
	 * argument1, which fillValues registers only when there is at least one argument.
	 */
	public static final String[] OBJECTEQUALS_PATTERN = {"'('","scope","'=='","argument1","')'"};

	private boolean ignoreScope = false;
	private boolean ignoreMethodName = false;
	private boolean ignoreArguments = false;
	private boolean ignoreTypeArguments = false;
	/**
	 * When non-null, used as the method name in place of any lookup.
	 */
	private String methodName = null;

	public MethodCallExpresser(IFormatter aFormater, MethodCallResolver aResolver) {
		super(aFormater, aResolver);
	}

	/**
	 * @return the ignoreScope
	 */
	public boolean isIgnoreScope() {
		return ignoreScope;
	}

	/**
	 * @param ignoreScope the ignoreScope to set
	 */
	public void setIgnoreScope(boolean ignoreScope) {
		this.ignoreScope = ignoreScope;
	}

	/**
	 * @return the ignoreMethodName
	 */
	public boolean isIgnoreMethodName() {
		return ignoreMethodName;
	}

	/**
	 * @param ignoreMethodName the ignoreMethodName to set
	 */
	public void setIgnoreMethodName(boolean ignoreMethodName) {
		this.ignoreMethodName = ignoreMethodName;
	}

	/**
	 * @return the ignoreArguments
	 */
	public boolean isIgnoreArguments() {
		return ignoreArguments;
	}

	/**
	 * @param ignoreArguments the ignoreArguments to set
	 */
	public void setIgnoreArguments(boolean ignoreArguments) {
		this.ignoreArguments = ignoreArguments;
	}

	/**
	 * @return the ignoreTypeArguments
	 */
	public boolean isIgnoreTypeArguments() {
		return ignoreTypeArguments;
	}

	/**
	 * @param ignoreTypeArguments the ignoreTypeArguments to set
	 */
	public void setIgnoreTypeArguments(boolean ignoreTypeArguments) {
		this.ignoreTypeArguments = ignoreTypeArguments;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	@Override
	public boolean valid() {
		// Only the method item is checked because fillValues dereferences it without a null test.
		return resolver.getMethodItem() != null;
	}

	@Override
	protected void fillValues() throws Exception {
		// The name is chosen in this order: the explicit override, then the formatter's Dart name
		// for the method item, then the item's own name. The cast assumes the resolver's formatter
		// is a DartFormatter.
		String aMethodName = methodName;
		if (aMethodName == null) {
			aMethodName = ((DartFormatter) getResolver().getFormater()).getDartName(resolver.getMethodItem()); 
		}
		if (aMethodName == null) {
			aMethodName = resolver.getMethodItem().getName();
		}
		// Without a scope these three keys are registered as empty strings rather than left out.
		registerValue("scope", getResolver().getScope()!=null?resolver.getScope().getValue():"");
		registerValue("scopeType", getResolver().getScope()!=null?resolver.getScope().getType():"");
		registerValue("scopeTypeName", getResolver().getScope()!=null?TypeName.parse(getResolver().getScope().getType()).getSimpleName():"");
		registerValue("method", aMethodName);
		registerValue("typeArguments", resolver.getTypeArguments()!=null?resolver.getTypeArguments():"");
		// Arguments are registered from one: values [a, b, c] give argument1=a, argument2=b and
		// argument3=c. argumentsRest is the sublist [b, c] formatted with ','. With no arguments,
		// argumentsRest is empty.
		registerValue("arguments", StringUtil.formatAsString(resolver.getArgumentValues(), ','));
		for (int i=0;i<resolver.getArgumentValues().size();i++) {
			registerValue("argument"+(i+1), resolver.getArgumentValues().get(i));
		}
		registerValue("argumentsRest", resolver.getArgumentValues().size()>0?StringUtil.formatAsString(resolver.getArgumentValues().subList(1, resolver.getArgumentValues().size()),','):"");
	}

	@Override
	protected List<String> buildDefaultPattern() {
		List<String> pattern = new ArrayList<String>();
		// The scope is written only when its value is non-empty. Its dot is dropped when the
		// method name is ignored, so the scope can stand alone.
		if (!ignoreScope) {
			if (resolver.getScope() != null && !StringUtil.isEmptyOrNull(resolver.getScope().getValue())) {
				pattern.add("scope");
				if (!ignoreMethodName) {
					pattern.add("'.'");
				}
			}
		}
		if (!ignoreMethodName) {
			pattern.add("method");
		}
		if (!ignoreTypeArguments) {
			pattern.add("typeArguments");
		}
		if (!ignoreArguments) {
			// Parentheses are dropped only when both scope and name are ignored. Then arguments
			// [x] give the pattern typeArguments, arguments. By default, scope list and method add
			// give scope, '.', method, typeArguments, '(', arguments, ')'.
			if (!(ignoreScope&&ignoreMethodName)) {
				pattern.add("'('");
			}
			pattern.add("arguments");
			if (!(ignoreScope&&ignoreMethodName)) {
				pattern.add("')'");
			}
		}
		return pattern;
	} 

}
