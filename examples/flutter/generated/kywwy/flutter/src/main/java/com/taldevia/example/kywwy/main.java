package com.taldevia.example.kywwy;

/**
 * Entry point of the generated app kywwy.
 */
public class main {

	public static void main(String[] args) {
		Counter aCounter = new Counter(2);
		aCounter.next();
		System.out.println("Counter: " + aCounter.next());
	}
}
