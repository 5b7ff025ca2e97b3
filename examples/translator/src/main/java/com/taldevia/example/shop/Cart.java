/*
 * Holds items in insertion order and updates a per-category count on each add, so countOf reads
 * the map instead of scanning the list.
 */
package com.taldevia.example.shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items bought, with a count per category.
 */
public class Cart {

	private final List<Item> items = new ArrayList<>();

	private final Map<Category, Integer> counts = new HashMap<>();

	public void add(Item anItem) {
		items.add(anItem);
		// A category seen before is incremented; a first one starts at 1.
		Category aCategory = anItem.getCategory();
		// an if-branch statement without braces, followed by an else
		if (counts.containsKey(aCategory)) counts.put(aCategory, counts.get(aCategory) + 1);
		else {
			counts.put(aCategory, 1);
		}
	}

	public int countOf(Category aCategory) {
		if (counts.containsKey(aCategory)) {
			return counts.get(aCategory);
		}
		// Categories never added give 0 rather than null.
		return 0;
	}

	public double total() {
		double aTotal = 0;
		for (Item anItem : items) {
			aTotal += anItem.getPrice();
		}
		return aTotal;
	}

	public int half() {
		// Truncates: three items give 1.
		int aHalf = items.size() / 2;
		return aHalf;
	}

	public Item cheapest() {
		Item aCheapest = null;
		for (int i = 0, n = items.size(); i < n; i++) {
			// The strict comparison keeps the first of equal prices; an empty cart returns null.
			if (aCheapest == null || items.get(i).getPrice() < aCheapest.getPrice()) {
				aCheapest = items.get(i);
			}
		}
		return aCheapest;
	}

	public int indexOf(String aName) {
		int anIndex = 0;
		while (anIndex < items.size()) {
			if (items.get(anIndex).getName().equals(aName)) {
				return anIndex;
			}
			anIndex++;
		}
		// -1 means no item has exactly that name.
		return -1;
	}

	public void printItems() {
		items.forEach((Item anItem) -> System.out.println(anItem.describe()));
	}

	public static int parseQuantity(String aText) {
		try {
			return Integer.parseInt(aText);
		} catch (NumberFormatException e) {
			// Non-numeric text such as "three" is reported and yields 0.
			System.out.println("Not a quantity: " + aText);
			return 0;
		}
	}
}
