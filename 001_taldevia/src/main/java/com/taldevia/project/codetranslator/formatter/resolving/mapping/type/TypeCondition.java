/*
 * Decides whether a mapping entry applies to a TypeExpresser. It does so either with a
 * StringCondition tested against the resolved class's qualified name, or with a Java class checked
 * through the formatter's isTypeScope. Each private constructor, reached through the create
 * factories, sets one of the two selectors and leaves the other null. A type with no resolved
 * ClassItem never matches.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.type;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.type.TypeExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Condition;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;

public class TypeCondition extends Condition<TypeExpresser> {

	private final Class<?> clazz;
	private final StringCondition classNameSelector;
	

	private TypeCondition(StringCondition classNameSelector){
		this.classNameSelector = classNameSelector;
		this.clazz = null;
	}
	
	private TypeCondition(Class<?> clazz) {
		this.classNameSelector = null;
		this.clazz = clazz;
	}

	public static TypeCondition create(StringCondition classNameSelector) {
		return new TypeCondition(classNameSelector);
	}

	public static TypeCondition create(Class<?> clazz) {
		return new TypeCondition(clazz);
	}

	@Override
	public boolean matches(TypeExpresser anExpresser) throws Exception {
		if (!checkClass(anExpresser)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns false when the resolver has no class item. A name selector takes precedence over a
	 * class. The class test handles only class-or-interface and primitive nodes, passes false as
	 * isTypeScope's third argument, and throws for any other node kind, naming that node's class
	 * and text. With neither selector set, any resolved class matches.
	 */
	private boolean checkClass(TypeExpresser anExpresser) throws Exception {

		if(anExpresser.getResolver().getClassItem() != null) {
			
			if(classNameSelector != null) {
				if (classNameSelector.matches(anExpresser.getResolver().getNode().getProjectData(), anExpresser.getResolver().getClassItem().getName())) {
					return true;
				}
			} else if( clazz != null) {
				if(anExpresser.getResolver().getNode().isClassOrInterfaceType()) {
					if (anExpresser.getResolver().getFormater().isTypeScope((ClassOrInterfaceTypeWrapper)anExpresser.getResolver().getNode(), clazz, false)) {
						return true;
					}
				}else if(anExpresser.getResolver().getNode().isPrimitiveType()) {
					if (anExpresser.getResolver().getFormater().isTypeScope((PrimitiveTypeWrapper)anExpresser.getResolver().getNode(), clazz, false)) {
						return true;
					}
				}else {
					throw new Exception("Unhandled type("+ anExpresser.getResolver().getNode().getClass().getSimpleName() +"->"+anExpresser.getResolver().getNode().toString()+")");
				}
			}else {
				return true;
			}
		}
		
		return false;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public StringCondition getClassNameSelector() {
		return classNameSelector;
	}

}
