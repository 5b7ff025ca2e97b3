/*
 * Resolves a type node into its analyzed class and, for class or interface types, the converted
 * text of its type arguments. Only class-or-interface and primitive type nodes are accepted, and
 * any other kind makes the constructor throw. Callers such as the object-creation resolver must
 * therefore be ready for that exception.
 */
package com.taldevia.project.codetranslator.formatter.resolving.resolver.type;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.Resolver;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;

public class TypeResolver extends Resolver<AbstractTypeWrapper> {

   private final ClassItem classItem;

   private final String typeArguments;

   public TypeResolver(final IFormatter aFormatter, final AbstractTypeWrapper aNode)
         throws Exception {

      super(aFormatter, aNode);

      // Class analysis runs before the kind check, so it also happens for type nodes that are
      // rejected below.
      this.classItem = ClassAnalyzer.getClass(aNode, true);

      if (this.getNode() instanceof ClassOrInterfaceTypeWrapper) {
         final ClassOrInterfaceTypeWrapper aClassOrInterfaceTypeNode =
               (ClassOrInterfaceTypeWrapper) this.getNode();
         if (aClassOrInterfaceTypeNode.hasTypeArguments()) {
            final StringBuilder buffer = new StringBuilder();
            this.getFormater().convertTypeArguments(buffer,
                  aClassOrInterfaceTypeNode.getTypeArguments());
            this.typeArguments = buffer.toString();
         } else {
            // A class or interface type written without type arguments leaves the field null, not
            // empty.
            this.typeArguments = null;
         }
      } else if (this.getNode() instanceof PrimitiveTypeWrapper) {
         // Primitive types cannot carry type arguments, so the field is always null here.
         this.typeArguments = null;
      } else {
         // The message holds the node's wrapper class name and its text, which identifies the
         // unsupported type kind.
         throw new Exception("Unhandled type("
               + this.getNode().getClass().getSimpleName() + "->" + this.getNode().toString()
               + ")");
      }
   }

   public ClassItem getClassItem() {
      return this.classItem;
   }

   public String getTypeArguments() {
      return this.typeArguments;
   }
}
