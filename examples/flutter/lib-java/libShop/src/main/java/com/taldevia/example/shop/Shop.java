package com.taldevia.example.shop;

/**
 * Fills a cart and prints what it holds.
 */
public class Shop {

	public static Cart sample() {
		Cart aCart = new Cart();
		aCart.add(new Item("Apple", 0.5, 6));
		aCart.add(new Item("Novel", 12.0, 1));
		return aCart;
	}

	public static void main(String[] args) {
		Cart aCart = sample();
		System.out.println(aCart.describe());
		System.out.println("Total: " + aCart.total());
	}
}
