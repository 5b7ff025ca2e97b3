/*
 * Defines an enum with one constant, built with 0, that overrides the empty foo method.
 */
package com.taldevia.java2react.exemple;

public enum MyEnum {
	UNDEFINED(0){
		@Override
		void foo(){
		}
	};

	MyEnum(int value){
		
	}
	void foo(){
		
	}
}
