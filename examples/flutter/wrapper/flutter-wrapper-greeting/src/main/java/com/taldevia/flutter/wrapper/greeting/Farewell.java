package com.taldevia.flutter.wrapper.greeting;

/**
 * Says goodbye, a given number of times.
 */
public class Farewell {

	public String say(String aName, int aTimes) {
		String aText = "";
		for (int i = 0; i < aTimes; i++) {
			aText = aText + "Goodbye " + aName + ". ";
		}
		return aText;
	}
}
