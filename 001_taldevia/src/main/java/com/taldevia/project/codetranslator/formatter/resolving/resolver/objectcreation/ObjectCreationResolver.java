/*
 * Resolves an object-creation expression into the analyzed constructor, an optional qualifying
 * scope, the converted type-argument text, and a resolver plus formatted text for each constructor
 * argument. The scope is handled twice: a TypeResolver supplies its class information, and the
 * formatter separately renders its text into scopeValue. All results are computed once in the
 * constructor and are then only read through getters.
 */
package com.taldevia.project.codetranslator.formatter.resolving.resolver.objectcreation;

import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.Resolver;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.expression.ExpressionResolver;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.type.TypeResolver;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ObjectCreationResolver extends Resolver<ObjectCreationExprWrapper> {

   public static final Logger logger = Util.getLogger(ObjectCreationResolver.class);

   private final ConstructorItem constructorItem;

   private final TypeResolver scope;

   /**
    * Set together with scope, so both are null or both are non-null.
    */
   private final String scopeValue;

   private final String typeArguments;

   private final List<ExpressionResolver<?>> arguments = new ArrayList<>();

   private final List<String> argumentValues = new ArrayList<>();

   public ObjectCreationResolver(final IFormatter aFormatter, final ObjectCreationExprWrapper aNode)
         throws Exception {

      super(aFormatter, aNode);

      this.constructorItem = ConstructorAnalyzer.getConstructor(aNode, false, true);

      // The TypeResolver throws for scope types other than class-or-interface or primitive, and
      // that exception propagates out of this constructor.
      if (this.getNode().hasScope()) {
         this.scope = new TypeResolver(this.getFormater(), this.getNode().getScope());
         final StringBuilder scopeBuffer = new StringBuilder();
         this.getFormater().formatType(scopeBuffer, this.getNode().getScope());
         this.scopeValue = scopeBuffer.toString();
      } else {
         this.scope = null;
         this.scopeValue = null;
      }

      // Type arguments written on the creation expression take precedence; only when they are
      // absent are those on the created type converted. With neither present the field stays null.
      if (this.getNode().hasTypeArguments()) {
         final StringBuilder buffer = new StringBuilder();
         this.getFormater().convertTypeArguments(buffer, this.getNode().getTypeArguments());
         this.typeArguments = buffer.toString();
      } else if (this.getNode().getType().hasTypeArguments()) {
         final StringBuilder buffer = new StringBuilder();
         this.getFormater().convertTypeArguments(buffer, this.getNode().getType().getTypeArguments());
         this.typeArguments = buffer.toString();
      } else {
         this.typeArguments = null;
      }

      // Each argument gets its own ExpressionResolver, and both lists grow together, so equal
      // indices describe the same argument; a missing or empty argument list leaves both lists
      // empty.
      if (!CollectionUtil.isEmptyOrNull(this.getNode().getArguments())) {
         for (final AbstractExpressionWrapper anArgument : this.getNode().getArguments()) {
            final ExpressionResolver<AbstractExpressionWrapper> argumentResolver =
                  new ExpressionResolver<>(this.getFormater(), anArgument);
            this.arguments.add(argumentResolver);
            this.argumentValues.add(argumentResolver.getValue());
         }
      }
   }

   public ConstructorItem getConstructorItem() {
      return this.constructorItem;
   }

   public TypeResolver getScope() {
      return this.scope;
   }

   public String getScopeValue() {
      return this.scopeValue;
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
