/*
 * Builds a four-item cart and prints its listing, total 33.25, two food items, cheapest Apple and
 * half 2.
 */
package com.taldevia.example.shop;

/**
 * Fills a cart and prints what it holds.
 */
public class Shop {

	public static void main(String[] args) {
		Cart aCart = new Cart();
		aCart.add(new Item("Apple", 0.5, Category.FOOD));
		aCart.add(new Item("Novel", 12.0, Category.BOOK));
		aCart.add(new Item("Hammer", 20.0, Category.TOOL));
		aCart.add(new Item("Pear", 0.75, Category.FOOD));
		aCart.printItems();
		System.out.println("Total: " + aCart.total());
		System.out.println("Food items: " + aCart.countOf(Category.FOOD));
		System.out.println("Cheapest: " + aCart.cheapest().getName() + ", half: " + aCart.half());
		// Both parses run before println, so "Not a quantity: three" appears above "Quantity: 3
		// 0".
		System.out.println("Quantity: " + Cart.parseQuantity("3") + " " + Cart.parseQuantity("three"));
	}
}
