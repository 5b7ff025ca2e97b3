package com.taldevia.lang.enums;

import java.util.List;

/**
 * Enum services; the translator renames parseEnum and getEnumList to their EnumMapper forms.
 */
public interface LangEnumInterface {

	/**
	 * @param anEnumClass enum or EnumMapper class
	 * @param aName constant name
	 * @return the constant
	 */
	<T> T parseEnum(Class<T> anEnumClass, String aName);

	/**
	 * @param anEnumClass enum or EnumMapper class
	 * @return its constants
	 */
	<T> List<T> getEnumList(Class<T> anEnumClass);
}
