/*
 * Holds one Dart operator that OperatorParser reads from a class page: the owning class name, the
 * raw name, the bare operator symbol, the return type and an ordered parameter list. There are two
 * ways to build one. The parser uses the validating constructor and then fills the parameter list.
 * The JsonNode constructor rebuilds one from JSON. The Jackson serializer and deserializer named
 * on the class call exportToJSON and that constructor, so both directions use the same keys.
 */
package com.taldevia.project.fluttersourceimporter.operator;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.taldevia.datatype.util.converter.StringConverter;
import com.taldevia.project.fluttersourceimporter.parameter.DartParameter;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@JsonSerialize(using = OperatorJsonSerializer.class)
@JsonDeserialize(using = OperatorJsonDeserializer.class)
public class DartOperator {

    private final String              parentClassName;
    private final String              name;
    private final String              sign;
    private final DartType            returnType;
    /**
     * The list is mutable, never null and starts empty; getParameters returns it as-is, so the
     * parser appends parameters after construction.
     */
    private final List<DartParameter> parameters = new ArrayList<>();

    public DartOperator(
            String aParentClassName,
            String aName,
            String aSign,
            DartType aReturnType
    ) {
        parentClassName = aParentClassName;
        name            = aName;
        sign            = aSign;
        returnType      = aReturnType;

        // Only name, sign and returnType are checked here; parentClassName may be null or empty.
        if (StringUtil.isEmptyOrNull(name)) {
            throw new IllegalArgumentException("null or empty value(" + name + ") provided for field(operator.name)");
        }
        if (StringUtil.isEmptyOrNull(sign)) {
            throw new IllegalArgumentException("null or empty value(" + sign + ") provided for field(operator.sign)");
        }
        if (returnType == null) {
            throw new IllegalArgumentException("null value provided for field(operator.returnType)");
        }
    }

    /**
     * Rebuilds an operator from the object that exportToJSON writes, without the checks of the
     * other constructor. The 'parameters' key must be present, because Jackson's get returns null
     * for a missing key and the loop then fails. Any failure is rethrown with the whole node in
     * the message.
     */
    public DartOperator(JsonNode aNode) throws Exception {
        try {
            parentClassName = StringConverter.getInstance().parseFromJackson(aNode.get("parentClassName"));
            name            = StringConverter.getInstance().parseFromJackson(aNode.get("name"));
            sign            = StringConverter.getInstance().parseFromJackson(aNode.get("sign"));
            returnType      = new DartType(aNode.get("returnType"));

            for(JsonNode anItemNode : aNode.get("parameters")) {
                parameters.add(new DartParameter(anItemNode));
            }

        } catch (Exception anException) {
            throw new Exception("Error while loading parameter from json(" + aNode + ")", anException);
        }
    }

    /**
     * Writes the operators as one JSON array under aFieldName, in the collection's iteration
     * order; an empty collection gives an empty array.
     */
    public static void exportToJSON(
            String                    aFieldName,
            Collection<DartOperator>  aOperators,
            JsonGenerator             aGenerator
    ) throws Exception {
        aGenerator.writeArrayFieldStart(aFieldName);
        for(DartOperator aOperator : aOperators) {
            aOperator.exportToJSON(aGenerator);
        }
        aGenerator.writeEndArray();
    }

    /**
     * Keys written here must match those read by the JsonNode constructor. returnType goes through
     * writeObjectField, which needs a codec on the generator; parameters go through
     * DartParameter's own array exporter.
     */
    public void exportToJSON(JsonGenerator aGenerator) throws Exception {
        aGenerator.writeStartObject();
        StringConverter .getInstance().formatAsJackson(aGenerator, "parentClassName", getParentClassName());
        StringConverter .getInstance().formatAsJackson(aGenerator, "name", getName());
        StringConverter .getInstance().formatAsJackson(aGenerator, "sign", getSign());
        aGenerator.writeObjectField("returnType", getReturnType());
        DartParameter.exportToJSON("parameters", parameters, aGenerator);
        aGenerator.writeEndObject();
    }

    /**
     * Joins owner and name with a dot: class 'Offset' and name 'operator +' give 'Offset.operator
     * +'.
     */
    public String getFullName() {
        return getParentClassName() + "." + getName();
    }

    public String getParentClassName() {
        return parentClassName;
    }

    public DartType getReturnType() {
        return returnType;
    }

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }

    public List<DartParameter> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        ToStringBuilder aBuffer =  new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
        aBuffer.append("parentClassName", getParentClassName());
        aBuffer.append("name", getName());
        aBuffer.append("sign", getSign());
        aBuffer.append("parameters", getParameters());
        aBuffer.append("returnType", getReturnType());
        return aBuffer.toString();
    }
}
