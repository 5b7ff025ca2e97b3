/*
 * Describes one Dart parameter with its owner names, name, type, named, optional, required and
 * emptyFunction flags, and its own nested parameter list. Owner names, name and type are fixed at
 * construction. The flags, interfaceName and the parent method or constructor links are set later
 * through setters. exportToJSON and the JsonNode constructor mirror each other for the fixed
 * fields, flags and nested list, and the annotated Jackson classes call them. interfaceName,
 * parentMethod and parentConstructor are not written, so after a JSON round trip they are null.
 */
package com.taldevia.project.fluttersourceimporter.parameter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.taldevia.datatype.util.converter.BooleanConverter;
import com.taldevia.datatype.util.converter.StringConverter;
import com.taldevia.project.fluttersourceimporter.constructor.DartConstructor;
import com.taldevia.project.fluttersourceimporter.method.DartMethod;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@JsonSerialize(using = ParameterJsonSerializer.class)
@JsonDeserialize(using = ParameterJsonDeserializer.class)
public class DartParameter {

    private final   String              parentClassName;
    private final   String              parentMethodName;
    private final   String              name;
    private final   DartType            type;
    /**
     * All four flags start false and change only through setters or through keys present in the
     * JSON.
     */
    private         boolean             named                   = false;
    private         boolean             optional                = false;
    private         boolean             required                = false;
    private         boolean             emptyFunction           = false;
    /**
     * Nested parameters of this parameter, exported recursively under the same 'parameters' key;
     * never null and returned as-is by getParameters.
     */
    private final   List<DartParameter> parameters              = new ArrayList<>();
    /**
     * Not part of the JSON form or of toString; callers set it after construction.
     */
    private         String              interfaceName           = null;
    private         DartMethod          parentMethod            = null;
    private         DartConstructor     parentConstructor       = null;


    public DartParameter(
            String      aParentClassName,
            String      aParentMethodName,
            String      aName,
            DartType    aType
    ) {
        parentClassName     = aParentClassName;
        parentMethodName    = aParentMethodName;
        name                = aName;
        type                = aType;

        // parentClassName and parentMethodName are not checked and may be null.
        if (StringUtil.isEmptyOrNull(name)) {
            throw new IllegalArgumentException("null or empty value(" + name + ") provided for field(parameter.name)");
        }
        if (type == null) {
            throw new IllegalArgumentException("null value provided for field(parameter.type)");
        }
    }

    /**
     * Reads back what exportToJSON writes, without the checks of the other constructor. Each flag
     * is read only when its key exists, so JSON without it keeps false. A missing 'parameters' key
     * leaves the nested list empty. Nested entries recurse through this same constructor, and any
     * failure is rethrown with the full node text.
     */
    public DartParameter(JsonNode aNode) throws Exception {
        try {
            parentClassName             = StringConverter .getInstance().parseFromJackson(aNode.get("parentClassName"));
            parentMethodName            = StringConverter .getInstance().parseFromJackson(aNode.get("parentMethodName"));
            name                        = StringConverter .getInstance().parseFromJackson(aNode.get("name"));
            if(aNode.has("named")) {
                named                   = BooleanConverter.getInstance().parseFromJackson(aNode.get("named"));
            }
            if(aNode.has("optional")) {
                optional                = BooleanConverter.getInstance().parseFromJackson(aNode.get("optional"));
            }
            if(aNode.has("required")) {
                required                = BooleanConverter.getInstance().parseFromJackson(aNode.get("required"));
            }
            if(aNode.has("emptyFunction")) {
                emptyFunction           = BooleanConverter.getInstance().parseFromJackson(aNode.get("emptyFunction"));
            }
            type                        = new DartType(aNode.get("type"));

            if (aNode.has("parameters")) {
                for (JsonNode anItemNode : aNode.get("parameters")) {
                    parameters.add(new DartParameter(anItemNode));
                }
            }
        } catch (Exception anException) {
            throw new Exception("Error while loading parameter from json(" + aNode + ")", anException);
        }
    }

    /**
     * Writes the array field even for an empty collection, so the reader always finds the key;
     * order follows the collection.
     */
    public static void exportToJSON(
            String                    aFieldName,
            Collection<DartParameter> aParameters,
            JsonGenerator             aGenerator
    ) throws Exception {

        aGenerator.writeArrayFieldStart(aFieldName);
        for(DartParameter aParameter : aParameters) {
            aParameter.exportToJSON(aGenerator);
        }
        aGenerator.writeEndArray();
    }

    /**
     * Flags are always written, even when false. Nested parameters go through the static array
     * helper, which calls back into this method for each child, so the recursion is as deep as the
     * nesting in the data.
     */
    public void exportToJSON(JsonGenerator aGenerator) throws Exception {

        aGenerator.writeStartObject();
        StringConverter .getInstance().formatAsJackson(aGenerator, "parentClassName", getParentClassName());
        StringConverter .getInstance().formatAsJackson(aGenerator, "parentMethodName", getParentMethodName());
        StringConverter .getInstance().formatAsJackson(aGenerator, "name", getName());
        BooleanConverter.getInstance().formatAsJackson(aGenerator, "named", isNamed());
        BooleanConverter.getInstance().formatAsJackson(aGenerator, "optional", isOptional());
        BooleanConverter.getInstance().formatAsJackson(aGenerator, "required", isRequired());
        BooleanConverter.getInstance().formatAsJackson(aGenerator, "emptyFunction", isEmptyFunction());
        // writeObjectField hands the type to the generator's codec, so the generator must have
        // one.
        aGenerator.writeObjectField("type", getType());
        exportToJSON("parameters", parameters, aGenerator);
        aGenerator.writeEndObject();
    }

    /**
     * The prefix is the method name, not the class name: method 'paint' and parameter 'canvas'
     * give 'paint.canvas'.
     */
    public String getFullName() {
        return getParentMethodName() + "." + getName();
    }

    public String getParentClassName() {
        return parentClassName;
    }

    public String getParentMethodName() {
        return parentMethodName;
    }

    public String getName() {
        return name;
    }

    public boolean isNamed() {
        return named;
    }

    public void setNamed(boolean named) {
        this.named = named;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isEmptyFunction() {
        return emptyFunction;
    }

    public void setEmptyFunction(boolean emptyFunction) {
        this.emptyFunction = emptyFunction;
    }

    public DartType getType() {
        return type;
    }

    public List<DartParameter> getParameters() {
        return parameters;
    }

    /**
     * True when any one of three holds: emptyFunction is set, there is at least one nested
     * parameter, or the type reports void. For example, a parameter with two nested parameters
     * counts as an interface even when emptyFunction is false.
     */
    public boolean isInterface() {
        return isEmptyFunction() || getParameters().size() > 0 || type.isVoid();
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public DartMethod getParentMethod() {
        return parentMethod;
    }

    public void setParentMethod(DartMethod parentMethod) {
        this.parentMethod = parentMethod;
    }

    public DartConstructor getParentConstructor() {
        return parentConstructor;
    }

    public void setParentConstructor(DartConstructor parentConstructor) {
        this.parentConstructor = parentConstructor;
    }

    /**
     * Checks only direct nested parameters, not deeper levels, and stops at the first named one;
     * an empty list gives false.
     */
    public boolean hasNamedParameters() {
        for(DartParameter aParameter : parameters) {
            if(aParameter.isNamed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like hasNamedParameters, but for the optional flag, and again only one level deep.
     */
    public boolean hasOptionalParameters() {
        for(DartParameter aParameter : parameters) {
            if(aParameter.isOptional()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts direct nested parameters flagged optional: nested flags optional, required, optional
     * give 2; an empty list gives 0.
     */
    public int getOptionalParameterCount() {
        int aCount = 0;
        for(DartParameter aParameter : parameters) {
            if(aParameter.isOptional()) {
                aCount++;
            }
        }
        return aCount;
    }


    /**
     * Lists the derived fullName next to the stored fields, but leaves out interfaceName and the
     * parent links.
     */
    @Override
    public String toString() {
        ToStringBuilder aBuffer =  new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
        aBuffer.append("parentClassName", getParentClassName());
        aBuffer.append("parentMethodName", getParentMethodName());
        aBuffer.append("name", getName());
        aBuffer.append("fullName", getFullName());
        aBuffer.append("type", getType());
        aBuffer.append("named", isNamed());
        aBuffer.append("optional", isOptional());
        aBuffer.append("required", isRequired());
        aBuffer.append("emptyFunction", isEmptyFunction());
        aBuffer.append("parameters", getParameters());
        return aBuffer.toString();
    }
}
