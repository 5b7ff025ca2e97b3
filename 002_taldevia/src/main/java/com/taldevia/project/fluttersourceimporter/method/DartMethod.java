/*
 * Holds one imported Dart method (owning class name, name, type parameters, parameters, static
 * flag and return type) and moves it to and from JSON. The JsonNode constructor reads the same
 * field names that exportToJSON writes. The Jackson annotations send object mapping through
 * MethodJsonSerializer and MethodJsonDeserializer, which call those two members. The parameter
 * queries scan the parameter list, and MethodCreator uses them to choose which Java method shapes
 * to generate.
 */
package com.taldevia.project.fluttersourceimporter.method;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.taldevia.datatype.util.converter.BooleanConverter;
import com.taldevia.datatype.util.converter.StringConverter;
import com.taldevia.project.fluttersourceimporter.parameter.DartParameter;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@JsonSerialize(using = MethodJsonSerializer.class)
@JsonDeserialize(using = MethodJsonDeserializer.class)
public class DartMethod {
	private final String parentClassName;
	private final String name;
	/**
	 * Both lists are final but mutable, and their getters return the lists themselves, so callers
	 * add to or change these instances directly.
	 */
	private final List<DartType> typeParameters = new ArrayList<DartType>();
	private final List<DartParameter> parameters = new ArrayList<DartParameter>();
	private boolean isStatic = false;
	private final DartType returnType;
	
	/**
	 * Only name and return type are validated: an empty name or a null return type throws. A null
	 * parent class name is accepted, and getFullName then yields "null.name" through string
	 * concatenation.
	 */
	public DartMethod(String aParentClassName, String aName, DartType aReturnType) {
		parentClassName = aParentClassName;
		name = aName;
		returnType = aReturnType;
		
		if (StringUtil.isEmptyOrNull(name)) {
			throw new IllegalArgumentException("null or empty value(" + name + ") provided for field(method.name)");
		}
		
		if (returnType == null) {
			throw new IllegalArgumentException("null value provided for field(method.returnType)");
		}
	}
	
	/**
	 * Unlike the other constructor, this one runs no validation. An absent "typeParameters" or
	 * "parameters" key leaves that list empty. Any failure, including one from a nested DartType
	 * or DartParameter, is rethrown with the whole node's text in the message.
	 */
	public DartMethod(JsonNode aNode) throws Exception {
		try {
			parentClassName = StringConverter.getInstance().parseFromJackson(aNode.get("parentClassName"));
			name = StringConverter.getInstance().parseFromJackson(aNode.get("name"));
			if (aNode.has("typeParameters")) {
				for (JsonNode anItemNode : aNode.get("typeParameters")) {
					typeParameters.add(new DartType(anItemNode));
				}
			}
			isStatic = BooleanConverter.getInstance().parseFromJackson(aNode.get("static"));
			returnType = new DartType(aNode.get("returnType"));
			if (aNode.has("parameters")) {
				for (JsonNode anItemNode : aNode.get("parameters")) {
					parameters.add(new DartParameter(anItemNode));
				}
			}
		} catch(Exception e) {
			throw new Exception("Error while loading method from json(" + aNode + ")", e);
		}
	};
	
	/**
	 * Writes the methods as an array field named aFieldName, one JSON object per method in the
	 * collection's iteration order.
	 */
	static public void exportToJSON(String aFieldName, Collection<DartMethod> aMethods, final JsonGenerator aGenerator) throws Exception {
		aGenerator.writeArrayFieldStart(aFieldName);
		for (final DartMethod aMethod : aMethods) {
			aMethod.exportToJSON(aGenerator);
		}
		aGenerator.writeEndArray();
	};
	
	public void exportToJSON(final JsonGenerator aGenerator) throws Exception {
		try {
			aGenerator.writeStartObject();
			StringConverter.getInstance().formatAsJackson(aGenerator, "parentClassName", getParentClassName());
			StringConverter.getInstance().formatAsJackson(aGenerator, "name", getName());
			DartType.exportToJSON("typeParameters", typeParameters, aGenerator);
			BooleanConverter.getInstance().formatAsJackson(aGenerator, "static", isStatic());
			// Unlike the other fields, the return type is passed to the generator's object codec
			// rather than to a converter.
			aGenerator.writeObjectField("returnType", getReturnType());
			DartParameter.exportToJSON("parameters", parameters, aGenerator);
			aGenerator.writeEndObject();
		} catch(Exception e) {
			// getFullName is used so that the error names the failing method as Parent.name.
			throw new Exception("Error while exporting json for method(" + getFullName() + ")", e);
		}
	}
	
	public String getFullName() {
		return getParentClassName() + "." + getName();
	}

	public String getParentClassName() {
		return parentClassName;
	}
	
	public String getName() {
		return name;
	}

	public List<DartType> getTypeParameters() {
		return typeParameters;
	}

	public boolean isStatic() {
		return isStatic;
	}
	
	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}
	
	public List<DartParameter> getParameters() {
		return parameters;
	}
	
	public DartType getReturnType() {
		return returnType;
	}
	
	/**
	 * Returns true as soon as one positional (not named) parameter has an unknown type; an empty
	 * list gives false.
	 */
	public boolean hasUnamedUnknownParameters() {
		for (final DartParameter aParameter : parameters) {
			if (! aParameter.isNamed() && aParameter.getType().isUnknown()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasNamedParameters() {
		for (final DartParameter aParameter : parameters) {
			if (aParameter.isNamed()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasOptionalParameters() {
		for (final DartParameter aParameter : parameters) {
			if (aParameter.isOptional()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * MethodCreator.createMethods loops from 0 up to this count inclusive, so a method with 2
	 * optional parameters yields 3 overloads.
	 */
	public int getOptionalParameterCount() {
		int count = 0;
		for (final DartParameter aParameter : parameters) {
			if (aParameter.isOptional()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Includes the derived fullName next to the stored fields, in multi-line style.
	 */
	@Override
	public String toString() {
		ToStringBuilder buffer = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		buffer.append("parentClassName", getParentClassName());
		buffer.append("name", getName());
		buffer.append("fullName", getFullName());
		buffer.append("typeParameters", getTypeParameters());
		buffer.append("static", isStatic());
		buffer.append("parameters", getParameters());
		buffer.append("returnType", getReturnType());
		return buffer.toString();
	}
}
