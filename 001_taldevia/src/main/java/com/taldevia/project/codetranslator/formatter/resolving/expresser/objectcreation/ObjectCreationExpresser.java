/*
 * Turns a resolved object creation into target text: fillValues registers named pieces and
 * buildDefaultPattern arranges them with literal keywords and punctuation. Most of the work goes
 * into the constructor name, which is split into a base name and an optional suffix starting with
 * a dot. The pattern writes that suffix after the type arguments, so the type arguments sit
 * between the base name and the suffix. The ignore flags and the constructor name override shape
 * the result. The 'new ' keyword is left out for constructors of enum classes.
 */
package com.taldevia.project.codetranslator.formatter.resolving.expresser.objectcreation;

import com.taldevia.project.codetranslator.analyzer.TypeName;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.Expresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.type.DartTypeMapping;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.objectcreation.ObjectCreationResolver;
import com.taldevia.util.Util;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ObjectCreationExpresser extends Expresser<ObjectCreationResolver> {

	public final static Logger logger = Util.getLogger(ObjectCreationExpresser.class);
	
	private boolean ignoreScope = false;
	private boolean ignoreConstructorName = false;
	private boolean ignoreArguments = false;
	private boolean ignoreTypeArguments = false;
	/**
	 * When non-null it is used whole, and the registered suffix stays null.
	 */
	private String constructorName = null;

	public ObjectCreationExpresser(IFormatter aFormater, ObjectCreationResolver aResolver) {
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
	 * @return the ignoreConstructorName
	 */
	public boolean isIgnoreConstructorName() {
		return ignoreConstructorName;
	}

	/**
	 * @param ignoreConstructorName the ignoreConstructorName to set
	 */
	public void setIgnoreConstructorName(boolean ignoreConstructorName) {
		this.ignoreConstructorName = ignoreConstructorName;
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

	public String getConstructorName() {
		return constructorName;
	}

	public void setConstructorName(String constructorName) {
		this.constructorName = constructorName;
	}

	@Override
	public boolean valid() {
		// Both fillValues and buildDefaultPattern dereference the constructor item, so it must be
		// present.
		if (resolver.getConstructorItem() != null) {
			return true;
		}
		return false;
	}

	@Override
	protected void fillValues() throws Exception {
		// First choice is the mapping name. If it starts with the item name plus a dot, it is
		// split: item Foo with mapping Foo.named gives name Foo and suffix .named. A mapping name
		// without that prefix is used whole.
		String aConstructorName = constructorName;
		String aConstructorSuffix = null;
		if (aConstructorName == null) {
			aConstructorName = resolver.getConstructorItem().getMappingName();
			if (aConstructorName!=null && aConstructorName.startsWith(resolver.getConstructorItem().getName()+".")) {
				aConstructorSuffix = aConstructorName.substring(resolver.getConstructorItem().getName().length(), aConstructorName.length());
				aConstructorName = resolver.getConstructorItem().getName();
			}
		}
		// Only reached with no mapping name: a Dart name becomes a named-constructor suffix. The
		// Dart name fromList on item Foo gives Foo and .fromList. The cast assumes a
		// DartFormatter.
		if (aConstructorName == null) {
			String aDartName = ((DartFormatter) resolver.getFormater()).getDartName(resolver.getConstructorItem());
			if (aDartName != null) {
				aConstructorName = resolver.getConstructorItem().getName();
				aConstructorSuffix = "."+aDartName;
			}
		}
		// Last resort is the item name. If the owning class has a type mapping that differs from
		// the class name, the constructor takes the name parsed from that mapping.
		if (aConstructorName == null) {
			aConstructorName = resolver.getConstructorItem().getName();
			String className = resolver.getConstructorItem().getClassItem().getName();
			String aClassMappingName = DartTypeMapping.getInstance().getTypeMapping(resolver.getFormater(), resolver.getNode(), className);
			if (aClassMappingName != null && !className.equals(aClassMappingName)) {
				TypeName typeName = TypeName.parse(aClassMappingName);
				aConstructorName = typeName.getName();
			}
		}
		// The scope text comes from getScopeValue and is empty when there is no scope.
		registerValue("scope", resolver.getScope()!=null?resolver.getScopeValue():"");
		registerValue("constructor", aConstructorName);
		// Null when none of the steps above produced a suffix.
		registerValue("constructorSuffix", aConstructorSuffix);
		registerValue("typeArguments", resolver.getTypeArguments()!=null?resolver.getTypeArguments():"");
		// Arguments are registered as argument1..n counted from one. argumentsRest holds every
		// argument after the first.
		registerValue("arguments", StringUtil.formatAsString(resolver.getArgumentValues(),','));
		for (int i=0;i<resolver.getArgumentValues().size();i++) {
			registerValue("argument"+(i+1), resolver.getArgumentValues().get(i));
		}
		registerValue("argumentsRest",resolver.getArgumentValues().size()>0?StringUtil.formatAsString(resolver.getArgumentValues().subList(1, resolver.getArgumentValues().size()),','):"");
	}

	@Override
	protected List<String> buildDefaultPattern() throws Exception {
		List<String> pattern = new ArrayList<String>();
		// Enum constructors get no 'new ' prefix. The enum test reads the parent class of the
		// constructor item.
		if (!resolver.getConstructorItem().getParentClass().isEnum()) {
			pattern.add("'new '");
		}
		// The scope is written only when its value is non-empty. Its dot is dropped when the
		// constructor name is ignored.
		if (!ignoreScope) {
			if (resolver.getScope() != null && !StringUtil.isEmptyOrNull(resolver.getScopeValue())) {
				pattern.add("scope");
				if (!ignoreConstructorName) {
					pattern.add("'.'");
				}
			}
		}
		if (!ignoreConstructorName) {
			pattern.add("constructor");
		}
		if (!ignoreTypeArguments) {
			pattern.add("typeArguments");
		}
		// The suffix follows the name flag, so ignoring the name drops the suffix too.
		if (!ignoreConstructorName) {
			pattern.add("constructorSuffix");
		}
		if (!ignoreArguments) {
			// Parentheses are dropped only when both scope and constructor name are ignored,
			// leaving the bare argument list.
			if (!(ignoreScope&&ignoreConstructorName)) {
				pattern.add("'('");
			}
			pattern.add("arguments");
			if (!(ignoreScope&&ignoreConstructorName)) {
				pattern.add("')'");
			}
		}
		return pattern;
	}
	
}
