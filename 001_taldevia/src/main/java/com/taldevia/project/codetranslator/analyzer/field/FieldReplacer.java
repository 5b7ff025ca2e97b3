/*
 * Rewrites every field access of a given field on a given type into a no-argument method call on
 * the same scope, and edits the compilation unit's syntax tree in place. For example, with type X,
 * field length and method size, a.length becomes a.size() when a resolves to X.
 */
package com.taldevia.project.codetranslator.analyzer.field;

import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.SimpleName;
import com.taldevia.project.codetranslator.analyzer.NodeAnalyzer;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.error.ErrorUtil;

import java.util.List;

public class FieldReplacer
{
  public static void replaceFieldAccessByMethodCall(CompilationUnitWrapper anUnit, String aTypeName, String aFieldName, String aMethodName)
    throws Exception
  {
    List<FieldAccessExprWrapper> aFieldAccesses = anUnit.findChild(FieldAccessExprWrapper.class);
    if (!CollectionUtil.isEmptyOrNull(aFieldAccesses)) {
      for (FieldAccessExprWrapper aFieldAccess : aFieldAccesses) {
        // A failure on one access is printed to standard error and the loop moves on to the next
        // access.
        try
        {
          String aFieldAccessTypeName = FieldAnalyzer.getScopeTypeName(aFieldAccess, true, true);
          if ((aTypeName.equals(aFieldAccessTypeName)) && (aFieldAccess.getName().getIdentifier().equals(aFieldName)))
          {
            MethodCallExpr aMethodCall = new MethodCallExpr(aFieldAccess.getFieldAccessExpr().getScope(), new SimpleName(aMethodName));
            NodeAnalyzer.replaceNode(aFieldAccess.getNode(), aMethodCall);
            // After the javaparser node is swapped, the parent wrapper rebuilds its children so
            // that the wrapper tree matches the edited AST.
            aFieldAccess.getParentNode().rebuildChilds();
          }
        }
        catch (Exception e)
        {
          System.err.println(ErrorUtil.getErrorMessage(e));
        }
      }
    }
  }
}
