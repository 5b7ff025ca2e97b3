package com.taldevia.datatype.util.converter;

/**
 * Converts values of a data type from and to text. A null or empty text parses to null and a null
 * value formats to null.
 */
public interface DataTypeConverter<T> {

	/**
	 * Class of the converted values.
	 */
	Class<?> getType();

	/**
	 * Parses the text, null when it is null or empty.
	 */
	T parseFromString(String aText) throws Exception;

	/**
	 * Formats the value, null when it is null.
	 */
	String formatAsString(T aValue) throws Exception;
}
