/*
 * Base holder pairing a formatter with the syntax node it resolves; subclasses compute their
 * derived values in their constructors and expose them through getters.
 */
package com.taldevia.project.codetranslator.formatter.resolving.resolver;

import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.model.NodeWrapper;

public class Resolver<T extends NodeWrapper> {

   private final IFormatter formater;

   private final T node;

   protected Resolver(final IFormatter aFormater, final T aNode) {
      this.formater = aFormater;
      this.node = aNode;
   }

   public IFormatter getFormater() {
      return this.formater;
   }

   public T getNode() {
      return this.node;
   }
}
