/*
 * Immutable item whose toString renders quantity, separator and name, defaulting to " x " as in "6
 * x Apple".
 */
package com.taldevia.example.shop;

/**
 * An item of the shop: a name, a price and a quantity.
 */
public class Item {

	private final String name;

	private final double price;

	private final int quantity;

	public Item(String aName, double aPrice, int aQuantity) {
		this.name = aName;
		this.price = aPrice;
		this.quantity = aQuantity;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public int boxes(int aBoxSize) {
		// Counts only full boxes: 7 items in boxes of 3 give 2; a box size of zero throws
		// ArithmeticException.
		int aBoxes = quantity / aBoxSize;
		return aBoxes;
	}

	public String toString(String aSeparator) {
		return quantity + aSeparator + name;
	}

	@Override
	public String toString() {
		return toString(" x ");
	}
}
