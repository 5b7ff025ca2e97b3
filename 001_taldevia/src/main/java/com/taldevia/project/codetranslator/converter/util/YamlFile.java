/*
 * Holds a YAML document as a nested map keyed by strings and reads or writes values by one key or
 * by a path of keys. The path setters walk down the nested maps, creating empty TreeMaps where
 * needed, and put the value at the last key. The path getters only walk existing maps and return
 * null on any mismatch, checking that the leaf is a String or a Map. Loading merges the parsed
 * top-level map into a TreeMap. write dumps the map with SnakeYAML and then rewrites the text
 * through the IO interface.
 */
package com.taldevia.project.codetranslator.converter.util;

import com.taldevia.lang.JavaInterface;
import com.taldevia.util.file.FileUtil;

import java.io.FileInputStream;
import java.util.Map;
import java.util.TreeMap;

import org.yaml.snakeyaml.Yaml;

public class YamlFile {

    /**
     * Maps created here are TreeMaps, so their keys stay sorted. The map given to the map
     * constructor is kept as is and shared with the caller.
     */
    private Map<String, Object> data;

    public YamlFile() {
        data = new TreeMap<String, Object>();
    }
    
    public YamlFile(Map<String, Object> aData) {
        data = aData != null ? aData : new TreeMap<String, Object>();
    }


    public YamlFile(String aFilePath) throws Exception {
        data = new TreeMap<String, Object>();
        // A missing file leaves data empty instead of throwing.
        if (FileUtil.exists(aFilePath)) {
            try (FileInputStream aStream = new FileInputStream(aFilePath)) {
                data.putAll((Map<String, Object>)new Yaml().load(aStream));
            }
        }
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void write(String aFilePath) throws Exception {
        // The file is written, read back, edited and written again. Values stored through
        // setProperty are Strings, and the dumper quotes "true" and "false" to keep them strings.
        // Replacing every 'true' and 'false' in the text turns enabled: 'true' into enabled: true.
        JavaInterface.getInstance().getIOInterface().setContent(aFilePath,new Yaml().dumpAsMap(data));
        String aContent = JavaInterface.getInstance().getIOInterface().getContent(aFilePath);
        aContent = aContent.replaceAll("\'true\'", "true");
        aContent = aContent.replaceAll("\'false\'", "false");
        JavaInterface.getInstance().getIOInterface().setContent(aFilePath,aContent);
    }

    /**
     * Replaces any existing top-level value under the key, a nested map included.
     */
    public void setProperty(String aKey, String aValue) {
        data.put(aKey, aValue);
    }

    /**
     * An intermediate key that holds a non-map value is replaced by an empty TreeMap, losing that
     * value. An absent key gets a new empty TreeMap. An empty array throws.
     */
    public void setProperty(String[] aKeys, String aValue) {
        Map<String, Object> aMap = data;
        for (int i = 0; i < aKeys.length - 1; i++) {
            String aKey = aKeys[i];
            if (aMap.get(aKey) instanceof Map<?, ?>) {
                aMap = (Map<String, Object>) aMap.get(aKey);
            } else {
                aMap.put(aKey, new TreeMap<String, Object>());
                aMap = (Map<String, Object>) aMap.get(aKey);
            }
        }
        aMap.put(aKeys[aKeys.length - 1], aValue);
    }

    public void setMap(String aKey, Map<String, Object> aValue) {
        data.put(aKey, aValue);
    }

    /**
     * Creates missing levels just as the path setProperty does. On empty data, keys {"a","b"} give
     * {a={b=value}}, and a non-map value found at "a" is overwritten.
     */
    public void setMap(String[] aKeys, Map<String, Object> aValue) {
        Map<String, Object> aMap = data;
        for (int i = 0; i < aKeys.length - 1; i++) {
            String aKey = aKeys[i];
            if (aMap.get(aKey) instanceof Map<?, ?>) {
                aMap = (Map<String, Object>) aMap.get(aKey);
            } else {
                aMap.put(aKey, new TreeMap<String, Object>());
                aMap = (Map<String, Object>) aMap.get(aKey);
            }
        }
        aMap.put(aKeys[aKeys.length - 1], aValue);
    }

    /**
     * An absent intermediate key or a non-map intermediate value gives
     * null. Only String values are returned, so numbers or booleans loaded from YAML give null.
     */
    public String getProperty(String... aKeys) {
        Map<String, Object> aMap = data;
        for (int i = 0; i < aKeys.length - 1; i++) {
            String aKey = aKeys[i];
            if (aMap == null) {
                return null;
            }
            if (aMap.get(aKey) instanceof Map<?, ?>) {
                aMap = (Map<String, Object>) aMap.get(aKey);
            } else {
                return null;
            }
        }
        if (aMap.containsKey(aKeys[aKeys.length - 1]) && aMap.get(aKeys[aKeys.length - 1]) instanceof String) {
            return (String) aMap.get(aKeys[aKeys.length - 1]);
        }
        return null;
    }

    /**
     * The leaf must be a Map. An empty key array skips the loop and then fails on index -1.
     */
    public Map<String, Object> getMap(String... aKeys) {
        Map<String, Object> aMap = data;
        for (int i = 0; i < aKeys.length - 1; i++) {
            String aKey = aKeys[i];
            if (aMap == null) {
                return null;
            }
            if (aMap.get(aKey) instanceof Map<?, ?>) {
                aMap = (Map<String, Object>) aMap.get(aKey);
            } else {
                return null;
            }
        }
        if (aMap.containsKey(aKeys[aKeys.length - 1]) && aMap.get(aKeys[aKeys.length - 1]) instanceof Map<?, ?>) {
            return (Map<String, Object>) aMap.get(aKeys[aKeys.length - 1]);
        }
        return null;
    }

    public String getProperty(String aKey) {
        if (data.containsKey(aKey) && data.get(aKey) instanceof String) {
            return (String) data.get(aKey);
        }
        return null;
    }

    /**
     * A call with exactly one key resolves to this overload rather than the varargs one, with the
     * same result.
     */
    public Map<String, Object> getMap(String aKey) {
        if (data.containsKey(aKey) && data.get(aKey) instanceof Map<?, ?>) {
            return (Map<String, Object>) data.get(aKey);
        }
        return null;
    }

    @Override
    public String toString() {
        return data.toString();
    }

}
