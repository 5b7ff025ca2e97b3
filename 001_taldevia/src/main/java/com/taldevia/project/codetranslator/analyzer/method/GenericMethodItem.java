/*
 * A MethodItem that also carries the names of its own type parameters. It can produce a plain
 * MethodItem with those names replaced in the parameters and return type. The replacements are
 * either java.lang.Object for each parameter or caller-supplied type names matched by position.
 */
package com.taldevia.project.codetranslator.analyzer.method;

import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.parameter.ParameterAnalyzer;
import com.taldevia.util.collection.CollectionUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GenericMethodItem extends MethodItem
{
  /**
   * Type-parameter names in declaration order, such as [K, V]; the list may be null or empty.
   */
  private final List<String> generics;
  
  public GenericMethodItem(ItemSource aSourceType, Object aSourceData, ClassItem aParentClass, String aName, List<String> aParameters, String aReturnType, List<String> aGenerics)
  {
    super(aSourceType, aSourceData, aParentClass, aName, aParameters, aReturnType);
    this.generics = aGenerics;
  }
  
  public List<String> getGenerics()
  {
    return this.generics;
  }
  
  /**
   * For generics [T], the mapping is {T -> java.lang.Object}. It is applied by ParameterAnalyzer
   * to the parameter list and return type. The copy is a plain MethodItem, and null is returned
   * when there are no generics.
   */
  public MethodItem mapGenericParametersWithObject()
  {
    if (!CollectionUtil.isEmptyOrNull(this.generics))
    {
      Map<String, String> aMapping = new TreeMap<>();
      for (int i = 0; i < this.generics.size(); i++) {
        aMapping.put(this.generics.get(i), Object.class.getName());
      }
      return new MethodItem(getSourceType(), getSourceData(), getParentClass(), getName(), ParameterAnalyzer.mapGenericParameterKeys(getParameters(), aMapping), ParameterAnalyzer.mapGenericParameter(getReturnType(), aMapping));
    }
    return null;
  }
  
  /**
   * Pairs by index, so for generics [K, V] and provided [String, Integer] the mapping is {K ->
   * String, V -> Integer}. The provided list is read up to generics.size(), so it needs at least
   * that many entries. Null is returned if either list is null or empty.
   */
  public MethodItem mapGenericParameters(List<String> aProvidedGenerics)
  {
    if ((!CollectionUtil.isEmptyOrNull(this.generics)) && (!CollectionUtil.isEmptyOrNull(aProvidedGenerics)))
    {
      Map<String, String> aMapping = new TreeMap<>();
      for (int i = 0; i < this.generics.size(); i++) {
        aMapping.put(this.generics.get(i), aProvidedGenerics.get(i));
      }
      return new MethodItem(getSourceType(), getSourceData(), getParentClass(), getName(), ParameterAnalyzer.mapGenericParameterKeys(getParameters(), aMapping), ParameterAnalyzer.mapGenericParameter(getReturnType(), aMapping));
    }
    return null;
  }
  
  @Override
  public String toString()
  {
    return super.toString() + " with(" + getGenerics() + ")";
  }
}
