/*
 * Pairs import conditions with import actions through the generic Mapper. Constructors taking a
 * single action wrap it in a one-element array, so the base class always receives an action array.
 * Conditions pass through unchanged, whether one or many.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.imports.ImportExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Mapper;

public class ImportMapper extends Mapper<ImportExpresser, ImportCondition, ImportAction>{

    public ImportMapper(ImportCondition condition, ImportAction action){
        super(condition, new ImportAction[]{ action });
    }

    public ImportMapper(ImportCondition condition, ImportAction[] actions){
        super(condition, actions);
    }

    public ImportMapper(ImportCondition[] conditions, ImportAction action){
        super(conditions, new ImportAction[]{ action });
    }

    public ImportMapper(ImportCondition[] conditions, ImportAction[] actions){
        super(conditions, actions);
    }
}
