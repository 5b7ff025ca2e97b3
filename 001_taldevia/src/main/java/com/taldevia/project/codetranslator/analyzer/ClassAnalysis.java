/*
 * Holds translation data per type and method in three nested sorted maps: mappings chosen by a
 * parameter key string, mappings chosen by parameter count, and return types. Entries come in
 * through the add methods, either directly or while the JsonNode constructor reads a saved JSON
 * object. They go out through export(JsonGenerator), which writes the same three arrays back, or
 * through fill, which replays them into an IFormatter. Lookups try the type first and then the
 * parents reported by the ClassHierarchy singleton, so an entry stored on a parent also answers
 * for its subtypes.
 */
package com.taldevia.project.codetranslator.analyzer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassHierarchy;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * These annotations make Jackson use the two custom classes, so the JSON shape is set by the
 * JsonNode constructor and export(JsonGenerator), not by field reflection.
 */
@JsonDeserialize(using = ClassAnalysisDeserializer.class)
@JsonSerialize(using = ClassAnalysisSerializer.class)
public class ClassAnalysis {

	/**
	 * Maps type name to method name to parameter key to mapping; every level is a TreeMap, so
	 * export and fill walk the keys in sorted order and the output stays stable.
	 */
	private final Map<String, Map<String , Map<String, String>>> methodParameterKeyMapping = new TreeMap<>();
	/**
	 * Same layout as the key map but indexed by parameter count; the inner TreeMap sorts counts
	 * numerically, so 2 comes before 10.
	 */
	private final Map<String, Map<String , Map<Integer, String>>> methodParameterCountMapping = new TreeMap<>();
	/**
	 * Holds one return type per type and method name; a later add for the same pair replaces the
	 * earlier one.
	 */
	private final Map<String, Map<String , String>> methodReturnType = new TreeMap<>();
	
	public ClassAnalysis(){
		
	}
	
	/**
	 * Rebuilds the maps from the object export writes, passing each array entry through the
	 * matching add method, so a duplicate entry means the later one wins. A missing array is
	 * skipped. A field that is not an array fails the ArrayNode cast, and an entry without one of
	 * its fields makes get return null and throws NullPointerException.
	 */
	public ClassAnalysis(final JsonNode aNode){

		final ArrayNode aJSONMethodKeys = (ArrayNode) aNode.get("method-key");
		if( aJSONMethodKeys != null && aJSONMethodKeys.size() > 0){
			for(int methodIndex =0 ; methodIndex < aJSONMethodKeys.size() ; methodIndex++){
				final JsonNode aJSONMethod = aJSONMethodKeys.get(methodIndex);
				final String aTypeName = aJSONMethod.get("type").asText();
				final String aMethodName = aJSONMethod.get("name").asText();
				final String aKey = aJSONMethod.get("key").asText();
				final String aMapping = aJSONMethod.get("mapping").asText();
				addMethodMappingKey(aTypeName, aMethodName, aKey, aMapping);
			}
		}

		final ArrayNode aJSONMethodCounts = (ArrayNode) aNode.get("method-count");
		if( aJSONMethodCounts != null && aJSONMethodCounts.size() > 0){
			for(int methodIndex =0 ; methodIndex < aJSONMethodCounts.size() ; methodIndex++){
				final JsonNode aJSONMethod = aJSONMethodCounts.get(methodIndex);
				final String aTypeName = aJSONMethod.get("type").asText();
				final String aMethodName = aJSONMethod.get("name").asText();
				// asInt yields 0 for a value that Jackson cannot read as a number.
				final int aCount = aJSONMethod.get("count").asInt();
				final String aMapping = aJSONMethod.get("mapping").asText();
				addMethodMappingCount(aTypeName, aMethodName, aCount, aMapping);
			}
		}
		
		final ArrayNode aJSONMethodReturnTypes = (ArrayNode) aNode.get("method-return-type");
		if( aJSONMethodReturnTypes != null && aJSONMethodReturnTypes.size() > 0){
			for(int methodIndex =0 ; methodIndex < aJSONMethodReturnTypes.size() ; methodIndex++){
				final JsonNode aJSONMethod = aJSONMethodReturnTypes.get(methodIndex);
				final String aTypeName = aJSONMethod.get("type").asText();
				final String aMethodName = aJSONMethod.get("name").asText();
				final String aReturnType = aJSONMethod.get("return-type").asText();
				addMethodReturnType(aTypeName, aMethodName, aReturnType);
			}
		}
		
	}
	
	/**
	 * Writes all three arrays, even when they are empty, under the exact field names the JsonNode
	 * constructor reads, so load after export rebuilds the same maps. The generator is neither
	 * flushed nor closed here.
	 */
	public void export(final JsonGenerator jgen) throws IOException{

		jgen.writeStartObject();
		
		jgen.writeArrayFieldStart("method-key");
		// The nested loops flatten the three levels into one object per key; if T.m holds keys a
		// and b, two objects are written, a first.
		for(String aTypeName : methodParameterKeyMapping.keySet()){
			for(String aMethodName : methodParameterKeyMapping.get(aTypeName).keySet()){
				for(String aKey : methodParameterKeyMapping.get(aTypeName).get(aMethodName).keySet()){
					final String aMapping = methodParameterKeyMapping.get(aTypeName).get(aMethodName).get(aKey);
					jgen.writeStartObject();
					jgen.writeStringField("type", aTypeName);
					jgen.writeStringField("name", aMethodName);
					jgen.writeStringField("key", aKey);
					jgen.writeStringField("mapping", aMapping);
					jgen.writeEndObject();

				}
			}
			
		}
		jgen.writeEndArray();

		jgen.writeArrayFieldStart("method-count");
		for(String aTypeName : methodParameterCountMapping.keySet()){
			for(String aMethodName : methodParameterCountMapping.get(aTypeName).keySet()){
				for(Integer aCount : methodParameterCountMapping.get(aTypeName).get(aMethodName).keySet()){
					final String aMapping = methodParameterCountMapping.get(aTypeName).get(aMethodName).get(aCount);
					jgen.writeStartObject();
					jgen.writeStringField("type", aTypeName);
					jgen.writeStringField("name", aMethodName);
					jgen.writeNumberField("count", aCount);
					jgen.writeStringField("mapping", aMapping);
					jgen.writeEndObject();
				}
			}
		}
		jgen.writeEndArray();
		

		jgen.writeArrayFieldStart("method-return-type");
		for(String aTypeName : methodReturnType.keySet()){
			for(String aMethodName : methodReturnType.get(aTypeName).keySet()){
				final String aReturnType = methodReturnType.get(aTypeName).get(aMethodName);
				jgen.writeStartObject();
				jgen.writeStringField("type", aTypeName);
				jgen.writeStringField("name", aMethodName);
				jgen.writeStringField("return-type", aReturnType);
				jgen.writeEndObject();
			}
		}
		jgen.writeEndArray();
		
		
		jgen.writeEndObject();

	}

	/**
	 * Replays every entry into the formatter's matching add methods, in the same sorted order as
	 * export: key mappings first, then count mappings, then return types.
	 */
	public void fill(final IFormatter aFormatter){
		for(String aTypeName : methodParameterKeyMapping.keySet()){
			for(String aMethodName : methodParameterKeyMapping.get(aTypeName).keySet()){
				for(String aKey : methodParameterKeyMapping.get(aTypeName).get(aMethodName).keySet()){
					final String aMapping = methodParameterKeyMapping.get(aTypeName).get(aMethodName).get(aKey);
					aFormatter.addMethodMappingKey(aTypeName, aMethodName, aKey, aMapping);
				}
			}
			
		}

		for(String aTypeName : methodParameterCountMapping.keySet()){
			for(String aMethodName : methodParameterCountMapping.get(aTypeName).keySet()){
				for(Integer aCount : methodParameterCountMapping.get(aTypeName).get(aMethodName).keySet()){
					final String aMapping = methodParameterCountMapping.get(aTypeName).get(aMethodName).get(aCount);
					aFormatter.addMethodMappingCount(aTypeName, aMethodName, aCount, aMapping);
				}
			}
		}
		
		
		for(String aTypeName : methodReturnType.keySet()){
			for(String aMethodName : methodReturnType.get(aTypeName).keySet()){
				final String aReturnType = methodReturnType.get(aTypeName).get(aMethodName);
				aFormatter.addMethodReturnType(aTypeName, aMethodName, aReturnType);
			}
		}
		
	}
	
	/**
	 * Creates the type and method levels on first use, then stores the mapping and replaces any
	 * earlier one for the same key. A null type, method or key makes the TreeMap throw
	 * NullPointerException.
	 */
	public void addMethodMappingKey(final String aTypeName, final String aMethodName, final String aKey, final String aMapping){
		if( ! methodParameterKeyMapping.containsKey(aTypeName)){
			methodParameterKeyMapping.put(aTypeName, new TreeMap<String, Map<String , String>>());
		}
		
		if( ! methodParameterKeyMapping.get(aTypeName).containsKey(aMethodName)){
			methodParameterKeyMapping.get(aTypeName).put(aMethodName, new TreeMap<String, String>());
		}

		methodParameterKeyMapping.get(aTypeName).get(aMethodName).put(aKey, aMapping);
		
		System.out.println("Method mapping keys added:" + aTypeName + "." + aMethodName + "-->" + aTypeName + "." + aMapping);
	}

	/**
	 * Uses the same lazy creation and replace-on-repeat as addMethodMappingKey, keyed by the boxed
	 * count.
	 */
	public void addMethodMappingCount(final String aTypeName, final String aMethodName, final int aCount, final String aMapping){
		if( ! methodParameterCountMapping.containsKey(aTypeName)){
			methodParameterCountMapping.put(aTypeName, new TreeMap<String , Map<Integer, String>>());
		}
		
		if( ! methodParameterCountMapping.get(aTypeName).containsKey(aMethodName)){
			methodParameterCountMapping.get(aTypeName).put(aMethodName, new TreeMap<Integer, String>());
		}

		methodParameterCountMapping.get(aTypeName).get(aMethodName).put(aCount, aMapping);
		
		System.out.println("Method mapping count added:" + aTypeName + "." + aMethodName + "-->" + aTypeName + "." + aMapping);
	}

	
	public void addMethodReturnType(final String aTypeName, final String aMethodName, final String aReturnType){
		if( ! methodReturnType.containsKey(aTypeName)){
			methodReturnType.put(aTypeName, new TreeMap<String , String>());
		}

		methodReturnType.get(aTypeName).put(aMethodName, aReturnType);
		
		System.out.println("Method mapping return type added:" + aTypeName + "." + aMethodName + "-->" + aReturnType);
	}
	
	/**
	 * Exact lookup with no hierarchy fallback; it returns null when the type or method is absent,
	 * and also when null was stored.
	 */
	public String getDirectMethodReturnType(final String aTypeName, final String aMethodName) throws Exception{
		if( methodReturnType.containsKey(aTypeName) && methodReturnType.get(aTypeName).containsKey(aMethodName)){
			return methodReturnType.get(aTypeName).get(aMethodName);
		}
		return null;
	}	
	

	/**
	 * Returns the first hit, trying the type and then each parent in the set's iteration order. If
	 * T extends P and only P.m is stored, the direct check misses and the loop returns P's value.
	 */
	public String getMethodReturnType(final String aTypeName, final String aMethodName) throws Exception{
		// Fetched before the direct check, so the hierarchy is queried, and any exception it
		// throws propagates, even when the type has its own entry.
		final Set<String> aParents = ClassHierarchy.getInstance().getFullParents(aTypeName);
		
		final String aMapping = getDirectMethodReturnType(aTypeName, aMethodName);
		if( aMapping != null){
			return aMapping;
		}
		if( ! CollectionUtil.isEmptyOrNull(aParents)){
			for(String aParent : aParents){
				final String aParentMapping = getDirectMethodReturnType(aParent, aMethodName);
				if( aParentMapping != null){
					return aParentMapping;
				}
			}
		}
		return null;
	}
	
	/**
	 * All three levels must exist; a miss at any level returns null without creating maps, so a
	 * lookup never changes the stored data.
	 */
	public String getDirectMethodMappingFromKey(final String aTypeName, final String aMethodName, final String aKey){
		if( methodParameterKeyMapping.containsKey(aTypeName) && methodParameterKeyMapping.get(aTypeName).containsKey(aMethodName) && methodParameterKeyMapping.get(aTypeName).get(aMethodName).containsKey(aKey)){
			return methodParameterKeyMapping.get(aTypeName).get(aMethodName).get(aKey);
		}
		return null;
	}
	
	/**
	 * Stops at the first non-null result across four passes: the exact key on the type, then on
	 * each parent, then each alternative from getParameterList(aKey) on the type, then those
	 * alternatives on each parent. For type T with parent P, key K and alternatives A1 and A2, the
	 * order is T/K, P/K, T/A1, T/A2, P/A1, P/A2.
	 */
	public String getMethodMappingFromKey(final String aTypeName, final String aMethodName, final String aKey) throws Exception{
		final Set<String> aParents = ClassHierarchy.getInstance().getFullParents(aTypeName);
		final List<List<String>> aParametersList = ClassHierarchy.getInstance().getParameterList(aKey);
		
		final String aMapping = getDirectMethodMappingFromKey(aTypeName, aMethodName, aKey);
		if( aMapping != null){
			return aMapping;
		}
		if( ! CollectionUtil.isEmptyOrNull(aParents)){
			for(String aParent : aParents){
				final String aParentMapping = getDirectMethodMappingFromKey(aParent, aMethodName, aKey);
				if( aParentMapping != null){
					return aParentMapping;
				}
			}
		}
		if( ! CollectionUtil.isEmptyOrNull(aParametersList)){
			for(final List<String> aParameters : aParametersList){
				// Each alternative list becomes a key through StringUtil.formatAsString with '$';
				// a stored key must equal that string to match.
				final String aComputedKey = StringUtil.formatAsString(aParameters, '$');
				final String aComputedMapping =  getDirectMethodMappingFromKey(aTypeName, aMethodName, aComputedKey);
				if( aComputedMapping != null){
					return aComputedMapping;
				}
			}
		}
		if( ! CollectionUtil.isEmptyOrNull(aParents)){
			for(String aParent : aParents){
				if( ! CollectionUtil.isEmptyOrNull(aParametersList)){
					for(final List<String> aParameters : aParametersList){
						final String aComputedKey = StringUtil.formatAsString(aParameters, '$');
						final String aComputedMapping =  getDirectMethodMappingFromKey(aParent, aMethodName, aComputedKey);
						if( aComputedMapping != null){
							return aComputedMapping;
						}
					}
				}
			}
		}
		return null;
	}
	public String getDirectMethodMappingFromCount(final String aTypeName, final String aMethodName, final int aCount) throws Exception{
		if( methodParameterCountMapping.containsKey(aTypeName) && methodParameterCountMapping.get(aTypeName).containsKey(aMethodName) && methodParameterCountMapping.get(aTypeName).get(aMethodName).containsKey(aCount)){
			return methodParameterCountMapping.get(aTypeName).get(aMethodName).get(aCount);
		}
		return null;
	}
	
	/**
	 * Tries only the type, then its parents, with no alternative pass, so a count that has no
	 * entry anywhere in the chain gives null.
	 */
	public String getMethodMappingFromCount(final String aTypeName, final String aMethodName, final int aCount) throws Exception{
		final Set<String> aParents = ClassHierarchy.getInstance().getFullParents(aTypeName);
		
		final String aMapping = getDirectMethodMappingFromCount(aTypeName, aMethodName, aCount);
		if( aMapping != null){
			return aMapping;
		}
		if( ! CollectionUtil.isEmptyOrNull(aParents)){
			for(String aParent : aParents){
				final String aParentMapping = getDirectMethodMappingFromCount(aParent, aMethodName, aCount);
				if( aParentMapping != null){
					return aParentMapping;
				}
			}
		}
		return null;
	}
	


	/**
	 * readValue dispatches to ClassAnalysisDeserializer through the class annotation; a missing
	 * file or malformed JSON surfaces as an IOException subtype.
	 */
	public static ClassAnalysis load(final String aFilePath) throws JsonParseException, JsonMappingException, IOException{
		ObjectMapper mapper = new ObjectMapper();
	    ClassAnalysis data = mapper.readValue(new File(aFilePath), ClassAnalysis.class);
		return data;
	}

	/**
	 * Builds the whole indented JSON text in memory through ClassAnalysisSerializer, then passes
	 * it to FileUtil.setContent.
	 */
	public static void export(final ClassAnalysis data, final String aFilePath) throws JsonProcessingException, Exception{
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		FileUtil.setContent(aFilePath, mapper.writeValueAsString(data));
	}
}
