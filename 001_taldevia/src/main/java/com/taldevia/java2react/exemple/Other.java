/*
 * Declares a class whose instance and static methods all have empty bodies.
 */
package com.taldevia.java2react.exemple;

public class Other {
	public void set(int value){ }
	public void reset(){ }
	
	public static void doFoo(){ }
	public static void doBaz(){ }
}
