/*
 * Holds a constructor description that also carries the names of its generic type variables, and
 * derives plain constructor items from it. Each mapping method builds a table from generic name to
 * type and passes it, with the inherited parameters, to ParameterAnalyzer.mapGenericParameterKeys.
 * The result is a new ConstructorItem with the same source, parent class and name as this one.
 */
package com.taldevia.project.codetranslator.analyzer.constructor;

import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.parameter.ParameterAnalyzer;
import com.taldevia.util.collection.CollectionUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GenericConstructorItem extends ConstructorItem
{
    private final List<String> generics;

    public GenericConstructorItem( ItemSource aSourceType, Object aSourceData, ClassItem aParentClass, String aName, List<String> aParameters, List<String> aGenerics )
    {
        super( aSourceType, aSourceData, aParentClass, aName, aParameters );
        generics = aGenerics;
    }

    public List<String> getGenerics()
    {
        return generics;
    }

    /**
     * Maps every generic name to java.lang.Object, e.g. [T, U] gives {T=java.lang.Object,
     * U=java.lang.Object}; returns null when there are no generics.
     */
    public ConstructorItem mapGenericParametersWithObject()
    {
        if ( !CollectionUtil.isEmptyOrNull( generics ) )
        {
            Map<String, String> aMapping = new TreeMap<>();
            for ( int i = 0; i < generics.size(); i++ )
            {
                aMapping.put( generics.get( i ), Object.class.getName() );
            }
            return new ConstructorItem( getSourceType(), getSourceData(), getParentClass(), getName(),
                                        ParameterAnalyzer.mapGenericParameterKeys( getParameters(), aMapping ) );
        }
        return null;
    }

    /**
     * Pairs generics with aProvidedGenerics by index, e.g. [K, V] with [String, Integer] gives
     * {K=String, V=Integer}. Extra provided types are ignored, a shorter provided list throws
     * IndexOutOfBoundsException, and null is returned if either list is null or empty.
     */
    public ConstructorItem mapGenericParameters( List<String> aProvidedGenerics )
    {
        if ( !CollectionUtil.isEmptyOrNull( generics ) && !CollectionUtil.isEmptyOrNull( aProvidedGenerics ) )
        {
            Map<String, String> aMapping = new TreeMap<>();
            for ( int i = 0; i < generics.size(); i++ )
            {
                aMapping.put( generics.get( i ), aProvidedGenerics.get( i ) );
            }
            return new ConstructorItem( getSourceType(), getSourceData(), getParentClass(), getName(),
                                        ParameterAnalyzer.mapGenericParameterKeys( getParameters(), aMapping ) );
        }
        return null;
    }

    @Override
    public String toString()
    {
        return super.toString() + " with(" + getGenerics() + ")";
    }
}
