/*
 * Holds one public static String field, not declared final.
 */
package shop.util;

public class Units {

	public static String METER = "m";

}
