/*
 * Keeps items in insertion order and derives a price-times-quantity total, a ten-cent-per-unit
 * Money deposit, a truncated average quantity and a text listing.
 */
package com.taldevia.example.shop;

import com.taldevia.example.base.Money;

import java.util.ArrayList;
import java.util.List;

/**
 * Items bought.
 */
public class Cart {

	private final List<Item> items = new ArrayList<>();

	public Cart() {
	}

	public void add(Item anItem) {
		items.add(anItem);
	}

	public double total() {
		double aTotal = 0;
		for (Item anItem : items) {
			aTotal += anItem.getPrice() * anItem.getQuantity();
		}
		return aTotal;
	}

	public Money deposit() {
		Money aDeposit = new Money(0);
		for (Item anItem : items) {
			// Ten cents per unit: six apples and one novel give 70 cents.
			aDeposit = aDeposit.add(new Money(anItem.getQuantity() * 10));
		}
		return aDeposit;
	}

	public int averageQuantity() {
		// Empty gives 0, avoiding division by zero; otherwise (6+1)/2 truncates to 3.
		if (items.isEmpty()) {
			return 0;
		}
		int aCount = 0;
		for (Item anItem : items) {
			aCount += anItem.getQuantity();
		}
		int anAverage = aCount / items.size();
		return anAverage;
	}

	public String describe() {
		String aText = "Cart:";
		for (Item anItem : items) {
			aText = aText + " " + anItem;
		}
		return aText;
	}
}
