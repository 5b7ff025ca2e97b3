package com.taldevia.datatype.util.checker;

/**
 * Tells whether a value of a data type counts as null.
 */
public interface DataTypeChecker<T> {

	/**
	 * True when the value counts as null.
	 */
	boolean isNull(T aValue);
}
