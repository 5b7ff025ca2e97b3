package com.taldevia.lang.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the classes that the translator writes in place of Java enums. Each constant registers
 * itself under its class name, so values() and valueOf() can be answered without a real enum.
 */
public abstract class EnumMapper {

	private static final Map<String, List<EnumMapper>> valueMap = new HashMap<>();

	private final String name;
	private final int ordinal;

	protected EnumMapper(final String aName, final int anOrdinal) {
		this.name = aName;
		this.ordinal = anOrdinal;
		synchronized (valueMap) {
			valueMap.computeIfAbsent(getClass().getName(), aKey -> new ArrayList<>()).add(this);
		}
	}

	/**
	 * @return constant name
	 */
	public String name() {
		return name;
	}

	/**
	 * @return constant position in its declaration
	 */
	public int ordinal() {
		return ordinal;
	}

	/**
	 * @param aClassKey name of the mapper class
	 * @return its constants in creation order (empty when none registered)
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> staticValuesFromKey(final String aClassKey) {
		synchronized (valueMap) {
			return new ArrayList<>((List<T>) valueMap.getOrDefault(aClassKey, new ArrayList<>()));
		}
	}

	/**
	 * @param aClassKey name of the mapper class
	 * @param aName constant name
	 * @return the constant, as Enum.valueOf does
	 * @throws IllegalArgumentException if the class has no constant of that name
	 */
	public static <T> T staticValueOfFromKey(final String aClassKey, final String aName) {
		for (final T aValue : EnumMapper.<T>staticValuesFromKey(aClassKey)) {
			if (((EnumMapper) aValue).name().equals(aName)) {
				return aValue;
			}
		}
		throw new IllegalArgumentException("No enum constant " + aClassKey + "." + aName);
	}
}
