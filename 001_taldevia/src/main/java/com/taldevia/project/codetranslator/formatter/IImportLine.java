/*
 * Contract for an import entry that renders itself to text through format(); DartImportLine
 * implements it.
 */
package com.taldevia.project.codetranslator.formatter;

public interface IImportLine {

	String format();

}
