/*
 * Resolves one expression node into its analyzed type name, the matching class registry entry (if
 * any) and the Dart text to emit. All work happens once in the constructor, so every field is
 * final and the getters only return stored results. The other resolvers build one of these for
 * each scope or argument expression they meet.
 */
package com.taldevia.project.codetranslator.formatter.resolving.resolver.expression;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.type.DartTypeMapping;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.Resolver;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;

public class ExpressionResolver<T extends AbstractExpressionWrapper> extends Resolver<T> {

   private final ClassItem classItem;

   /**
    * Type name from the expression analyzer; it is the registry lookup key and is also matched
    * against the node's text to spot bare type names.
    */
   private final String type;

   private final String value;

   public ExpressionResolver(final IFormatter aFormater, final T aNode) throws Exception {
      super(aFormater, aNode);

      this.type =
            ExpressionAnalyzer.getExpressionType(aNode, this.getNode(), false, false, true);

      // Null when the type has no registry entry, which sends the node to the generic formatting
      // branch below.
      this.classItem = aNode.getProjectData().getClassRegistry().getItem(this.type);

      // A bare type name used as a call or field-access scope is mapped to its Dart type
      if (this.classItem != null
            && aNode.getParentNode() instanceof MethodCallExprWrapper
            && aNode instanceof NameExprWrapper
            && (this.type.endsWith("." + aNode.toString()) || this.type.equals(aNode.toString()))) {
         // Example: type com.app.Foo with node text Foo passes the endsWith check, so the scope is
         // emitted through the Dart type mapping; a variable foo of that type fails both checks
         // and is formatted normally.
         this.value =
               DartTypeMapping.getInstance().getTypeMapping(this.getFormater(),
                     aNode.getParentNode(), this.classItem.getName());
      } else if (this.classItem != null && aNode.getParentNode() instanceof FieldAccessExprWrapper
            && aNode instanceof NameExprWrapper
            && (this.type.endsWith("." + aNode.toString()) || this.type.equals(aNode.toString()))) {
         // Same mapping as the call case, but for a name that qualifies a field access.
         this.value =
               DartTypeMapping.getInstance().getTypeMapping(this.getFormater(),
                     aNode.getParentNode(), this.classItem.getName());
      } else {
         // Fallback: the formatter writes the whole expression into a fresh buffer, and that text
         // becomes the value.
         final StringBuilder buffer = new StringBuilder();
         this.getFormater().formatExpression(buffer, this.getNode());
         this.value = buffer.toString();
      }
   }

   public ClassItem getClassItem() {
      return this.classItem;
   }

   public String getType() {
      return this.type;
   }

   public String getValue() {
      return this.value;
   }
}
