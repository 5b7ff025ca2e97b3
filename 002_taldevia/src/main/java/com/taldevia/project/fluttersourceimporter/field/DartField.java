/*
 * Holds one Dart field as read from documentation: the owning class or library name, the field
 * name, its type, and a static flag that can change after construction. It is converted to and
 * from JSON under the keys "parentClassName", "name", "static" and "type". Jackson reaches
 * exportToJSON and the JsonNode constructor through FieldJsonSerializer and FieldJsonDeserializer,
 * as the class annotations name them. Both directions must keep the same key names, or a saved
 * field will not load back.
 */
package com.taldevia.project.fluttersourceimporter.field;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.taldevia.datatype.util.converter.BooleanConverter;
import com.taldevia.datatype.util.converter.StringConverter;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.string.StringUtil;

import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@JsonSerialize(using = FieldJsonSerializer.class)
@JsonDeserialize(using = FieldJsonDeserializer.class)
public class DartField {
	/**
	 * Not validated, so it may be null or empty; getFullName then prints it as is.
	 */
	private final String parentClassName;
	private final String name;
	private final DartType type;
	/**
	 * Starts false and is set afterwards, for example by FieldParser for constants and static
	 * properties.
	 */
	private boolean isStatic = false;

	/**
	 * The final fields are assigned before the checks run. A name that is null or empty, a null
	 * type or a void type throws IllegalArgumentException, so no DartField is ever built with them
	 * through this path.
	 */
	public DartField(String aParentClassName, String aName, DartType aType) {
		parentClassName = aParentClassName;
		name = aName;
		type = aType;

		if (StringUtil.isEmptyOrNull(name)) {
			throw new IllegalArgumentException("null or empty value(" + name + ") provided for field(field.name)");
		}
		if (type == null) {
			throw new IllegalArgumentException("null value provided for field(field.type)");
		}
		if (type.isVoid()) {
			throw new IllegalArgumentException("void type is not allowed for field(field.type)");
		}
	}

	/**
	 * Unlike the other constructor, this one runs no name or type checks. Any failure, including a
	 * bad nested type, is rethrown with the whole node text so the broken entry can be found.
	 */
	public DartField(JsonNode aNode) throws Exception {
		try {
			parentClassName = StringConverter.getInstance().parseFromJackson(aNode.get("parentClassName"));
			name = StringConverter.getInstance().parseFromJackson(aNode.get("name"));
			isStatic = BooleanConverter.getInstance().parseFromJackson(aNode.get("static"));
			type = new DartType(aNode.get("type"));
		} catch (Exception e) {
			throw new Exception("Error while loading field from json(" + aNode + ")", e);
		}
	}

	/**
	 * Writes a JSON array under the given key, with one object per field in the collection's
	 * iteration order; an empty collection gives an empty array.
	 */
	public static void exportToJSON(String aFieldName, Collection<DartField> aFields, JsonGenerator aGenerator) throws Exception {
		aGenerator.writeArrayFieldStart(aFieldName);
		for (DartField aField : aFields) {
			aField.exportToJSON(aGenerator);
		}
		aGenerator.writeEndArray();
	}

	public void exportToJSON(JsonGenerator aGenerator) throws Exception {
		try {
			aGenerator.writeStartObject();
			StringConverter.getInstance().formatAsJackson(aGenerator, "parentClassName", getParentClassName());
			StringConverter.getInstance().formatAsJackson(aGenerator, "name", getName());
			BooleanConverter.getInstance().formatAsJackson(aGenerator, "static", isStatic());
			// The type is handed to Jackson's normal object serialization rather than to a
			// converter, so DartType's own Jackson setup decides its shape.
			aGenerator.writeObjectField("type", getType());
			aGenerator.writeEndObject();
		} catch (Exception e) {
			throw new Exception("Error while exporting json for field(" + getFullName() + ")", e);
		}
	}

	/**
	 * Joins parent and name with a dot; for example parent "Colors" and name "red" give
	 * "Colors.red", and a null parent gives "null.red".
	 */
	public String getFullName() {
		return getParentClassName() + "." + getName();
	}

	public String getParentClassName() {
		return parentClassName;
	}

	public String getName() {
		return name;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	public DartType getType() {
		return type;
	}

	@Override
	public String toString() {
		ToStringBuilder buffer = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		buffer.append("parentClassName", getParentClassName());
		buffer.append("name", getName());
		buffer.append("fullName", getFullName());
		buffer.append("static", isStatic());
		buffer.append("type", getType());
		return buffer.toString();
	}

}
