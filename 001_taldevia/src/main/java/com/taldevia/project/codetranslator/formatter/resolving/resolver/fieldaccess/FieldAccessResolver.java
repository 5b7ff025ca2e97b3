/*
 * Resolves a field-access expression into the analyzed field it targets and, when the access is
 * qualified, an expression resolver for the qualifier.
 */
package com.taldevia.project.codetranslator.formatter.resolving.resolver.fieldaccess;

import com.taldevia.project.codetranslator.analyzer.field.FieldAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldItem;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.Resolver;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.expression.ExpressionResolver;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;

public class FieldAccessResolver extends Resolver<FieldAccessExprWrapper> {

   private final FieldItem fieldItem;

   private final ExpressionResolver<?> scope;

   public FieldAccessResolver(final IFormatter aFormatter, final FieldAccessExprWrapper aNode)
         throws Exception {
      super(aFormatter, aNode);
      // The field lookup runs before the qualifier is resolved; the scope resolver then formats
      // the qualifier on its own.
      this.fieldItem = FieldAnalyzer.getField(aNode, false, true);
      if (this.getNode().hasScope()) {
         this.scope = new ExpressionResolver<>(this.getFormater(), this.getNode().getScope());
      } else {
         // Unqualified access leaves scope null, so callers must check it before reading the
         // scope's type or value.
         this.scope = null;
      }
   }

   public FieldItem getFieldItem() {
      return this.fieldItem;
   }

   public ExpressionResolver<?> getScope() {
      return this.scope;
   }
}
