/*
 * Resolves a method call into what a formatter needs to emit it: the analyzed target method, a
 * resolver for the scope, the converted type-argument text, and a resolver plus formatted text for
 * each argument. The constructor runs these steps once in a fixed order: method lookup, scope,
 * type arguments, then arguments left to right. Afterwards the getters only read stored results.
 */
package com.taldevia.project.codetranslator.formatter.resolving.resolver.method;

import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.Resolver;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.expression.ExpressionResolver;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MethodCallResolver extends Resolver<MethodCallExprWrapper> {

   private final MethodItem methodItem;

   /**
    * Null for an unqualified call.
    */
   private final ExpressionResolver<?> scope;

   /**
    * Null when the call has no explicit type arguments; otherwise the formatter's converted text
    * for them.
    */
   private final String typeArguments;

   /**
    * Filled in the same loop as argumentValues, so index i in both lists refers to the same call
    * argument.
    */
   private final List<ExpressionResolver<?>> arguments = new ArrayList<>();

   private final List<String> argumentValues = new ArrayList<>();

   public MethodCallResolver(final IFormatter aFormatter, final MethodCallExprWrapper aNode)
         throws Exception {

      super(aFormatter, aNode);

      this.methodItem = MethodAnalyzer.getMethod(aNode, false, true);

      if (this.getNode().hasScope()) {
         this.scope = new ExpressionResolver<>(this.getFormater(), this.getNode().getScope());
      } else {
         this.scope = null;
      }

      if (this.getNode().hasTypeArguments()) {
         final StringBuilder buffer = new StringBuilder();
         this.getFormater().convertTypeArguments(buffer, this.getNode().getTypeArguments());
         this.typeArguments = buffer.toString();
      } else {
         this.typeArguments = null;
      }

      // The empty-or-null guard skips the loop when the argument list is missing, so both lists
      // stay empty rather than null.
      if (!CollectionUtil.isEmptyOrNull(this.getNode().getArguments())) {
         for (final AbstractExpressionWrapper anArgument : this.getNode().getArguments()) {
            final ExpressionResolver<AbstractExpressionWrapper> argumentResolver =
                  new ExpressionResolver<>(this.getFormater(), anArgument);
            this.arguments.add(argumentResolver);
            // Caching each formatted text lets callers join the argument strings without going
            // back to the individual resolvers.
            this.argumentValues.add(argumentResolver.getValue());
         }
      }
   }

   public MethodItem getMethodItem() {
      return this.methodItem;
   }

   public ExpressionResolver<?> getScope() {
      return this.scope;
   }

   public String getTypeArguments() {
      return this.typeArguments;
   }

   public List<ExpressionResolver<?>> getArguments() {
      return this.arguments;
   }

   public List<String> getArgumentValues() {
      return this.argumentValues;
   }
}
