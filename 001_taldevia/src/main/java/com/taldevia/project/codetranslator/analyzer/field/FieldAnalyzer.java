/*
 * Resolves the registry FieldItem that a parsed field reference or declaration points to. It
 * handles four kinds of node: bare names, enum constants, field declarations and scoped field
 * accesses. Each getField overload checks the project cache first. On a miss, or when useCache is
 * false, it runs the matching findField and registers any hit. findField builds a type name, from
 * the enclosing declaration or from the type of the access scope, and asks the project's class
 * registry for the field under that type and name.
 */
package com.taldevia.project.codetranslator.analyzer.field;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;
import com.taldevia.util.Util;

import java.util.logging.Logger;

public class FieldAnalyzer
{
  public static final Logger logger = Util.getLogger(FieldAnalyzer.class);
  
  /**
   * On a miss the lookup runs again; a hit is cached and returned. If the lookup finds nothing,
   * the result is whatever the cache holds. So with useCache false, an item registered earlier can
   * still be returned.
   */
  public static FieldItem getField(NameExprWrapper aNameCall, boolean useCache) throws Exception
  {
    if ((aNameCall.getProjectData().getCache().getField(aNameCall) == null) || (!useCache))
    {
      FieldItem aFieldItem = findField(aNameCall);
      if (aFieldItem != null)
      {
        aNameCall.getProjectData().getCache().registerField(aNameCall, aFieldItem);
        return aFieldItem;
      }
    }
    return aNameCall.getProjectData().getCache().getField(aNameCall);
  }
  
  public static FieldItem findField(NameExprWrapper aNameCall)
    throws Exception
  {
    return findField(aNameCall.getRootTypeDeclaration(), aNameCall.getName().getIdentifier());
  }
  
  /**
   * Starts at aClass and, on each step, moves to aClass.getRootClassOrInterfaceDeclaration() until
   * that is null. At each level the registry is searched by the ClassItem name, and the first
   * level holding aName wins. A level whose ClassItem cannot be found is skipped rather than
   * ending the search.
   */
  public static FieldItem findField(AbstractTypeDeclarationWrapper aClass, String aName)
    throws Exception
  {
    while (aClass != null)
    {
      ClassItem aClassItem = ClassAnalyzer.findClass(aClass);
      if (aClassItem != null)
      {
        FieldItem aField = aClass.getProjectData().getClassRegistry().findField(aClassItem.getName(), aName);
        if (aField != null) {
          return aField;
        }
      }
      aClass = aClass.getRootClassOrInterfaceDeclaration();
    }
    return null;
  }
  
  /**
   * Same cache pattern as the name overload. When throwsException is true and nothing is found, it
   * throws, naming the constant, its grandparent node and the root type.
   */
  public static FieldItem getField(EnumConstantDeclarationWrapper anEnumConstant, boolean throwsException, boolean useCache)
    throws Exception
  {
    if ((anEnumConstant.getProjectData().getCache().getField(anEnumConstant) == null) || (!useCache))
    {
      FieldItem aFieldItem = findField(anEnumConstant);
      if (aFieldItem != null)
      {
        anEnumConstant.getProjectData().getCache().registerField(anEnumConstant, aFieldItem);
        return aFieldItem;
      }
      if (throwsException)
      {
        findField(anEnumConstant);
        throw new Exception("Cannot identify field of enum constant(" + anEnumConstant.getNode() + ":" + anEnumConstant.getParentNode().getParentNode().getNode() + ") in " + anEnumConstant.getRootTypeDeclaration().getName().getIdentifier());
      }
    }
    return anEnumConstant.getProjectData().getCache().getField(anEnumConstant);
  }
  
  public static FieldItem findField(EnumConstantDeclarationWrapper anEnumConstant)
    throws Exception
  {
    // The constant is looked up as a field of its root type declaration's full name. A null full
    // name yields null without touching the registry.
    String aTypeName = anEnumConstant.getRootTypeDeclaration().getFullName();
    if (aTypeName != null)
    {
      String aFieldName = anEnumConstant.getName().getIdentifier();
      return anEnumConstant.getProjectData().getClassRegistry().getItem(aTypeName).getFieldItem(aFieldName);
    }
    return null;
  }
  
  public static FieldItem getField(FieldDeclarationWrapper aFieldDeclaration, boolean throwsException, boolean useCache)
    throws Exception
  {
    if ((aFieldDeclaration.getProjectData().getCache().getField(aFieldDeclaration) == null) || (!useCache))
    {
      FieldItem aFieldItem = findField(aFieldDeclaration);
      if (aFieldItem != null)
      {
        aFieldDeclaration.getProjectData().getCache().registerField(aFieldDeclaration, aFieldItem);
        return aFieldItem;
      }
      if (throwsException)
      {
        findField(aFieldDeclaration);
        throw new Exception("Cannot identify field of field declaration(" + aFieldDeclaration.getNode() + ":" + aFieldDeclaration.getParentNode().getParentNode().getNode() + ") in " + aFieldDeclaration.getRootTypeDeclaration().getName().getIdentifier());
      }
    }
    return aFieldDeclaration.getProjectData().getCache().getField(aFieldDeclaration);
  }
  
  /**
   * Resolves against the root type's full name, like the enum overload.
   */
  public static FieldItem findField(FieldDeclarationWrapper aNode)
    throws Exception
  {
    String aTypeName = aNode.getRootTypeDeclaration().getFullName();
    if (aTypeName != null)
    {
      // Only the first declared variable is used, so a declaration such as int a, b; resolves to
      // the item for a.
      String aFieldName = aNode.getVariables().get(0).getName().getIdentifier();
      return aNode.getProjectData().getClassRegistry().getItem(aTypeName).getFieldItem(aFieldName);
    }
    return null;
  }
  
  /**
   * Passes throwsException and useCache on to findField, so the scope's type resolution follows
   * the same cache policy as the field itself.
   */
  public static FieldItem getField(FieldAccessExprWrapper aFieldCall, boolean throwsException, boolean useCache)
    throws Exception
  {
    if ((aFieldCall.getProjectData().getCache().getField(aFieldCall) == null) || (!useCache))
    {
      FieldItem aFieldItem = findField(aFieldCall, throwsException, useCache);
      if (aFieldItem != null)
      {
        aFieldCall.getProjectData().getCache().registerField(aFieldCall, aFieldItem);
        return aFieldItem;
      }
      if (throwsException)
      {
        findField(aFieldCall, throwsException, false);
        throw new Exception("Cannot identify field of field call(" + aFieldCall.getNode() + ":" + aFieldCall.getParentNode().getParentNode().getNode() + ") in " + aFieldCall.getRootTypeDeclaration().getName().getIdentifier());
      }
    }
    return aFieldCall.getProjectData().getCache().getField(aFieldCall);
  }
  
  /**
   * The scope's type comes from getScopeTypeName. The field is then looked up in the registry by
   * that type name and the access's identifier, and null results from either step give null.
   */
  public static FieldItem findField(FieldAccessExprWrapper aNode, boolean throwsException, boolean useCache)
    throws Exception
  {
    String aTypeName = getScopeTypeName(aNode, throwsException, useCache);
    if (aTypeName != null)
    {
      String aFieldName = aNode.getName().getIdentifier();
      FieldItem aField = aNode.getProjectData().getClassRegistry().findField(aTypeName, aFieldName);
      if (aField != null) {
        return aField;
      }
    }
    return null;
  }
  
  /**
   * Returns the declared type string of the resolved field, or null when the access cannot be
   * resolved.
   */
  public static String getType(FieldAccessExprWrapper aNode, boolean throwsException, boolean useCache)
    throws Exception
  {
    FieldItem aField = findField(aNode, throwsException, useCache);
    if (aField != null) {
      return aField.getType();
    }
    return null;
  }
  
  /**
   * With a scope, the type comes from ExpressionAnalyzer on the scope expression. Without a scope,
   * the access is taken to belong to the enclosing root type, so its full name is used.
   */
  public static String getScopeTypeName(FieldAccessExprWrapper aFieldAccess, boolean throwsException, boolean useCache)
    throws Exception
  {
    String aTypeName = null;
    if (aFieldAccess.hasScope())
    {
      aTypeName = ExpressionAnalyzer.getExpressionType(aFieldAccess, aFieldAccess.getScope(), true, throwsException, useCache);
      // For a scope that is an array access such as arr[i].x, the expression type has "[]"
      // appended before the registry lookup.
      if ((aFieldAccess.getScope() instanceof ArrayAccessExprWrapper)) {
        aTypeName = aTypeName + "[]";
      }
    }
    else
    {
      aTypeName = aFieldAccess.getRootTypeDeclaration().getFullName();
    }
    return aTypeName;
  }
}
