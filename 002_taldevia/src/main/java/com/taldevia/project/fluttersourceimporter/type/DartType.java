/*
 * Describes a reference to a Dart type by section, library and class name, with nested type
 * arguments, an optional bound type and flags for generic placeholders. Instances go to and from
 * JSON through the annotated serializer pair, which call exportToJSON and the JsonNode
 * constructor, so the keys written and read must stay in step. Equality and hashing compare the
 * JSON text of the whole structure instead of fields one by one. The existence, typedef and
 * ancestry checks consult the LibraryRegistry singleton, so their answers depend on what it holds
 * at the time of the call.
 */
package com.taldevia.project.fluttersourceimporter.type;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.taldevia.datatype.util.converter.BooleanConverter;
import com.taldevia.datatype.util.converter.StringConverter;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@JsonSerialize(using = TypeJsonSerializer.class)
@JsonDeserialize(using = TypeJsonDeserializer.class)
public class DartType {

	private final String sectionName, libraryName, className;
	/**
	 * Mutable list of type arguments, filled by callers after construction; its contents take part
	 * in the fingerprint, so changing it changes hashCode and equals.
	 */
	private final List<DartType> typeParameters = new ArrayList<>();
	/**
	 * Bound or supertype of this type; hasParent compares against it directly but does not walk
	 * further up its own chain.
	 */
	private DartType extendType = null;
	
	private boolean generic = false;
	private boolean typeParameter = false;
	
	/**
	 * Set only by asSimplified to point back at the full type; it is not written to JSON, so it
	 * has no effect on equals or hashCode.
	 */
	private DartType realType = null;

	public DartType(String aSectionName, String aLibraryName, String aClassName) {
		super();
		this.sectionName = aSectionName;
		this.libraryName = aLibraryName;
		this.className = aClassName;
		// Only the class name is mandatory here; a null section or library marks a local
		// placeholder such as T, void or dynamic.
		if (StringUtil.isEmptyOrNull(className))
			throw new IllegalArgumentException("null or empty value(" + this.className + ") provided for field(type.className)");
	}

	/**
	 * Reads the layout written by exportToJSON: className, generic and the typeParameters array
	 * are expected, while sectionName, libraryName, typeParameter and extendType are optional. A
	 * missing typeParameters array ends in the wrapping Exception, because the loop iterates a
	 * null node.
	 */
	public DartType(JsonNode aNode) throws Exception {
		super();
		try {
			if (aNode.has("sectionName"))
				this.sectionName = StringConverter.getInstance().parseFromJackson(aNode.get("sectionName"));
			else
				this.sectionName = null;
			if (aNode.has("libraryName"))
				this.libraryName = StringConverter.getInstance().parseFromJackson(aNode.get("libraryName"));
			else
				this.libraryName = null;
			this.className = StringConverter.getInstance().parseFromJackson(aNode.get("className"));
			this.generic = BooleanConverter.getInstance().parseFromJackson(aNode.get("generic"));
			if (aNode.has("typeParameter"))
				this.typeParameter = BooleanConverter.getInstance().parseFromJackson(aNode.get("typeParameter"));
			for (JsonNode anItemNode : aNode.get("typeParameters")) {
				this.typeParameters.add(new DartType(anItemNode));
			}
			if (aNode.has("extendType"))
				this.extendType = new DartType(aNode.get("extendType"));
		} catch (Exception e) {
			throw new Exception("Error while loading parameter from json(" + aNode + ")", e);
		}
	}
	
	public DartType getRealType() {
		return this.realType;
	}
	
	/**
	 * The copy keeps the names and the generic flag but drops type arguments, extendType and the
	 * typeParameter flag, so List<String> simplifies to a bare List whose realType is the
	 * original.
	 */
	public DartType asSimplified() {
		DartType aCopy = new DartType(this.getSectionName(), this.getLibraryName(), this.getClassName());
		aCopy.setGeneric(this.isGeneric());
		aCopy.realType = this;
		return aCopy;
	}
	
	public static void exportToJSON(final String aFieldName, final Collection<DartType> aTypes, JsonGenerator aGenerator) throws Exception {
		aGenerator.writeArrayFieldStart(aFieldName);
		for (DartType aType : aTypes) {
			aType.exportToJSON(aGenerator);
		}
		aGenerator.writeEndArray();
	}
	
	/**
	 * Null section and library are left out, which the JSON constructor reads back as null;
	 * typeParameters is always written, even as an empty array.
	 */
	public void exportToJSON(final JsonGenerator aGenerator) throws Exception {
		aGenerator.writeStartObject();
		if (this.getSectionName() != null)
			StringConverter.getInstance().formatAsJackson(aGenerator, "sectionName", this.getSectionName());
		if (this.getLibraryName() != null)
			StringConverter.getInstance().formatAsJackson(aGenerator, "libraryName", this.getLibraryName());
		StringConverter.getInstance().formatAsJackson(aGenerator, "className", this.getClassName());
		BooleanConverter.getInstance().formatAsJackson(aGenerator, "generic", this.isGeneric());
		BooleanConverter.getInstance().formatAsJackson(aGenerator, "typeParameter", this.isTypeParameter());
		DartType.exportToJSON("typeParameters", this.typeParameters, aGenerator);
		// writeObjectField serializes through the generator's codec, which for DartType resolves
		// to TypeJsonSerializer by the class annotation and recurses back into this method.
		if (this.getExtendType() != null)
			aGenerator.writeObjectField("extendType", this.getExtendType());
		aGenerator.writeEndObject();
	}

	/**
	 * Null parts print as the text "null", so a placeholder T gives "null.null.T".
	 */
	public String getFullName() {
		return this.getSectionName() + "." + this.getLibraryName() + "." + this.getClassName();
	}

	public String getSectionName() {
		return this.sectionName;
	}
	public String getLibraryName() {
		return this.libraryName;
	}
	public String getClassName() {
		return this.className;
	}

	public List<DartType> getTypeParameters() {
		return this.typeParameters;
	}

	public DartType getExtendType() {
		return this.extendType;
	}
	public void setExtendType(DartType extendType) {
		this.extendType = extendType;
	}

	public boolean isGeneric() {
		return this.generic;
	}
	public void setGeneric(boolean generic) {
		this.generic = generic;
	}

	public boolean isTypeParameter() {
		return this.typeParameter;
	}
	public void setTypeParameter(boolean typeParameter) {
		this.typeParameter = typeParameter;
	}

	public boolean is(String aSection, String aLibraryName, String aClassName) {
		if (StringUtil.equals(aSection, this.sectionName) && StringUtil.equals(aLibraryName, this.libraryName) && StringUtil.equals(aClassName, this.className)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the direct extendType first, then, for a fully named type, asks the registered
	 * DartClass to search its own ancestry; a type missing from the registry only matches through
	 * extendType.
	 */
	public boolean hasParent(String aSection, String aLibraryName, String aClassName) {
		if (this.extendType != null) {
			if (this.extendType.is(aSection, aLibraryName, aClassName)) {
				return true;
			}
		}
		if ((this.sectionName != null) && (this.libraryName != null) && (this.className != null)) {
			DartClass aClass = LibraryRegistry.getInstance().getClass(this.sectionName, this.libraryName, this.className);
			if (aClass != null) {
				if (aClass.isOrHasParent(aSection, aLibraryName, aClassName)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isOrHasParent(String aSection, String aLibraryName, String aClassName) {
		if (this.is(aSection, aLibraryName, aClassName)) {
			return true;
		}
		if (this.hasParent(aSection, aLibraryName, aClassName)) {
			return true;
		}
		return false;
	}

	public boolean isVoid() {
		return (this.libraryName == null) && "void".equals(this.className);
	}

	public boolean isFunction() {
		return (this.libraryName == null) && "Function".equals(this.className);
	}

	public boolean isObject() {
		return (this.libraryName != null) && "Object".equals(this.className);
	}

	public boolean isFutureOr() {
		return (this.libraryName != null) && "FutureOr".equals(this.className);
	}

	/**
	 * Needs a library and a name longer than two characters, so a resolved "Key" counts while a
	 * two-letter name does not.
	 */
	public boolean isClass() {
		return (this.libraryName != null) && (this.className.length() > 2);
	}

	public boolean isDynamic() {
		return (this.libraryName == null) && "dynamic".equals(this.className);
	}

	/**
	 * For types without a library: "Foo" counts as unknown, while "T", void, dynamic and Function
	 * do not.
	 */
	public boolean isUnknown() {
		return (this.libraryName == null) && !this.isFunction() && !this.isVoid() && !this.isDynamic() && (this.className.length() > 2);
	}

	/**
	 * Typedefs are excluded first; after that either Widget ancestry or a library matched by
	 * paramContained against painting, dart-ui and material is enough.
	 */
	public boolean isElligibleAsWrapperParam() {
		if (!this.isTypeDef()) {
			if (this.isOrHasParent("libraries", "widgets", "Widget")) {
				return true;
			} else if (CollectionUtil.paramContained(this.libraryName, "painting", "dart-ui", "material")) {
				return true;
			}
		}
		return false;
	}

	public boolean exists() {
		if ((this.sectionName != null) && (this.libraryName != null) && (this.className != null)) {
			DartClass aClass = LibraryRegistry.getInstance().getClass(this.sectionName, this.libraryName, this.className);
			if (aClass != null) {
				return true;
			}
		}
		return false;
	}

	public boolean isTypeDef() {
		if ((this.sectionName != null) && (this.libraryName != null) && (this.className != null)) {
			DartClass aClass = LibraryRegistry.getInstance().getClass(this.sectionName, this.libraryName, this.className);
			if (aClass != null) {
				return aClass.isTypedef();
			}
		}
		return false;
	}

	/**
	 * Resolves only when the class name occurs in exactly one library and that library in exactly
	 * one section; any ambiguity, or an existing type, yields null. The new type carries no type
	 * arguments or flags.
	 */
	public DartType getReplacementIfNotExist() {
		if (!this.exists()) {
			List<String> aLibraryNames = LibraryRegistry.getInstance().findLibraryNames(this.className);
			if (CollectionUtil.getLength(aLibraryNames) == 1) {
				List<String> aSectionNames = LibraryRegistry.getInstance().findSectionNames(aLibraryNames.get(0));
				if (CollectionUtil.getLength(aSectionNames) == 1) {
					return new DartType(aSectionNames.get(0), aLibraryNames.get(0), this.className);
				}
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		// Derived from the JSON text, so a type must not be mutated while it is stored in a
		// hash-based collection.
		return getFingerPrint().hashCode();
	}

	/**
	 * Builds a new ObjectMapper on each call; the annotated serializer makes the output cover
	 * names, flags, type arguments and extendType. On failure it prints the trace and falls back
	 * to the full name.
	 */
	public String getFingerPrint() {
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
			return mapper.writeValueAsString(this);
		} catch (Exception e) {
			e.printStackTrace();
			return this.getFullName();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DartType) {
			DartType aType = (DartType) obj;
			// Two distinct instances are equal when their JSON matches, which ignores realType.
			return this == aType || this.getFingerPrint().equals(aType.getFingerPrint());
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		ToStringBuilder buffer = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		buffer.append("sectionName", this.getSectionName());
		buffer.append("libraryName", this.getLibraryName());
		buffer.append("className", this.getClassName());
		buffer.append("extendType", this.getExtendType());
		buffer.append("generic", this.isGeneric());
		buffer.append("typeParameter", this.isTypeParameter());
		buffer.append("typeParameters", this.getTypeParameters());
		return buffer.toString();
	}
}
