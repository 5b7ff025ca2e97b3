/*
 * Joins a fixed greeting with a name: "Hello" and "Ann" give "Hello, Ann!".
 */
package com.taldevia.flutter.wrapper.greeting;

/**
 * Greets people by name.
 */
public class Greeter {

	private final String greeting;

	public Greeter(String aGreeting) {
		this.greeting = aGreeting;
	}

	public String greet(String aName) {
		return greeting + ", " + aName + "!";
	}
}
