/*
 * Adds no members to IImportLine and only gives Java import lines a type of their own.
 */
package com.taldevia.project.codetranslator.formatter.java;

import com.taldevia.project.codetranslator.formatter.IImportLine;

public interface JavaImportLine extends IImportLine {
}
