package com.taldevia.example.front;

/**
 * The home page of the front end: a title and a visit counter.
 */
public class Home {

	private final String title;

	private int visits = 0;

	public Home(String aTitle) {
		this.title = aTitle;
	}

	public String visit() {
		visits++;
		return title + " #" + visits;
	}
}
