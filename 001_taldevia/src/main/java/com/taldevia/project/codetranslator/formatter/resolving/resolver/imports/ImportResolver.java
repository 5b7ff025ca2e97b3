/*
 * Maps an import declaration to the project class it names by looking up the declaration's full
 * name in the class registry.
 */
package com.taldevia.project.codetranslator.formatter.resolving.resolver.imports;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.Resolver;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;

public class ImportResolver extends Resolver<ImportDeclarationWrapper> {

   private final ClassItem classItem;

   public ImportResolver(final IFormatter aFormatter, final ImportDeclarationWrapper aNode)
         throws Exception {
      super(aFormatter, aNode);
      // Null when the full name has no entry in the registry.
      this.classItem = aNode.getProjectData().getClassRegistry().getItem(aNode.getFullName());
   }

   public ClassItem getClassItem() {
      return this.classItem;
   }
}
