package com.taldevia.util.system;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Access to the JVM's system information.
 */
public final class SystemUtil {

	private SystemUtil() {
	}

	/**
	 * The JVM system properties, sorted by name.
	 */
	public static Map<String, String> getPropertyMap() {
		final Properties aProperties = System.getProperties();
		final Map<String, String> aMap = new TreeMap<String, String>();
		for (final String aName : aProperties.stringPropertyNames()) {
			aMap.put(aName, aProperties.getProperty(aName));
		}
		return aMap;
	}
}
