/*
 * Holds one imported Dart type (its section, library and name, a kind string, an abstract flag,
 * supertypes, type parameters and members) and moves it to and from JSON. The JsonNode constructor
 * and exportToJSON read and write the same keys, so output from one can be read back by the other.
 * load and export hand whole files to an ObjectMapper, which the class annotations route through
 * the custom serializer and deserializer. The hierarchy queries compare the three-part identity of
 * section, library and name, and existsAsParentInterface also walks every class in the
 * LibraryRegistry.
 */
package com.taldevia.project.fluttersourceimporter.clazz;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.taldevia.datatype.util.converter.BooleanConverter;
import com.taldevia.datatype.util.converter.StringConverter;
import com.taldevia.lang.JavaInterface;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.constructor.DartConstructor;
import com.taldevia.project.fluttersourceimporter.field.DartField;
import com.taldevia.project.fluttersourceimporter.library.DartLibrary;
import com.taldevia.project.fluttersourceimporter.method.DartMethod;
import com.taldevia.project.fluttersourceimporter.operator.DartOperator;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * These annotations make any ObjectMapper, including the ones in load and export, use these
 * classes instead of bean introspection.
 */
@JsonSerialize(using = ClassJsonSerializer.class)
@JsonDeserialize(using = ClassJsonDeserializer.class)
public class DartClass
{
	// Attributes
	private final String sectionName;
	private final String libraryName;
	private final String name;
	/**
	 * Compared against fixed lowercase strings by the kind predicates below; the default null
	 * matches none of them.
	 */
	private        String kind;
	private        boolean isAbstract;

	/**
	 * The lists are final and the getters return them directly, so callers add to or change them
	 * in place.
	 */
	private final List<DartType> parentClasses = new ArrayList<DartType>();
	private final List<DartType> parentInterfaces = new ArrayList<DartType>();
	private final List<DartType> typeParameters = new ArrayList<DartType>();
	private final List<DartOperator> operators = new ArrayList<DartOperator>();
	private final List<DartField> fields = new ArrayList<DartField>();
	private final List<DartConstructor> constructors = new ArrayList<DartConstructor>();
	private final List<DartMethod> methods = new ArrayList<DartMethod>();

	// Constructors
	public DartClass(String aSectionName, String aLibraryName, String anId)
	{
		this.kind = null;
		this.isAbstract = false;

		this.sectionName = aSectionName;
		this.libraryName = aLibraryName;
		this.name = anId;

		// Only the name is checked; a null or empty section or library name is accepted.
		if(StringUtil.isEmptyOrNull(this.name))
		{
			throw new IllegalArgumentException("null or empty value(" + this.name + ") provided for field(class.name)");
		}
	}

	public DartClass(JsonNode aNode) throws Exception
	{
		this.kind = null;
		this.isAbstract = false;

		try
		{

			this.sectionName = StringConverter.getInstance().parseFromJackson(aNode.get("sectionName"));
			this.libraryName = StringConverter.getInstance().parseFromJackson(aNode.get("libraryName"));
			this.name = StringConverter.getInstance().parseFromJackson(aNode.get("name"));
			this.kind = StringConverter.getInstance().parseFromJackson(aNode.get("kind"));
			this.isAbstract = BooleanConverter.getInstance().parseFromJackson(aNode.get("abstract"));

			// Each collection key is optional: a missing key leaves its list empty. Elements are
			// built by the item type's JsonNode constructor and appended in array order.
			if(aNode.has("parentClasses"))
			{
				for(JsonNode anItemNode: aNode.get("parentClasses"))
				{
					this.parentClasses.add(new DartType(anItemNode));
				}
			}

			if(aNode.has("parentInterfaces"))
			{
				for(JsonNode anItemNode: aNode.get("parentInterfaces"))
				{
					this.parentInterfaces.add(new DartType(anItemNode));
				}
			}

			if(aNode.has("typeParameters"))
			{
				for(JsonNode anItemNode: aNode.get("typeParameters"))
				{
					this.typeParameters.add(new DartType(anItemNode));
				}
			}

			if(aNode.has("operators"))
			{
				for(JsonNode anItemNode: aNode.get("operators"))
				{
					this.operators.add(new DartOperator(anItemNode));
				}
			}

			if(aNode.has("fields"))
			{
				for(JsonNode anItemNode: aNode.get("fields"))
				{
					this.fields.add(new DartField(anItemNode));
				}
			}

			if(aNode.has("constructors"))
			{
				for(JsonNode anItemNode: aNode.get("constructors"))
				{
					this.constructors.add(new DartConstructor(anItemNode));
				}
			}

			if(aNode.has("methods"))
			{
				for(JsonNode anItemNode: aNode.get("methods"))
				{
					this.methods.add(new DartMethod(anItemNode));
				}
			}

		}
		catch(Exception e)
		{
			// Any failure, including one thrown by a nested item constructor, is rethrown with the
			// whole node text in the message and the original exception as the cause.
			throw new Exception("Error while loading class from json(" + aNode + ")", e);
		}
	}

	/**
	 * Writes an array field, so the generator must already be inside an object. Each class becomes
	 * one nested object, and an empty collection yields an empty array.
	 */
	public static void exportToJSON(String aFieldName, Collection<DartClass> aClasses, JsonGenerator aGenerator) throws Exception
	{
		aGenerator.writeArrayFieldStart(aFieldName);
		for(DartClass aClass : aClasses)
		{
			 aClass.exportToJSON(aGenerator);
		}
		aGenerator.writeEndArray();
	}

	/**
	 * The list fields are always written, even when they are empty, so a reader always finds every
	 * key.
	 */
	public void exportToJSON(JsonGenerator aGenerator) throws Exception
	{
		aGenerator.writeStartObject();

		StringConverter.getInstance().formatAsJackson(aGenerator, "sectionName", getSectionName());
		StringConverter.getInstance().formatAsJackson(aGenerator, "libraryName", getLibraryName());
		StringConverter.getInstance().formatAsJackson(aGenerator, "name", getName());
		StringConverter.getInstance().formatAsJackson(aGenerator, "kind", getKind());
		// Stored under "abstract", the same key the JsonNode constructor reads.
		BooleanConverter.getInstance().formatAsJackson(aGenerator, "abstract", Boolean.valueOf(this.isAbstract()));
		DartType.exportToJSON("parentClasses", this.parentClasses, aGenerator);
		DartType.exportToJSON("parentInterfaces", this.parentInterfaces, aGenerator);
		DartType.exportToJSON("typeParameters", this.typeParameters, aGenerator);
		DartOperator.exportToJSON("operators", this.operators, aGenerator);
		DartField.exportToJSON("fields", this.fields, aGenerator);
		DartConstructor.exportToJSON("constructors", this.constructors, aGenerator);
		DartMethod.exportToJSON("methods", this.methods, aGenerator);

		aGenerator.writeEndObject();
	}

	public static DartClass load(String aFilePath) throws Exception
	{
		ObjectMapper mapper = new ObjectMapper();
		// The file is read through the JavaInterface IO layer, and the mapper dispatches to the
		// annotated deserializer.
		DartClass data = mapper.readValue(JavaInterface.getInstance().getIOInterface().getFile(aFilePath), DartClass.class);
		return data;
	}

	public static void export(DartClass data, String aFilePath) throws Exception
	{
		ObjectMapper mapper = new ObjectMapper();
		// INDENT_OUTPUT pretty-prints the output. The whole JSON text is built as a string in
		// memory and then written in one call.
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		FileUtil.setContent(aFilePath, mapper.writeValueAsString(data));
	}

	// Public Methods
	public String getSectionName()
	{
		return this.sectionName;
	}

	public String getLibraryName()
	{
		return this.libraryName;
	}

	public String getName()
	{
		return this.name;
	}

	public String getFullName()
	{
		// For example, section "core", library "math" and name "Point" give "core.math.Point"; a
		// null part shows as "null".
		return this.getSectionName() + '.' + this.getLibraryName() + '.' + this.getName();
	}

	public String getKind()
	{
		return this.kind;
	}

	public void setKind(String aValue)
	{
		this.kind = aValue;
	}

	public boolean isAbstract()
	{
		return this.isAbstract;
	}

	public void setAbstract(boolean aValue)
	{
		this.isAbstract = aValue;
	}

	public List<DartType> getParentClasses()
	{
		return this.parentClasses;
	}

	public List<DartType> getParentInterfaces()
	{
		return this.parentInterfaces;
	}

	public List<DartType> getTypeParameters()
	{
		return this.typeParameters;
	}

	public List<DartOperator> getOperators()
	{
		return this.operators;
	}

	public List<DartField> getFields()
	{
		return this.fields;
	}

	public List<DartConstructor> getConstructors()
	{
		return this.constructors;
	}

	public List<DartMethod> getMethods()
	{
		return this.methods;
	}

	public boolean is(String aSection, String aLibraryName, String aClassName)
	{
		// The arguments are dereferenced first, so a null argument throws NullPointerException. A
		// null field on this object simply compares unequal.
		if(aSection.equals(this.sectionName) && aLibraryName.equals(this.libraryName) && aClassName.equals(this.name))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks this class first, then each parent class, then each parent interface, delegating to
	 * DartType.isOrHasParent; the first match returns true.
	 */
	public boolean isOrHasParent(String aSection, String aLibraryName, String aClassName)
	{
		if(this.is(aSection, aLibraryName, aClassName))
		{
			return true;
		}

		for(DartType aParent: this.parentClasses)
		{
			if(aParent.isOrHasParent(aSection, aLibraryName, aClassName))
			{
				return true;
			}
		}

		for(DartType aParent: this.parentInterfaces)
		{
			if(aParent.isOrHasParent(aSection, aLibraryName, aClassName))
			{
				return true;
			}
		}

		return false;
	}

	public boolean isInterface()
	{
		return this.isTypedef();
	}

	public boolean existsAsParentInterface()
	{
		// Answers whether any registered class lists this one among its parent interfaces. It
		// scans every class of every library in every section, so the cost grows with the registry
		// size, and the registry must be filled before the call.
		for(String aSection: LibraryRegistry.getInstance().getSectionKeys())
		{
			for(DartLibrary aLibrary: LibraryRegistry.getInstance().getLibraries(aSection))
			{
				for(String aClassName: aLibrary.getClassNames())
				{
					DartClass aClass = aLibrary.getClass(aClassName);

					// A name listed by the library may still resolve to no class; such entries are
					// skipped.
					if(aClass != null)
					{
						for(DartType aParentInterface: aClass.getParentInterfaces())
						{
							if(aParentInterface.is(this.sectionName, this.libraryName, this.name))
							{
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	public boolean isClass()
	{
		// The kind checks are exact, case-sensitive string matches, so "Class" would fail.
		return "class".equals(this.kind);
	}

	public boolean isTypedef()
	{
		return "typedef".equals(this.kind);
	}

	public boolean isFunction()
	{
		return "function".equals(this.kind);
	}

	public boolean isEnum()
	{
		return "enum".equals(this.kind);
	}

	public boolean isMixin()
	{
		return "mixin".equals(this.kind);
	}

	public boolean isException()
	{
		return "exception".equals(this.kind);
	}

	public boolean isTypeParameter(DartType aType)
	{
		// A type counts if it marks itself as a type parameter, or if its section, library and
		// class name match one of this class's declared type parameters.
		if(aType.isTypeParameter())
		{
			return true;
		}

        for(DartType aTypeParameter: this.typeParameters)
        {
        	if(aTypeParameter.is(aType.getSectionName(), aType.getLibraryName(), aType.getClassName()))
        	{
        		return true;
        	}
        }
        
		return false;
	}

	// Object
	@Override
	public String toString()
	{
		// MULTI_LINE_STYLE puts each field on its own line, and the lists are rendered through
		// their own toString.
		ToStringBuilder buffer = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);

		buffer.append("sectionName", this.getSectionName());
		buffer.append("libraryName", this.getLibraryName());
		buffer.append("name", this.getName());
		buffer.append("fullName", this.getFullName());
		buffer.append("kind", this.getKind());
		buffer.append("abstract", this.isAbstract());
		buffer.append("parentClasses", this.getParentClasses());
		buffer.append("parentInterfaces", this.getParentInterfaces());
		buffer.append("typeParameters", this.getTypeParameters());
		buffer.append("operators", this.getOperators());
		buffer.append("fields", this.getFields());
		buffer.append("constructors", this.getConstructors());
		buffer.append("methods", this.getMethods());

      return buffer.toString();
	}
}
