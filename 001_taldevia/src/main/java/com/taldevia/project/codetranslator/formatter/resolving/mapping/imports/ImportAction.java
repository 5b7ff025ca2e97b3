/*
 * Base type for import actions; each subclass implements apply to set what an ImportExpresser
 * writes.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.imports.ImportExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Action;

public abstract class ImportAction extends Action<ImportExpresser>{
}
