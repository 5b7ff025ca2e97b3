/*
 * Base type for actions that act on an ObjectCreationExpresser; it adds nothing beyond fixing the
 * generic Action type.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.objectcreation;

import com.taldevia.project.codetranslator.formatter.resolving.expresser.objectcreation.ObjectCreationExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.Action;

public abstract class ObjectCreationAction extends Action<ObjectCreationExpresser> {

}
