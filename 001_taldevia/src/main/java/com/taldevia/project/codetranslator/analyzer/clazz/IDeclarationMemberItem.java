/*
 * Member item that can also return its enclosing class as a member item.
 */
package com.taldevia.project.codetranslator.analyzer.clazz;

public interface IDeclarationMemberItem extends IMemberItem
{
	IMemberItem getParentClass();
}
