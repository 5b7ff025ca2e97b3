/*
 * Contract for analyzed items that can report the ClassItem they are tied to.
 */
package com.taldevia.project.codetranslator.analyzer.clazz;

public interface IMemberItem
{
	ClassItem getClassItem();
}
