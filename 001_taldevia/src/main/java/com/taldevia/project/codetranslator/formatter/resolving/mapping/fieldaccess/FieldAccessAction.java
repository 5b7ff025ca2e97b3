/*
 * Action type bound to FieldAccessExpresser, so field access mappings and mappers accept only
 * actions of this kind.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.fieldaccess;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.fieldaccess.FieldAccessExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Action;

public abstract class FieldAccessAction extends Action<FieldAccessExpresser> {

}
