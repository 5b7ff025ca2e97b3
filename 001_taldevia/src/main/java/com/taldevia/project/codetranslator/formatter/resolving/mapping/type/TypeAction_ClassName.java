/*
 * Renames a mapped type: apply sets a fixed class name on the expresser, either given as text or
 * taken from a Class's simple name, e.g. HashMap.class gives "HashMap".
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.type;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.type.TypeExpresser;

public class TypeAction_ClassName extends TypeAction {
	
	private final String className;
	
	
	public TypeAction_ClassName(Class<?> clazz){
		this(clazz.getSimpleName());
	}
	
	public TypeAction_ClassName(String className){
		this.className = className;
	}

	@Override
	public void apply(TypeExpresser anExpresser) {
		anExpresser.setClassName(this.className);
	}

}
