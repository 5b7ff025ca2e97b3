/*
 * Holds one Dart constructor's owning class name, its name and its ordered parameters. The JSON
 * written by exportToJSON uses the same keys that the JsonNode constructor reads, so the data can
 * be read back in. The parameter queries let the wrapper generator decide which constructors to
 * skip.
 */
package com.taldevia.project.fluttersourceimporter.constructor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.taldevia.datatype.util.converter.StringConverter;
import com.taldevia.project.fluttersourceimporter.parameter.DartParameter;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * These annotations make Jackson use the custom serializer and deserializer classes instead of
 * bean introspection.
 */
@JsonSerialize(using=ConstructorJsonSerializer.class)
@JsonDeserialize(using=ConstructorJsonDeserializer.class)
public class DartConstructor
{
	private final String parentClassName;
	private final String name;
	/**
	 * getParameters returns this mutable list itself, and callers fill it after construction.
	 */
	private final List<DartParameter> parameters = new ArrayList<>();
	
	/**
	 * Only the name must be non-empty. The parent class name is not checked.
	 */
	public DartConstructor( String aParentClassName, String aName )
	{
		parentClassName = aParentClassName;
		name = aName;
		if( StringUtil.isEmptyOrNull( name ) )
			throw new IllegalArgumentException( "null or empty value(" + name + ") provided for field(constructor.name)" );
	}
	
	/**
	 * Reads the keys parentClassName, name and parameters. It does not repeat the empty-name
	 * check. Any failure, including a missing "parameters" key, which makes get return null, is
	 * rethrown with the node text attached.
	 */
	public DartConstructor( JsonNode aNode ) throws Exception
	{
		try
		{
			this.parentClassName = StringConverter.getInstance().parseFromJackson( aNode.get( "parentClassName" ) );
			this.name = StringConverter.getInstance().parseFromJackson( aNode.get( "name" ) );
			for( JsonNode anItemNode : aNode.get( "parameters" ) )
				parameters.add( new DartParameter( anItemNode ) );
		}
		catch( Exception e )
		{
			throw new Exception( "Error while loading constructor from json(" + aNode + ")", e );
		}
	}

	/**
	 * Writes one object per constructor in iteration order. An empty collection gives an empty
	 * array.
	 */
	public static void exportToJSON( String aFieldName, Collection<DartConstructor> aConstructors, JsonGenerator aGenerator ) throws Exception
	{
		aGenerator.writeArrayFieldStart( aFieldName );
		for( DartConstructor aConstructor : aConstructors )
			aConstructor.exportToJSON( aGenerator );
		aGenerator.writeEndArray();
	}
	
	public void exportToJSON( JsonGenerator aGenerator ) throws Exception
	{
		try
		{
			aGenerator.writeStartObject();
			StringConverter.getInstance().formatAsJackson( aGenerator, "parentClassName", getParentClassName() );
			StringConverter.getInstance().formatAsJackson( aGenerator, "name", getName() );
			DartParameter.exportToJSON( "parameters", parameters, aGenerator );
			aGenerator.writeEndObject();
		}
		catch( Exception e )
		{
			throw new Exception( "Error while exporting json for constructor(" + getFullName() + ")", e );
		}
	}
	
	public String getFullName()
	{
		// For example, parent "Foo" and name "named" give "Foo.named".
		return getParentClassName() + "." + getName();
	}
	
	public String getParentClassName()
	{
		return parentClassName;
	}
	
	public String getName()
	{
		return name;
	}
	
	public List<DartParameter> getParameters()
	{
		return parameters;
	}
	
	/**
	 * Returns true when any positional parameter has an unknown type. createConstructors skips
	 * such constructors.
	 */
	public boolean hasUnamedUnknownParameters()
	{
		for( DartParameter aParameter : parameters )
		{
			if( !aParameter.isNamed() && aParameter.getType().isUnknown() )
				return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as one named parameter is found, and false for an empty list.
	 */
	public boolean hasNamedParameters()
	{
		for( DartParameter aParameter : parameters )
		{
			if( aParameter.isNamed() )
				return true;
		}
		return false;
	}

	public boolean hasOptionalParameters()
	{
		for( DartParameter aParameter : parameters )
		{
			if( aParameter.isOptional() )
				return true;
		}
		return false;
	}

	/**
	 * Counts only named parameters, so it is 0 when the list is empty.
	 */
	public int getNamedParameterCount()
	{
		int count = 0;
		for( DartParameter aParameter : parameters )
		{
			if( aParameter.isNamed() )
				count++;
		}
		return count;
	}

	public int getOptionalParameterCount()
	{
		int count = 0;
		for( DartParameter aParameter : parameters )
		{
			if( aParameter.isOptional() )
				count++;
		}
		return count;
	}

	@Override
	public String toString()
	{
		// The multi-line output also includes the derived full name.
		ToStringBuilder buffer = new ToStringBuilder( this, ToStringStyle.MULTI_LINE_STYLE );
		buffer.append( "parentClassName", getParentClassName() );
		buffer.append( "name", getName() );
		buffer.append( "fullName", getFullName() );
		buffer.append( "parameters", getParameters() );
		return buffer.toString();
	}
}
