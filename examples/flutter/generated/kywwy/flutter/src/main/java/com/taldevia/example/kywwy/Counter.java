package com.taldevia.example.kywwy;

/**
 * A counter that goes up by a step.
 */
public class Counter {

	private int value = 0;

	private final int step;

	public Counter(int aStep) {
		this.step = aStep;
	}

	public int next() {
		value = value + step;
		return value;
	}
}
