/*
 * Immutable whole-cent amount; add returns a new Money, and the euro view drops the cents.
 */
package com.taldevia.example.base;

/**
 * An amount of money, in cents.
 */
public class Money {

	private final int cents;

	public Money(int aCents) {
		this.cents = aCents;
	}

	public int getCents() {
		return cents;
	}

	public Money add(Money anOther) {
		return new Money(cents + anOther.getCents());
	}

	public int euros() {
		// Integer division truncates, so 250 gives 2.
		int anEuros = cents / 100;
		return anEuros;
	}

	@Override
	public String toString() {
		return euros() + " EUR";
	}
}
