package com.taldevia.flutter.dart.dart_js;

import java.util.HashMap;
import java.util.Map;

/**
 * Java mirror of Dart's JsObject: get and set become Dart's [] and []= on the property name.
 */
public class JsObject {

	private final Map<Object, Object> propertyMap = new HashMap<>();

	/**
	 * @param aProperty property name
	 * @return its value, null if unset
	 */
	public Object get(final Object aProperty) {
		return propertyMap.get(aProperty);
	}

	/**
	 * @param aProperty property name
	 * @param aValue value
	 */
	public void set(final Object aProperty, final Object aValue) {
		propertyMap.put(aProperty, aValue);
	}
}
