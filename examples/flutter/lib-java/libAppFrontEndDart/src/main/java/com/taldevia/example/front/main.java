package com.taldevia.example.front;

/**
 * Entry point of the front-end app: its main method becomes the Dart app's main.
 */
public class main {

	public static void main(String[] args) {
		Home aHome = new Home("Front end");
		System.out.println(aHome.visit());
	}
}
